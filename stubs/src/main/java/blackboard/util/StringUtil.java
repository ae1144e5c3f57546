// Stands in for the platform's class of the same name.
package blackboard.util;

/**
 * String tests.
 */
public class StringUtil
{
  public static boolean isEmpty(String value)
  {
    return null == value || value.length() == 0;
  }

  public static boolean notEmpty(String value)
  {
    return !isEmpty(value);
  }
}
