// Stands in for the platform's class of the same name.
package blackboard.platform.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs to java.util.logging, logger "blackboard".
 */
public class LogService
{
  private final Logger _logger = Logger.getLogger("blackboard");

  public void logError(String message, Throwable error)
  {
    _logger.log(Level.SEVERE, message, error);
  }
}
