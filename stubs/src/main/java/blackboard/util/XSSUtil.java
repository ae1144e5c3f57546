// Stands in for the platform's class of the same name.
package blackboard.util;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

/**
 * Removes script from HTML: script elements, event-handler attributes and javascript: links.
 */
public class XSSUtil
{
  /**
   * The stand-in filters for every user, whatever filterAllUsers says.
   *
   * @return the filtered markup; null stays null
   */
  public static String filter(String html, boolean filterAllUsers)
  {
    return (null == html) ? null : Jsoup.clean(html, Safelist.relaxed());
  }
}
