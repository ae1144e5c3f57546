// Stands in for the platform's class of the same name.
package blackboard.data.navigation;

/**
 * A navigation item: its internal handle and the entitlement needed to follow it.
 */
public class NavigationItem
{
  private final String _internalHandle;
  private final String _entitlementUid;

  public NavigationItem(String internalHandle, String entitlementUid)
  {
    _internalHandle = internalHandle;
    _entitlementUid = entitlementUid;
  }

  public String getInternalHandle()
  {
    return _internalHandle;
  }

  public String getEntitlementUid()
  {
    return _entitlementUid;
  }
}
