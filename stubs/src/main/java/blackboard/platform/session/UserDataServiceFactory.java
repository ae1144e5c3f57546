// Stands in for the platform's class of the same name.
package blackboard.platform.session;

import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;

/**
 * Gives the user data service, which keeps temporary values in the current context's session.
 */
public class UserDataServiceFactory
{
  private static final String PREFIX = UserDataService.class.getName() + ".";

  private static final UserDataService INSTANCE = new UserDataService()
  {
    public String getString(String key, Scope scope, String defaultValue)
    {
      BbSession session = getSession();
      Object value = (null == session) ? null : session.getGlobalObject(PREFIX + key);
      return (null == value) ? defaultValue : (String)value;
    }

    public boolean setStringIgnoreError(String key, String value, Scope scope)
    {
      BbSession session = getSession();
      if (null == session)
      {
        return false;
      }
      session.setGlobalObject(PREFIX + key, value);
      return true;
    }

    private BbSession getSession()
    {
      Context context = ContextManagerFactory.getInstance().getContext();
      return (null == context) ? null : context.getSession();
    }
  };

  public static UserDataService getInstance()
  {
    return INSTANCE;
  }
}
