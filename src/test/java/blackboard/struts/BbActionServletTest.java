/*
 * Tests BbActionServlet, the front controller, mostly through ProbeAction, whose behaviour each
 * test sets by assigning the shared body field before serving. Tests that need other init
 * parameters build a separate servlet with servlet(...). The cases cover request attributes and
 * temporary-file cleanup, unknown paths, how failures are routed (login redirect, error page, or
 * the container), Id conversion on dynamic forms, the multipart size limit, and include forwards
 * in the /inc module.
 */
package blackboard.struts;

import static org.junit.Assert.*;

import blackboard.persist.Id;
import blackboard.platform.context.Context;
import blackboard.platform.log.LogService;
import blackboard.platform.security.AccessException;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.security.authentication.BbSecurityException;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.struts.upload.MultipartRequestHandler;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The front controller, its error handling, Id fields, the upload limit and include forwards.
 */
public class BbActionServletTest extends ServletTestSupport
{
  @Test
  public void requestGetsContextAndReleasesItsTemporaryFiles() throws Exception
  {
    // A one-element array lets the lambda pass the file it creates back to the test method.
    File[] temporary = new File[1];
    body = (mapping, form, request, response) ->
    {
      assertTrue(request.getAttribute("accessManager") instanceof AccessManagerService);
      assertTrue(request.getAttribute("logService") instanceof LogService);
      temporary[0] = File.createTempFile("request", ".tmp");
      ((Context)request.getAttribute("context")).registerTemporaryFile(temporary[0]);
      return mapping.findForward("page");
    };
    assertEquals("/page.jsp", serve(request("GET", "/probe.do")).getForwardedUrl());
    assertFalse(temporary[0].exists());
  }

  @Test
  public void unknownActionGives404() throws Exception
  {
    assertEquals(404, serve(request("GET", "/nothing.do")).getStatus());
  }

  @Test
  public void accessFailuresAnywhereInTheCauseChainRedirectToLogin() throws Exception
  {
    // Three variants: the security exception thrown directly, an AccessException, and a
    // BbSecurityException wrapped two levels deep. Each one must end in the same login redirect.
    for (Exception failure : Arrays.asList(new BbSecurityException("no", null), new AccessException("no"),
                                           new RuntimeException(new IllegalStateException(new BbSecurityException("no", null)))))
    {
      body = (mapping, form, request, response) -> { throw failure; };
      MockHttpServletRequest request = request("GET", "/probe.do");
      request.setQueryString("a=1");
      MockHttpServletResponse response = serve(request);
      // new_loc carries the path and the query string, URL-encoded: "/probe.do?a=1" becomes
      // "%2Fprobe.do%3Fa%3D1".
      assertEquals("/login?new_loc=%2Fprobe.do%3Fa%3D1", response.getRedirectedUrl());
    }
  }

  @Test
  public void otherFailuresGoToTheErrorPageOrTheContainer() throws Exception
  {
    RuntimeException failure = new RuntimeException("broken");
    body = (mapping, form, request, response) -> { throw failure; };

    MockHttpServletRequest request = request("GET", "/probe.do");
    assertEquals("/error.jsp", serve(request).getForwardedUrl());
    // The error attribute holds a wrapper exception, not the thrown one; the thrown one is its
    // cause.
    assertSame(failure, ((Exception)request.getAttribute("error")).getCause());

    // The errorPage init parameter replaces the default /error.jsp.
    assertEquals("/oops.jsp", serve(servlet("errorPage", "/oops.jsp"), request("GET", "/probe.do")).getForwardedUrl());

    BbActionServlet serverErrors = servlet("useServerErrorPage", "true");
    try
    {
      serve(serverErrors, request("GET", "/probe.do"));
      fail();
    }
    catch (ServletException e)
    {
      assertSame(failure, e.getCause());
    }
    body = (mapping, form, request2, response) -> { throw new AccessException("no"); };
    assertNotNull(serve(serverErrors, request("GET", "/probe.do")).getRedirectedUrl());
  }

  @Test
  public void failureAfterCommitIsLogged() throws Exception
  {
    body = (mapping, form, request, response) ->
    {
      // Flushing commits the response, so the servlet can no longer forward to the error page. It
      // logs the failure instead, and no forward URL is recorded.
      response.flushBuffer();
      throw new RuntimeException("late");
    };
    logged.clear();
    assertNull(serve(request("GET", "/probe.do")).getForwardedUrl());
    assertTrue(logged.get(0).startsWith("Cannot forward to error page since the response is already committed"));
  }

  @Test
  public void idPropertiesAreFilledFromExternalIds() throws Exception
  {
    MockHttpServletRequest request = request("POST", "/probeForm.do", "id", "_12_1");
    serve(request);
    SecureDynaActionForm form = (SecureDynaActionForm)request.getAttribute("dynaForm");
    // The posted external id string is converted into an Id object on the dynamic form's "id"
    // property.
    assertEquals("_12_1", ((Id)form.get("id")).toExternalString());

    logged.clear();
    request = request("POST", "/probeForm.do", "id", "oops");
    serve(request);
    // A value that cannot be parsed leaves the property null and logs "Could not parse Id: "
    // followed by the value, rather than failing the request.
    assertNull(((SecureDynaActionForm)request.getAttribute("dynaForm")).get("id"));
    assertEquals("Could not parse Id: oops", logged.get(0));
  }

  @Test
  public void uploadOverTheConfiguredLimitIsRefused() throws Exception
  {
    Map<?, ?>[] files = new Map<?, ?>[1];
    body = (mapping, form, request, response) ->
    {
      files[0] = form.getMultipartRequestHandler().getFileElements();
      return null;
    };
    // The test expects this 2048-character file to exceed the upload limit configured for the test
    // webapp. The servlet then sets the max-length attribute and the form's handler exposes no
    // file elements.
    MockHttpServletRequest request = multipart("/probeForm.do", "file", "big.txt", "x".repeat(2048));
    serve(request);
    assertEquals(Boolean.TRUE, request.getAttribute(MultipartRequestHandler.ATTRIBUTE_MAX_LENGTH_EXCEEDED));
    assertTrue(files[0].isEmpty());
  }

  @Test
  public void actionIncludeForwardsAreIncludedInPlace() throws Exception
  {
    // The forward name comes from the "to" parameter, so a single mapping can return the include,
    // relative or plain forward in turn.
    body = (mapping, form, request, response) -> mapping.findForward(request.getParameter("to"));
    MockHttpServletResponse response = serve(request("GET", "/inc/page.do", "to", "include"));
    assertEquals("/inc/page.jsp", response.getIncludedUrl());
    assertNull(response.getForwardedUrl());
    // A relative include forward is included exactly as written, with no module prefix added.
    assertEquals("page.jsp", serve(request("GET", "/inc/page.do", "to", "relative")).getIncludedUrl());

    response = serve(request("GET", "/inc/page.do", "to", "plain"));
    // A plain forward in the same module is forwarded, not included.
    assertEquals("/inc/page.jsp", response.getForwardedUrl());
    assertNull(response.getIncludedUrl());
  }
}
