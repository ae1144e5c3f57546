package blackboard.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base dispatch action that delegates requests without a method to
 * {@link #initialize}.
 *
 */
public abstract class BbDispatchAction
    extends LegacySecureDispatchAction
{
  /**
   * Executed when no method is specified; delegates to initialize.
   *
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return the forward returned by initialize
   * @throws Exception
   */
  protected ActionForward unspecified(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response)
    throws Exception
  {
    // A request with no method lands here. Subclasses override initialize instead of unspecified.
    return initialize(mapping, form, request, response);
  }

  /**
   * Initializes the action. Called when the request specifies no method.
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return the forward to use, null by default
   * @throws Exception
   */
  public ActionForward initialize(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
  throws Exception
  {
    // Returning null means no forward is followed, so an override must either write the response
    // itself or return a forward.
    return null;
  }
}
