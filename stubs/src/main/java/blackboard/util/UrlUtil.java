// Stands in for the platform's class of the same name.
package blackboard.util;

/**
 * URL helpers.
 */
public class UrlUtil
{
  public static String encodeUrl(String value)
  {
    return URLUTF8Encoder.encode(value);
  }
}
