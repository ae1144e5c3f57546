/*
 * Loads a navigation item by a handle from the request, requires the user to hold that item's
 * entitlement, then forwards to the forward named after the item's internal handle.
 */
package blackboard.struts;

import blackboard.data.navigation.NavigationItem;
import blackboard.persist.navigation.NavigationItemDbLoader;
import blackboard.platform.security.SecurityUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NavigationItemForwardAction extends LegacySecureAction
{
  @Override
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response)
                 throws Exception
  {
    // The mapping's parameter attribute names the request parameter that carries the internal
    // handle.
    String internalHandle = request.getParameter(mapping.getParameter());
    NavigationItem item =
      NavigationItemDbLoader.Default.getInstance().loadByInternalHandle(internalHandle);
    SecurityUtil.requireEntitledUser(item.getEntitlementUid(), request);

    // The loaded item's handle picks the forward; with no forward of that name, findForward
    // returns null.
    return mapping.findForward(item.getInternalHandle());
  }
}
