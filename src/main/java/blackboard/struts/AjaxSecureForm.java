package blackboard.struts;

import blackboard.platform.security.NonceUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Secure form that can also hand a fresh nonce to Ajax callers through the X-JSON response header.
 */
public class AjaxSecureForm extends SecureForm
{
  private static final long serialVersionUID = 1652357540967335511L;

  /**
   * Reset bean properties to their default state, as needed.
   * This method is called before the properties are populated by the
   * controller.
   * Extends SecureForm's implementation
   *
   * @param mapping The mapping used to select this instance
   * @param request The servlet request we are processing
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    super.reset(mapping, request);
    // Cleared on every reset, so a reused form never carries the Ajax flag into the next request.
    _isAjax = false;
  }

  /**
   * when _isAjax is true we CAN pass a nonceId back in the http
   * response header via "X-JSON". With X-JSON, we pass back a 'nonceId' to
   * be used in lieu of the token element that we pass back in the
   * jsp forms.
   *
   * @param isAjax - true if we need to pass an ajax nonce in X-JSON
   * @see blackboard.platform.security.NonceUtil
   */
  public void setAjax(boolean isAjax)
  {
    _isAjax = isAjax;
  }
  
  /**
   * @return true if we need to pass an ajax nonce in X-JSON
   * @see blackboard.platform.security.NonceUtil
   */
  public boolean isAjax()
  {
    return _isAjax;
  }

  public void sendAjaxNonce(HttpServletRequest request,
                            HttpServletResponse response)
  {
    // Nothing is written unless setAjax(true) was called after the last reset. The header has to
    // be added before the response is committed.
    if (_isAjax)
    {
      String nonceId = NonceUtil.create(request, getNonceId());
      response.addHeader("X-JSON", "{ nonceId : '" + nonceId + "'}");
    }
  }
  
  private boolean _isAjax;
}
