/*
 * Holds a name and value that can also be shown through a resource bundle, using keys built from
 * the prefix, a dot, then the raw name or value.
 */
package blackboard.struts;

import blackboard.platform.intl.BbResourceBundle;

public class NameValuePair
{
  public NameValuePair(String name, String value)
  {
    _name = name;
    _value = value;
  }

  public NameValuePair(String name, String value,
                       String prefix, BbResourceBundle bundle)
  {
    _name = name;
    _value = value;
    _prefix = prefix;
    _bundle = bundle;
  }

  public void setName(String name) { _name = name; }
  public String getName() { return _name; }
  public void setValue(String value) { _value = value; }
  public String getValue() { return _value; }

  public String getLocalizedName()
  {
    // Requires the four-argument constructor, since _bundle stays null otherwise; prefix "status"
    // with name "open" looks up "status.open".
    return _bundle.getString(_prefix + "." + _name);
  }

  public String getLocalizedValue()
  {
    return _bundle.getString(_prefix + "." + _value);
  }

  private BbResourceBundle _bundle;

  private String _name;
  private String _value;
  private String _prefix;
}
