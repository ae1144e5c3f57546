// Stands in for the platform's class of the same name.
package blackboard.platform.intl;

import java.util.ResourceBundle;

/**
 * A resource bundle of localized strings.
 */
public class BbResourceBundle
{
  private final ResourceBundle _bundle;

  public BbResourceBundle(ResourceBundle bundle)
  {
    _bundle = bundle;
  }

  public String getString(String key)
  {
    return _bundle.getString(key);
  }
}
