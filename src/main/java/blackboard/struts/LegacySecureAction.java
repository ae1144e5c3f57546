package blackboard.struts;

import blackboard.platform.security.authentication.BbSecurityException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;

/**
 * Base for actions whose form implements ISecureForm. The checks cast the form without testing it
 * first.
 */
public abstract class LegacySecureAction
  extends Action
{
  protected void checkXSRFSecurity(ActionForm actionForm,
                                   HttpServletRequest request)
        throws BbSecurityException
  {
    // The form must be non-null and implement ISecureForm.
    ISecureForm form = (ISecureForm)actionForm;
    form.checkSecure(request);
  }

  /**
   * The action class that would like to check the cookie value of a request
   * parameter may invoke this method.
   *
   * @param actionForm ActionForm
   * @param request HttpServletRequest
   * @param requestParameterName String
   * @throws BbSecurityException
   */
  protected void checkCookieXSRFSecurity(ActionForm actionForm,
                                         HttpServletRequest request,
                                         String requestParameterName)
        throws BbSecurityException
  {
    // Same precondition: the form must be non-null and implement ISecureForm.
    ISecureForm form = (ISecureForm)actionForm;
    form.checkRequestForTomcatSessionCookie(request, requestParameterName);
  }

}
