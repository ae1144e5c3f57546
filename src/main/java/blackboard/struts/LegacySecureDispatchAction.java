/*
 * Dispatch-action base that hands XSRF checks to the form, which must implement ISecureForm, and
 * lower-cases the first letter of the dispatched method name so a request value like "Save"
 * reaches a method named "save".
 */
package blackboard.struts;

import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public abstract class LegacySecureDispatchAction
  extends DispatchAction
{
  protected void checkXSRFSecurity(ActionForm actionForm,
                              HttpServletRequest request)
      throws BbSecurityException
  {
    // The cast throws ClassCastException if the mapped form does not implement ISecureForm; the
    // form itself decides what checkSecure enforces.
    ISecureForm form = (ISecureForm)actionForm;
    form.checkSecure(request);
  }

  protected void checkCookieXSRFSecurity(ActionForm actionForm,
                                         HttpServletRequest request,
                                         String requestParameterName)
        throws BbSecurityException
  {
    ISecureForm form = (ISecureForm)actionForm;
    form.checkRequestForTomcatSessionCookie(request, requestParameterName);
  }

  /**
   * Lower-cases the first character of the method name,
   * allowing for CapitalizedMethodNames.
   */
  public String getMethodName(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              String parameter)
         throws Exception
  {
    String name = super.getMethodName(mapping, form, request, response,
                                      parameter);

    // Returning null for a missing or empty name avoids charAt(0) failing on an empty string.
    if (StringUtil.isEmpty(name))
    {
      return null;
    }

    // Only the first character changes: "DoSave" becomes "doSave", "ABC" becomes "aBC".
    return (Character.toLowerCase(name.charAt(0)) + name.substring(1));
  }
}
