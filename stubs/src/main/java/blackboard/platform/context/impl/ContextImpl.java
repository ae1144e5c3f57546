// Stands in for the platform's class of the same name.
package blackboard.platform.context.impl;

import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.PersistenceRuntimeException;
import blackboard.platform.context.Context;
import blackboard.platform.session.BbSession;

import java.io.File;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The context of one request: the container's signed-in principal as the user, and the HTTP
 * session.
 */
public class ContextImpl implements Context
{
  private static final DataType USER_DATA_TYPE = new DataType("user");

  private final User _user;
  private final BbSession _session;
  private final List<File> _temporaryFiles = new ArrayList<File>();
  private boolean _needToResolveKeysAgain;

  public ContextImpl(HttpServletRequest request)
  {
    Principal principal = request.getUserPrincipal();
    if (null == principal)
    {
      _user = null;
    }
    else
    {
      _user = new User();
      try
      {
        _user.setId(Id.generateId(USER_DATA_TYPE, "_" + (principal.getName().hashCode() & 0x7fffffff) + "_1"));
      }
      catch (PersistenceException e)
      {
        throw new PersistenceRuntimeException(e);
      }
      _user.setGuest(request.isUserInRole("guest"));
    }
    _session = new BbSession(request.getSession());
  }

  public User getUser()
  {
    return _user;
  }

  public BbSession getSession()
  {
    return _session;
  }

  public void registerTemporaryFile(File file)
  {
    _temporaryFiles.add(file);
  }

  /**
   * The files registered so far.
   */
  public List<File> getTemporaryFiles()
  {
    return _temporaryFiles;
  }

  /**
   * Marks the context's keys to be resolved again.
   */
  public void setNeedToResolveKeysAgain()
  {
    _needToResolveKeysAgain = true;
  }
}
