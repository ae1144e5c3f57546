// Stands in for the platform's class of the same name.
package blackboard.platform.filesystem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The text fields and files of a multipart request, kept as a request attribute.
 */
public class MultipartRequest
{
  private static final String REQUEST_KEY = MultipartRequest.class.getName();

  private final Map<String, List<String>> _parameters = new LinkedHashMap<String, List<String>>();
  private final Map<String, File> _files = new LinkedHashMap<String, File>();

  public MultipartRequest(HttpServletRequest request)
  {
  }

  public static MultipartRequest getRequestInstance(HttpServletRequest request)
  {
    return (MultipartRequest)request.getAttribute(REQUEST_KEY);
  }

  public static void setRequestInstance(HttpServletRequest request, MultipartRequest multipartRequest)
  {
    request.setAttribute(REQUEST_KEY, multipartRequest);
  }

  /**
   * @return the names of the text fields
   */
  public Set<String> getParameters()
  {
    return _parameters.keySet();
  }

  /**
   * @return the field's values, or null if it is absent
   */
  public String[] getParameterValues(String name)
  {
    List<String> values = _parameters.get(name);
    return (null == values) ? null : values.toArray(new String[values.size()]);
  }

  public void addParameter(String name, String value)
  {
    _parameters.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
  }

  public void addFile(String fieldName, String fileName, File file)
  {
    _files.put(fieldName, file);
  }

  /**
   * @return the saved upload of the field, or null
   */
  public File getFile(String fieldName)
  {
    return _files.get(fieldName);
  }
}
