// Stands in for the platform's class of the same name.
package blackboard.platform.config;

/**
 * Gives the configuration service.
 */
public class ConfigurationServiceFactory
{
  private static final ConfigurationService INSTANCE = new ConfigurationService();

  public static ConfigurationService getInstance()
  {
    return INSTANCE;
  }
}
