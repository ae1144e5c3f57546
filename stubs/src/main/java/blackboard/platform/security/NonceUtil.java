// Stands in for the platform's class of the same name.
package blackboard.platform.security;

import java.security.SecureRandom;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the nonces that forms send back to prove a request came from a page of this session.
 */
public class NonceUtil
{
  /**
   * The request parameter that carries a nonce. Session attribute names of kept nonces start with
   * it too.
   */
  public static final String NONCE_KEY = "blackboard.platform.security.NonceUtil.nonce";

  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Makes a new nonce and keeps it in the session under the nonce id.
   */
  public static String create(HttpServletRequest request, String nonceId)
  {
    byte[] bytes = new byte[24];
    RANDOM.nextBytes(bytes);
    String nonce = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    request.getSession().setAttribute(NONCE_KEY + "." + nonceId, nonce);
    return nonce;
  }
}
