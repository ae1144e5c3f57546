// Stands in for the platform's class of the same name.
package blackboard.persist;

/**
 * Checked failure to load or parse persistent data.
 */
public class PersistenceException extends Exception
{
  private static final long serialVersionUID = 1L;

  public PersistenceException(String message)
  {
    super(message);
  }
}
