package blackboard.struts;

import blackboard.platform.security.authentication.BbSecurityException;

import javax.servlet.http.HttpServletRequest;

/**
 * Forms used with LegacySecureAction and LegacySecureDispatchAction must implement this, because
 * those actions cast their form to it.
 */
public interface ISecureForm
{
  /**
   * Get this form's nonce ID.
   *
   * @return The nonce id.
   */
  public String getNonceId();

  /**
   * checkSecure
   * should be implemented in the subclasses per-action form
   * basis depending on method, check for NONCE or PASSWORD.
   *
   * @param request
   * @throws BbSecurityException
   */
  public void checkSecure(HttpServletRequest request)
    throws BbSecurityException;

  /**
   * enforce POST and valid nonce only for allowed actions
   *
   * @param request HttpServletRequest
   * @return true if POST and a valid nonce are required
   */
  public boolean enforcePostForNonce(HttpServletRequest request);

  /**
   *
   * @param request
   * @param requestParameterName
   *
   * @throws BbSecurityException
   */
  public void checkRequestForTomcatSessionCookie(HttpServletRequest request,
                                                 String requestParameterName)
    throws BbSecurityException;
}
