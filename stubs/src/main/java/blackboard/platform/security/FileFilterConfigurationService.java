// Stands in for the platform's class of the same name.
package blackboard.platform.security;

/**
 * Gives the upload file filter configuration.
 */
public class FileFilterConfigurationService
{
  private static final FileFilterConfiguration INSTANCE = new FileFilterConfiguration();

  public static FileFilterConfiguration getInstance()
  {
    return INSTANCE;
  }
}
