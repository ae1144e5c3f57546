package blackboard.struts;

import blackboard.persist.PersistenceRuntimeException;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.log.LogServiceFactory;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.UserDataService;
import blackboard.platform.session.UserDataServiceFactory;
import blackboard.util.StringUtil;

/**
 * Struts Action used by managers for quick access to
 * UserDataService and the Session scope.
 *
 */
public abstract class BaseManagerAction extends LegacySecureAction
{
  /**
   * Looks up a String by attribute key name in the temporary scope in the User Data Service.
   * If the value found is null, the default value will be returned instead.
   *
   * @param sessionKey   a string prepended to the attributeName to form a compound attribute name to use for lookup. May be null.
   * @param attributeName   the User Data Service attribute name for which to get the value.
   * @param defaultValue  the value to be returned if the User Data Service returns null.
   * @return        the value stored in the User Data Service if one is found. The defaultValue if none is found.
   */
  protected String getSessionAttribute(String sessionKey,
                                       String attributeName,
                                       String defaultValue)
  {
    // A null or empty sessionKey leaves attributeName as the key. Otherwise the two are joined
    // with no separator, e.g. "grid" and "sort" give "gridsort".
    final String key = (StringUtil.notEmpty(sessionKey))? sessionKey + attributeName : attributeName;
    return UserDataServiceFactory.getInstance().getString(key, UserDataService.Scope.TEMPORARY, defaultValue);
  }

  /**
   * Saves a value to the User Data Service temporary scope. If the value cannot
   * be saved for any reason, a PersistenceRuntimeException is thrown.
   *
   * @param sessionKey a string prepended to the attributeName to form a compound attribute name to use when saving. May be null.
   * @param attributeName  the attribute name for which to save this value.
   * @param attributeValue the string value to store.
   * @throws PersistenceRuntimeException  if the value cannot be stored in temporary for any reason.
   */
  protected void setSessionAttribute(String sessionKey,
                                     String attributeName,
                                     String attributeValue)
    throws PersistenceRuntimeException
  {
    final String key = (StringUtil.notEmpty(sessionKey))? sessionKey + attributeName : attributeName;
    // A failure is reported only through this return value, so it is turned into the exception
    // below.
    boolean saved = UserDataServiceFactory.getInstance().setStringIgnoreError(key, attributeValue, UserDataService.Scope.TEMPORARY);

    if(!saved)
    {
      throw new PersistenceRuntimeException("Attribute '" + key +"' could not be saved in the temporary scope");
    }
  }

  /**
   * Looks up the enum as a string.
   *
   * @param <E>
   * @param sessionKey
   * @param attributeName
   * @param def
   * @return the stored enum value, or def if none is found or it cannot be parsed
   */
  protected <E extends Enum<E>> E getSessionEnum(String sessionKey, String attributeName, E def)
  {
    // A null default lets an absent value be told apart from a stored one.
    String enumString = getSessionAttribute(sessionKey, attributeName, null);

    if(null != enumString)
    {
      try
      {
        // The enum type is taken from def. Any failure here, including a name that matches no
        // constant, is logged and def is returned.
        return Enum.valueOf(def.getDeclaringClass(), enumString);
      }
      catch(Exception e)
      {
        LogServiceFactory.getInstance().logError("Error occurred getting enum from UserDataService reverting to default value.", e);
      }
    }

    return def;
  }

  /**
   * Stores the enum value's name in the temporary scope.
   *
   * @param <E>
   * @param sessionKey
   * @param attributeName
   * @param value
   */
  protected <E extends Enum<E>> void setSessionEnum(String sessionKey, String attributeName, E value)
  {
    // Stores name(), so getSessionEnum can read it back with Enum.valueOf. value must not be null.
    setSessionAttribute(sessionKey, attributeName, value.name());
  }

  /**
   * Looks up an Object in the session by key.  If the resulting value is null,
   * the specified default value will be returned.
   *
   * @param sessionKey   a string prepended to the attributeName to form a compound attribute name to use for lookup. May be null.
   * @param attributeName   a String key to be paired with sessionKey to look up a Session Object.
   * @param def       the value to return if none is found.
   * @return          the corresponding value in session if one is found, the def otherwise.
   */
  protected Object getSessionObject(String sessionKey, String attributeName, Object def)
  {
    final String key = (StringUtil.notEmpty(sessionKey))? sessionKey + attributeName : attributeName;
    // With no session, or a stored null, def is returned.
    BbSession session = ContextManagerFactory.getInstance().getContext().getSession();
    if (null != session)
    {
      Object value = session.getGlobalObject(key);
      return ((null == value)? def : value);
    }
    return def;
  }

  /**
   * Sets the corresponding value for the given key in the session.
   *
   * @param sessionKey   a string prepended to the attributeName to form a compound attribute name to use when saving. May be null.
   * @param attributeName  the attribute name with which to save this value.
   * @param value      the value to use.
   */
  protected void setSessionObject(String sessionKey, String attributeName, Object value)
  {
    final String key = (StringUtil.notEmpty(sessionKey))? sessionKey + attributeName : attributeName;
    // With no session the value is dropped without notice.
    BbSession session = ContextManagerFactory.getInstance().getContext().getSession();
    if (null != session)
    {
      session.setGlobalObject(key, value);
    }
  }
}
