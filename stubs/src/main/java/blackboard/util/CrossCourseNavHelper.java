// Stands in for the platform's class of the same name.
package blackboard.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Where a request that may not go on is sent.
 */
public class CrossCourseNavHelper
{
  /**
   * @param returnUrl where to come back after signing in; null for the request itself
   * @return the login page, with the return URL as its new_loc parameter
   */
  public static String getFailureRedirectUrl(HttpServletRequest request, String returnUrl)
  {
    if (null == returnUrl)
    {
      String query = request.getQueryString();
      returnUrl = request.getRequestURI() + ((null == query) ? "" : "?" + query);
    }
    return request.getContextPath() + "/login?new_loc=" + URLUTF8Encoder.encode(returnUrl);
  }
}
