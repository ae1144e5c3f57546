// Stands in for the platform's class of the same name.
package blackboard.persist.navigation;

import blackboard.data.navigation.NavigationItem;
import blackboard.persist.PersistenceException;
import blackboard.platform.config.ConfigurationService;

import java.util.Properties;

/**
 * Loads navigation items. The stand-in reads them from navigation_items.properties on the
 * classpath, one "handle=entitlementUid" a line.
 */
public interface NavigationItemDbLoader
{
  NavigationItem loadByInternalHandle(String internalHandle) throws PersistenceException;

  /**
   * Gives the loader.
   */
  public static final class Default
  {
    private static final Properties ITEMS = ConfigurationService.load("navigation_items.properties");

    private static final NavigationItemDbLoader INSTANCE = new NavigationItemDbLoader()
    {
      public NavigationItem loadByInternalHandle(String internalHandle) throws PersistenceException
      {
        String entitlementUid = (null == internalHandle) ? null : ITEMS.getProperty(internalHandle);
        if (null == entitlementUid)
        {
          throw new PersistenceException("No navigation item with handle " + internalHandle);
        }
        return new NavigationItem(internalHandle, entitlementUid);
      }
    };

    public static NavigationItemDbLoader getInstance()
    {
      return INSTANCE;
    }
  }
}
