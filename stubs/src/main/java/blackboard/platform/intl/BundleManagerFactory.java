// Stands in for the platform's class of the same name.
package blackboard.platform.intl;

/**
 * Gives the bundle manager.
 */
public class BundleManagerFactory
{
  private static final BundleManager INSTANCE = new BundleManager();

  public static BundleManager getInstance()
  {
    return INSTANCE;
  }
}
