// Stands in for the platform's class of the same name.
package blackboard.platform.intl;

import java.util.ResourceBundle;

/**
 * Finds resource bundles by name on the classpath.
 */
public class BundleManager
{
  public BbResourceBundle getBundle(String name)
  {
    return new BbResourceBundle(ResourceBundle.getBundle(name));
  }
}
