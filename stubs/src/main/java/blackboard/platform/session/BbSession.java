// Stands in for the platform's class of the same name.
package blackboard.platform.session;

import javax.servlet.http.HttpSession;

/**
 * The user's session, kept in the HTTP session's attributes.
 */
public class BbSession
{
  private final HttpSession _session;

  public BbSession(HttpSession session)
  {
    _session = session;
  }

  public Object getGlobalObject(String key)
  {
    return _session.getAttribute(key);
  }

  public void setGlobalObject(String key, Object value)
  {
    _session.setAttribute(key, value);
  }
}
