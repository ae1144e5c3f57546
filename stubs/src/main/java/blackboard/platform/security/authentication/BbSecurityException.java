// Stands in for the platform's class of the same name.
package blackboard.platform.security.authentication;

/**
 * A request failed a security check; the recall URL leads back to it after signing in.
 */
public class BbSecurityException extends Exception
{
  private static final long serialVersionUID = 1L;

  private final String _recallUrl;

  public BbSecurityException(String message, String recallUrl)
  {
    super(message);
    _recallUrl = recallUrl;
  }
}
