// Stands in for the platform's class of the same name.
package blackboard.platform.context;

import blackboard.data.user.User;
import blackboard.platform.session.BbSession;

import java.io.File;

/**
 * What the platform knows of the request being served.
 */
public interface Context
{
  /**
   * @return the signed-in user, or null
   */
  User getUser();

  BbSession getSession();

  /**
   * The file is deleted when the context is released.
   */
  void registerTemporaryFile(File file);
}
