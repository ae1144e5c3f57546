// Stands in for the platform's class of the same name.
package blackboard.platform.context;

/**
 * Gives the context manager.
 */
public class ContextManagerFactory
{
  private static final ContextManager INSTANCE = new ContextManager();

  public static ContextManager getInstance()
  {
    return INSTANCE;
  }
}
