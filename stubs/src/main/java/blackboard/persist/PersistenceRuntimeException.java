// Stands in for the platform's class of the same name.
package blackboard.persist;

/**
 * Unchecked failure to load or save persistent data.
 */
public class PersistenceRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public PersistenceRuntimeException(String message)
  {
    super(message);
  }

  public PersistenceRuntimeException(Throwable cause)
  {
    super(cause);
  }
}
