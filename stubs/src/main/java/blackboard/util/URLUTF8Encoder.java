// Stands in for the platform's class of the same name.
package blackboard.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL encoding in UTF-8.
 */
public class URLUTF8Encoder
{
  public static String encode(String value)
  {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
