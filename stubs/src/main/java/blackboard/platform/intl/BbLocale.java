// Stands in for the platform's class of the same name.
package blackboard.platform.intl;

import blackboard.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A locale that knows how names are written in it.
 */
public class BbLocale
{
  /** The name forms formatName gives. */
  public enum Name
  {
    /** The family name and its suffix. */
    EXTENDED_SURNAME,
    /** The given and the family name, in the locale's order. */
    SHORT_SURNAME
  }

  private static final List<String> FAMILY_NAME_FIRST = Arrays.asList("ja", "zh", "ko");

  private final Locale _locale;

  public BbLocale(Locale locale)
  {
    _locale = locale;
  }

  /**
   * Joins the parts of the name form with spaces; empty parts are skipped.
   */
  public String formatName(String givenName, String middleName, String familyName, String title,
                           String otherName, String suffix, Name name)
  {
    if (name == Name.EXTENDED_SURNAME)
    {
      return join(familyName, suffix);
    }
    if (FAMILY_NAME_FIRST.contains(_locale.getLanguage()))
    {
      return join(familyName, givenName);
    }
    return join(givenName, familyName);
  }

  private static String join(String first, String second)
  {
    if (StringUtil.isEmpty(first))
    {
      return StringUtil.isEmpty(second) ? "" : second;
    }
    return StringUtil.isEmpty(second) ? first : first + " " + second;
  }
}
