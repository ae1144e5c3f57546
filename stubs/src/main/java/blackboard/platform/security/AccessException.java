// Stands in for the platform's class of the same name.
package blackboard.platform.security;

/**
 * The user may not do what the request asks.
 */
public class AccessException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public AccessException(String message)
  {
    super(message);
  }
}
