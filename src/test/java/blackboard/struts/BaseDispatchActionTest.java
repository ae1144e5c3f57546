/*
 * Tests the signed-in user check, multipart uploads, JSON output and id validation in
 * BaseDispatchAction by serving requests through the shared test servlet. AccountAction is a small
 * subclass whose public methods are chosen by the "method" request parameter. Its requireUser
 * override turns the user check off for one servlet path only. Each test builds a request, signs
 * it in with signedIn where needed, serves it, and then checks the redirect, the forward, the body
 * or request attributes.
 */
package blackboard.struts;

import static org.junit.Assert.*;

import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.filesystem.MultipartRequest;
import blackboard.util.upload.FileUploadTypeNotPermittedException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The signed-in user check, multipart uploads and the JSON and id helpers.
 */
public class BaseDispatchActionTest extends ServletTestSupport
{
  public static class AccountAction extends BaseDispatchAction
  {
    /**
     * Returning false exempts a request from the signed-in user check; here that happens only when
     * the servlet path is exactly /open.do.
     */
    protected boolean requireUser(ActionForm form, HttpServletRequest request)
    {
      return !request.getServletPath().equals("/open.do");
    }

    public ActionForward show(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      response.getWriter().print("show");
      return null;
    }

    /** Drops the user, then dispatches again in the same request. */
    public ActionForward again(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                               HttpServletResponse response) throws Exception
    {
      ContextManagerFactory.getInstance().releaseContext();
      // checksRunOncePerRequest expects this to print "show" even though the context was just
      // released, so the second dispatch in the same request must not repeat the user check.
      return dispatchMethod(mapping, form, request, response, "show");
    }

    /** Answers the uploaded file's path and content, and the note field. */
    public ActionForward upload(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                HttpServletResponse response) throws Exception
    {
      MultipartRequest upload = MultipartRequest.getRequestInstance(request);
      File file = upload.getFile("page");
      // Writes three newline-separated values (saved file path, file content, first note value);
      // the test splits with a limit of 3, so only the first two values must be free of newlines.
      response.getWriter().print(file + "\n" + Files.readString(file.toPath()) + "\n"
                                 + upload.getParameterValues("note")[0]);
      return null;
    }
  }

  /**
   * Gives the request a principal named alice and the role "student", plus any extra roles passed
   * in.
   */
  private static MockHttpServletRequest signedIn(MockHttpServletRequest request, String... roles)
  {
    request.setUserPrincipal(() -> "alice");
    request.addUserRole("student");
    for (String role : roles)
    {
      request.addUserRole(role);
    }
    return request;
  }

  @Test
  public void onlySignedInUsersReachTheMethod() throws Exception
  {
    // An anonymous request is redirected to login, with new_loc set to the URL-encoded servlet
    // path: "/account.do" becomes "%2Faccount.do".
    assertEquals("/login?new_loc=%2Faccount.do", serve(request("GET", "/account.do", "method", "show"))
                 .getRedirectedUrl());
    // Having a principal is not enough when the "guest" role is present; the request is still
    // redirected.
    assertNotNull(serve(signedIn(request("GET", "/account.do", "method", "show"), "guest")).getRedirectedUrl());
    assertEquals("show", serve(signedIn(request("GET", "/account.do", "method", "show"))).getContentAsString());
    // /open.do needs no principal because requireUser returns false for that path.
    assertEquals("show", serve(request("GET", "/open.do", "method", "show")).getContentAsString());
  }

  @Test
  public void checksRunOncePerRequest() throws Exception
  {
    assertEquals("show", serve(signedIn(request("GET", "/account.do", "method", "again"))).getContentAsString());
  }

  @Test
  public void uploadedFilesAreSavedFilteredAndRemoved() throws Exception
  {
    MockHttpServletRequest request = signedIn(multipart("/account.do", "note", null, "hello",
        "page", "page.html", "<p onclick=\"steal()\">Hi<script>steal()</script></p>"));
    request.addParameter("method", "upload");
    String[] answer = serve(request).getContentAsString().split("\n", 3);
    assertEquals("<p>Hi</p>", answer[1]);
    assertEquals("hello", answer[2]);
    // The saved upload must already be deleted once the request has been served.
    assertFalse(new File(answer[0]).exists());
  }

  @Test
  public void blockedUploadEndsOnTheErrorPage() throws Exception
  {
    // An .exe file name is refused; the failure reaches the error page as a wrapper whose cause is
    // FileUploadTypeNotPermittedException.
    MockHttpServletRequest request = signedIn(multipart("/account.do", "page", "tool.exe", "MZ"));
    request.addParameter("method", "upload");
    assertEquals("/error.jsp", serve(request).getForwardedUrl());
    assertTrue(((Exception)request.getAttribute("error")).getCause() instanceof FileUploadTypeNotPermittedException);
  }

  @Test
  public void writeJSONAnswersTheMap() throws Exception
  {
    body = (mapping, form, request, response) ->
    {
      BaseDispatchAction.writeJSON(response, Collections.singletonMap("name", "Zoë"));
      return null;
    };
    MockHttpServletResponse response = serve(request("GET", "/probe.do"));
    // The charset is declared as UTF-8, and the non-ASCII "Zoë" is written as is rather than
    // escaped.
    assertEquals("application/json;charset=UTF-8", response.getContentType());
    assertEquals("{\"name\":\"Zoë\"}", response.getContentAsString());
  }

  @Test
  public void isIdAcceptsExternalAndFullIds()
  {
    assertTrue(BaseDispatchAction.isId("_12_1"));
    assertTrue(BaseDispatchAction.isId("a.b;_12_1"));
    assertTrue(BaseDispatchAction.isId(" _1_1 "));
    assertFalse(BaseDispatchAction.isId("12"));
    assertFalse(BaseDispatchAction.isId(""));
    assertFalse(BaseDispatchAction.isId(null));
  }
}
