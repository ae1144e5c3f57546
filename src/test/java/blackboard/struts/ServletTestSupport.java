/*
 * Serves requests through a BbActionServlet on a mock servlet context rooted at src/test/webapp,
 * configured with a default module and the /inc module. request and multipart build mock requests.
 * serve sends them to a servlet created once on first use, or to one passed in. Tests control
 * ProbeAction by assigning the static body field, and they read log output from logged, which a
 * handler on the "blackboard" logger fills.
 */
package blackboard.struts;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Serves requests through a BbActionServlet deployed from src/test/webapp, with a default module
 * and the module /inc.
 */
public abstract class ServletTestSupport
{
  /**
   * What ProbeAction does in the current test.
   */
  public interface Body
  {
    ActionForward run(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                      HttpServletResponse response) throws Exception;
  }

  /**
   * Runs the current test's body.
   */
  public static class ProbeAction extends Action
  {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
      // Calls whatever body is assigned when the request arrives; the field is static, so it
      // applies to every servlet instance.
      return body.run(mapping, form, request, response);
    }
  }

  /**
   * Never reset between tests. A body assigned in one test stays in effect until another test
   * replaces it, and until then a body that returns null is used.
   */
  static Body body = (mapping, form, request, response) -> null;

  /** Messages logged to the platform's log. */
  static final List<String> logged = new ArrayList<String>();
  /**
   * Holding the logger in a static field keeps it strongly reachable, so the handler added below
   * stays attached; java.util.logging keeps only weak references to loggers.
   */
  private static final Logger LOG = Logger.getLogger("blackboard");
  static
  {
    LOG.addHandler(new Handler()
    {
      // Records the unformatted message only, so parameters and exceptions are not included. Tests
      // clear the list before checking the entry at index 0.
      public void publish(LogRecord record) { logged.add(record.getMessage()); }
      public void flush() { }
      public void close() { }
    });
  }

  private static BbActionServlet _servlet;

  /**
   * Init parameters come as name/value pairs and an odd count throws. Each call builds and
   * initializes a new servlet with both module configs.
   */
  static BbActionServlet servlet(String... initParams) throws Exception
  {
    MockServletContext context = new MockServletContext("src/test/webapp", new FileSystemResourceLoader());
    MockServletConfig config = new MockServletConfig(context, "action");
    config.addInitParameter("config", "/WEB-INF/struts-config.xml");
    config.addInitParameter("config/inc", "/WEB-INF/struts-config-inc.xml");
    for (int i = 0; i < initParams.length; i += 2)
    {
      config.addInitParameter(initParams[i], initParams[i + 1]);
    }
    BbActionServlet servlet = new BbActionServlet();
    servlet.init(config);
    return servlet;
  }

  static MockHttpServletRequest request(String method, String path, String... parameters)
  {
    MockHttpServletRequest request = new MockHttpServletRequest(method, path);
    // The servlet path is set to the whole path, so Struts maps it directly to an action path such
    // as /probe.do.
    request.setServletPath(path);
    for (int i = 0; i < parameters.length; i += 2)
    {
      // Parameters come as name/value pairs, so an odd count throws
      // ArrayIndexOutOfBoundsException.
      request.addParameter(parameters[i], parameters[i + 1]);
    }
    return request;
  }

  /**
   * A multipart POST; parts are name, file name (null for a text field) and content.
   */
  static MockHttpServletRequest multipart(String path, String... parts)
  {
    MockHttpServletRequest request = request("POST", path);
    // The boundary is fixed, so no part's content may contain "--XyZ".
    request.setContentType("multipart/form-data; boundary=XyZ");
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < parts.length; i += 3)
    {
      body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(parts[i]).append('"');
      // Parts come in triples. A null file name makes a plain text field with no filename or
      // Content-Type.
      if (null != parts[i + 1])
      {
        body.append("; filename=\"").append(parts[i + 1]).append("\"\r\nContent-Type: application/octet-stream");
      }
      body.append("\r\n\r\n").append(parts[i + 2]).append("\r\n");
    }
    // The closing boundary ends the body, which is encoded as UTF-8.
    request.setContent(body.append("--XyZ--\r\n").toString().getBytes(StandardCharsets.UTF_8));
    return request;
  }

  static MockHttpServletResponse serve(MockHttpServletRequest request) throws Exception
  {
    // Created on first use and reused by every later call, so state in the servlet carries over
    // between tests and test classes.
    if (null == _servlet)
    {
      _servlet = servlet();
    }
    return serve(_servlet, request);
  }

  static MockHttpServletResponse serve(BbActionServlet servlet, MockHttpServletRequest request) throws Exception
  {
    MockHttpServletResponse response = new MockHttpServletResponse();
    servlet.service(request, response);
    return response;
  }
}
