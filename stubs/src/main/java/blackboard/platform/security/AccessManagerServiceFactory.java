// Stands in for the platform's class of the same name.
package blackboard.platform.security;

/**
 * Gives the access manager.
 */
public class AccessManagerServiceFactory
{
  private static final AccessManagerService INSTANCE = new AccessManagerService();

  public static AccessManagerService getInstance()
  {
    return INSTANCE;
  }
}
