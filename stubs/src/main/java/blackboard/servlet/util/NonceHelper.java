// Stands in for the platform's class of the same name.
package blackboard.servlet.util;

import blackboard.platform.security.NonceUtil;
import blackboard.platform.security.authentication.BbSecurityException;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Checks the nonces that NonceUtil keeps in the session against the request.
 */
public class NonceHelper
{
  /**
   * Request attribute set on requests that need no nonce check.
   */
  public static final String NO_CHECK_NEEDED = NonceHelper.class.getName() + ".noCheckNeeded";

  /**
   * @throws BbSecurityException when enforcePost and the request is no POST, or when the request's
   *         nonce is not the one kept for nonceId
   */
  public static void checkSecure(HttpServletRequest request, String nonceId, boolean enforcePost)
    throws BbSecurityException
  {
    if (enforcePost && !"POST".equals(request.getMethod()))
    {
      throw new BbSecurityException("POST required", getRecallUrl(request));
    }
    HttpSession session = request.getSession(false);
    Object kept = (null == session) ? null : session.getAttribute(NonceUtil.NONCE_KEY + "." + nonceId);
    if (null == kept || !kept.equals(request.getParameter(NonceUtil.NONCE_KEY)))
    {
      throw new BbSecurityException("Invalid nonce", getRecallUrl(request));
    }
  }

  /**
   * @throws BbSecurityException unless the request's nonce is one kept in the session
   */
  public static void checkAjaxSecure(HttpServletRequest request) throws BbSecurityException
  {
    String nonce = request.getParameter(NonceUtil.NONCE_KEY);
    HttpSession session = request.getSession(false);
    if (null != nonce && null != session)
    {
      for (String name : Collections.list(session.getAttributeNames()))
      {
        if (name.startsWith(NonceUtil.NONCE_KEY + ".") && nonce.equals(session.getAttribute(name)))
        {
          return;
        }
      }
    }
    throw new BbSecurityException("Invalid Ajax nonce", getRecallUrl(request));
  }

  /**
   * @throws BbSecurityException unless the parameter holds the requested session id
   */
  public static void checkRequestForTomcatSessionCookie(HttpServletRequest request, String parameterName)
    throws BbSecurityException
  {
    String sessionId = request.getRequestedSessionId();
    if (null == sessionId || !sessionId.equals(request.getParameter(parameterName)))
    {
      throw new BbSecurityException("Session parameter does not match", getRecallUrl(request));
    }
  }

  public static void noCheckNeeded(HttpServletRequest request)
  {
    request.setAttribute(NO_CHECK_NEEDED, Boolean.TRUE);
  }

  private static String getRecallUrl(HttpServletRequest request)
  {
    return request.getRequestURL().toString();
  }
}
