// Stands in for the platform's class of the same name.
package blackboard.platform.log;

/**
 * Gives the log service.
 */
public class LogServiceFactory
{
  private static final LogService INSTANCE = new LogService();

  public static LogService getInstance()
  {
    return INSTANCE;
  }
}
