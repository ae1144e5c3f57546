// Stands in for the platform's class of the same name.
package blackboard.base;

/**
 * Text together with the format it is written in.
 */
public class FormattedText
{
  /** The formats a text can have. */
  public enum Type
  {
    HTML, PLAIN_TEXT, SMART_TEXT
  }

  private final String _text;
  private final Type _type;

  /** Empty smart text. */
  public FormattedText()
  {
    this("", Type.SMART_TEXT);
  }

  public FormattedText(String text, Type type)
  {
    _text = text;
    _type = type;
  }

  public String getText()
  {
    return _text;
  }

  public Type getType()
  {
    return _type;
  }
}
