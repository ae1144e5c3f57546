package blackboard.struts;

import blackboard.base.FormattedText;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.util.XSSUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * TextboxForm provides support for Struts forms to encode and decode Bb
 * formatted text. For instance, arbitrary Struts classes may need to wrap a
 * Blackboard FormattedText class in order to properly submit HTML in what is
 * ordinarily just a text entry field.
 * 
 * CAUTION - This class is private API. It is intended to provide support within
 * the Bb as-needed. It is not supported for client use.
 */
public class TextboxForm extends SecureForm
{
  private static final long serialVersionUID = 3336131550394742608L;

  /** The formatted text - the primary value of the form. */
  private String _text;

  /** The format type */
  private String _type;

  /** Smart text format. */
  public static final String SMART_TEXT = "S";

  /** HTML format. */
  public static final String HTML = "H";

  /** Plain text format. */
  public static final String PLAIN_TEXT = "P";

  // ***********************************************************************************************
  // Interface. Public.
  // ***********************************************************************************************

  /** Default constructor for Struts. */
  public TextboxForm()
  {
    // The type of a default FormattedText must be HTML, plain or smart text, or this constructor
    // throws.
    this(new FormattedText());
  }

  /**
   * Constructor.
   * 
   * @param formattedText
   *          The formatted text to "map" into the bean.
   */
  public TextboxForm(FormattedText formattedText)
  {
    // Struts fills the text and type fields as strings. The single-letter codes below are the
    // values a form submits, and they are converted back in getFormattedText.
    setText(formattedText.getText());
    setType(formatTypeToString(formattedText.getType()));
  }

  /**
   * Gets the raw formatted text.
   * 
   * @return The raw formatted text.
   */
  public String getText()
  {
    return _text;
  }

  /**
   * Sets the raw formatted text.
   * 
   * @param text
   *          The raw formatted text.
   */
  public void setText(String text)
  {
    _text = text;
  }

  /**
   * Gets the text type.
   * 
   * @return The text type.
   */
  public String getType()
  {
    return _type;
  }

  /**
   * Sets the type of the formatted text.
   * 
   * @param type
   *          The type of the formatted text.
   */
  public void setType(String type)
  {
    _type = type;
  }

  /**
   * Gets the <code>FormattedText</code> which is represented by this
   * <code>TextboxForm</code>.
   * 
   * @return The <code>FormattedText</code> which is represented by this
   *         <code>TextboxForm</code>.
   */
  public FormattedText getFormattedText()
  {
    // No XSS filtering is applied; use the overloads to filter.
    return getFormattedText(false, false);
  }
  
  /**
   * Gets the <code>FormattedText</code> which is represented by this <code>TextboxForm</code>.
   * 
   * @param filterXSS True to run the resulting text through XSS filtering; false to skip the filtering.
   * 
   * @return The <code>FormattedText</code> which is represented by this <code>TextboxForm</code>.
   */
  public FormattedText getFormattedText(boolean filterXSS)
  {
    return getFormattedText(filterXSS, false);
  }

  /**
   * Gets the <code>FormattedText</code> which is represented by this <code>TextboxForm</code>.
   * 
   * @param filterXSS True to run the resulting text through XSS filtering; false to skip the filtering.
   * @param filterAllUsers True to perform XSS filtering for all users; false to perform XSS filtering only for system
   * developers.
   * 
   * @return The <code>FormattedText</code> which is represented by this <code>TextboxForm</code>.
   */
  public FormattedText getFormattedText(boolean filterXSS, boolean filterAllUsers)
  {
    // Filtering works on a local copy, so the stored text stays unfiltered.
    String text = getText();
    
    if (filterXSS)
    {
      text = XSSUtil.filter(text, filterAllUsers);
    }
    
    // The stored type must be one of the three codes. A null type fails on the equals call below
    // with a NullPointerException instead of the IllegalArgumentException.
    return new FormattedText(text, stringToFormatType(getType()));
  }

  /**
   * Maps the given FormattedText into this bean. If formattedText is null, this
   * bean is reset to its default values.
   * 
   * @param formattedText
   *          The formatted text to "map" into the bean.
   */
  public void setFormattedText(FormattedText formattedText)
  {
    if (null == formattedText)
    {
      // reset ignores both arguments, so passing nulls is allowed. It leaves an empty text and the
      // smart text type.
      reset(null, null);
    }
    else
    {
      setText(formattedText.getText());
      setType(formatTypeToString(formattedText.getType()));
    }
  }

  // ***********************************************************************************************
  // Implemented methods. Public.
  // ***********************************************************************************************

  /**
   * Sets the text and the type value to default values.
   * 
   * @param request
   *            The current request.
   */
  @Override
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Every reset returns the form to an empty smart text value.
    _text = "";
    _type = TextboxForm.SMART_TEXT;
  }

  // ***********************************************************************************************
  // Interface and implemented methods. Private.
  // ***********************************************************************************************

  /**
   * Converts a formatted text type into a string.
   * 
   * @param formatType
   *          The format type to convert.
   * 
   * @return The corresponding string value.
   */
  private String formatTypeToString(FormattedText.Type formatType)
  {
    // Any other value, including null, throws with a localized message followed by the value.
    if (formatType == FormattedText.Type.HTML)
    {
      return HTML;
    }
    else if (formatType == FormattedText.Type.PLAIN_TEXT)
    {
      return PLAIN_TEXT;
    }
    else if (formatType == FormattedText.Type.SMART_TEXT)
    {
      return SMART_TEXT;
    }
    else
    {
      throw new IllegalArgumentException(BundleManagerFactory.getInstance().getBundle("assessment").getString("unknownFormatType") + " " + formatType);
    }
  }

  /**
   * Converts a string representation of the format type into the actual type.
   * 
   * @param formatType
   *          The formatType represented as a string.
   * 
   * @return The corresponding format type.
   */
  private FormattedText.Type stringToFormatType(String formatType)
  {
    // A code must match exactly, since "h" or "html" does not count as HTML.
    if (formatType.equals(HTML))
    {
      return FormattedText.Type.HTML;
    }
    else if (formatType.equals(PLAIN_TEXT))
    {
      return FormattedText.Type.PLAIN_TEXT;
    }
    else if (formatType.equals(SMART_TEXT))
    {
      return FormattedText.Type.SMART_TEXT;
    }
    else
    {
      throw new IllegalArgumentException(BundleManagerFactory.getInstance().getBundle("assessment").getString("unknownFormatType") + " " + formatType);
    }
  }
}
