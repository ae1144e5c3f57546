// Stands in for the platform's class of the same name.
package blackboard.platform.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Entitlement checks; an entitlement is a role of the container's signed-in user.
 */
public class SecurityUtil
{
  /**
   * @throws AccessException unless the user holds the entitlement
   */
  public static void requireEntitledUser(String entitlementUid, HttpServletRequest request)
  {
    if (!request.isUserInRole(entitlementUid))
    {
      throw new AccessException("Not entitled: " + entitlementUid);
    }
  }
}
