/*
 * Tests the cross-site request checks: the nonce check in SecureDispatchAction, the annotations
 * that pick a different check per method, BbDispatchAction's and LegacySecureAction's explicit
 * checkXSRFSecurity calls, the Ajax nonce header, and the fallback to initialize. Every request
 * built by inSession shares one mock session per test instance, so nonces from nonceFor are valid
 * for those requests. A request counts as refused when it is redirected to the login page.
 */
package blackboard.struts;

import static org.junit.Assert.*;

import blackboard.platform.security.NonceUtil;
import blackboard.servlet.util.NonceHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Nonce-checked dispatch, legacy checks and method names, the Ajax nonce and the default dispatch.
 */
public class SecureDispatchActionTest extends ServletTestSupport
{
  /**
   * Its canonical class name is the nonce id for mappings that use it; HelpersTest also uses it
   * for convertIds.
   */
  public static class NoteForm extends SecureForm
  {
  }

  /**
   * With no annotation, save needs a POST carrying the form's nonce. The annotations on the other
   * methods switch each to a different check.
   */
  public static class NoteAction extends SecureDispatchAction
  {
    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      response.getWriter().print("save");
      return null;
    }

    /**
     * Carries both annotations; annotationsChooseTheCheck expects NoXSRF to win, so a GET without
     * a nonce or "p" parameter succeeds.
     */
    @NoXSRF(reason = "only shows")
    @CookieXSRF(param = "p")
    public ActionForward show(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      response.getWriter().print("show");
      return null;
    }

    @CookieXSRF(param = "p")
    public ActionForward cookie(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                HttpServletResponse response) throws Exception
    {
      response.getWriter().print("cookie");
      return null;
    }

    /**
     * Checked against the token sent in the X-JSON header by the nonce method rather than a form
     * nonce.
     */
    @AjaxXSRF
    public ActionForward poll(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      response.getWriter().print("poll");
      return null;
    }

    /** Sends an Ajax nonce when asked to, and otherwise only if the form still says so. */
    @NoXSRF
    public ActionForward nonce(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                               HttpServletResponse response) throws Exception
    {
      // The cast means the mapping for this method must use an AjaxSecureForm.
      AjaxSecureForm ajaxForm = (AjaxSecureForm)form;
      if (null != request.getParameter("ajax"))
      {
        ajaxForm.setAjax(true);
      }
      ajaxForm.sendAjaxNonce(request, response);
      return null;
    }
  }

  /**
   * BbDispatchAction makes its methods run their own check. The test calls saveItem with the
   * capitalized name "SaveItem", which must still resolve to it.
   */
  public static class ItemAction extends BbDispatchAction
  {
    public ActionForward saveItem(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                  HttpServletResponse response) throws Exception
    {
      checkXSRFSecurity(form, request);
      response.getWriter().print("saveItem");
      return null;
    }

    /**
     * Chosen when the method parameter is missing or empty.
     */
    public ActionForward initialize(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                    HttpServletResponse response)
    {
      return mapping.findForward("page");
    }
  }

  /**
   * A single-method action that calls the check itself, without a method parameter.
   */
  public static class CheckAction extends LegacySecureAction
  {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
      checkXSRFSecurity(form, request);
      response.getWriter().print("checked");
      return null;
    }
  }

  /**
   * JUnit creates a new test instance for each test, so every test starts with its own session.
   */
  private final MockHttpSession _session = new MockHttpSession();

  private MockHttpServletRequest inSession(String method, String path, String... parameters)
  {
    MockHttpServletRequest request = ServletTestSupport.request(method, path, parameters);
    request.setSession(_session);
    return request;
  }

  /**
   * The nonce is created in the shared session, so it is accepted only for requests built with
   * inSession and only for the given nonce id.
   */
  private String nonceFor(String nonceId)
  {
    return NonceUtil.create(inSession("GET", "/"), nonceId);
  }

  private static boolean refused(MockHttpServletResponse response)
  {
    // The check failures here all redirect to login, unlike ordinary failures, which go to the
    // error page.
    return null != response.getRedirectedUrl() && response.getRedirectedUrl().startsWith("/login?new_loc=");
  }

  @Test
  public void plainMethodNeedsPostWithTheFormsNonce() throws Exception
  {
    String nonce = nonceFor(NoteForm.class.getCanonicalName());
    MockHttpServletRequest request = inSession("POST", "/secure.do", "method", "save", NonceUtil.NONCE_KEY, nonce);
    assertEquals("save", serve(request).getContentAsString());
    // The expected nonce id is left in a request attribute, where the form tag can find it.
    assertEquals(NoteForm.class.getCanonicalName(),
                 request.getAttribute("blackboard.servlet.tags.ngui.FormTag.nonceId"));

    // Refused: a valid nonce on a GET, a POST with no nonce, a made-up nonce, and a nonce issued
    // for a different nonce id.
    assertTrue(refused(serve(inSession("GET", "/secure.do", "method", "save", NonceUtil.NONCE_KEY, nonce))));
    assertTrue(refused(serve(inSession("POST", "/secure.do", "method", "save"))));
    assertTrue(refused(serve(inSession("POST", "/secure.do", "method", "save", NonceUtil.NONCE_KEY, "made-up"))));
    assertTrue(refused(serve(inSession("POST", "/secure.do", "method", "save", NonceUtil.NONCE_KEY,
                                     nonceFor("dynaForm")))));
  }

  @Test
  public void dynaFormsNonceIdIsItsFormBeanName() throws Exception
  {
    MockHttpServletRequest request = inSession("POST", "/secureDyna.do", "method", "save", NonceUtil.NONCE_KEY,
                                             nonceFor("dynaForm"));
    assertEquals("save", serve(request).getContentAsString());
    assertEquals("dynaForm", request.getAttribute("blackboard.servlet.tags.ngui.FormTag.nonceId"));
    // A nonce made for NoteForm's name is refused here, because the dynamic form's nonce id is its
    // bean name "dynaForm".
    assertTrue(refused(serve(inSession("POST", "/secureDyna.do", "method", "save", NonceUtil.NONCE_KEY,
                                     nonceFor(NoteForm.class.getCanonicalName())))));
  }

  @Test
  public void annotationsChooseTheCheck() throws Exception
  {
    // NoXSRF comes before CookieXSRF
    assertEquals("show", serve(inSession("GET", "/secure.do", "method", "show")).getContentAsString());

    MockHttpServletRequest request = inSession("GET", "/secure.do", "method", "cookie", "p", _session.getId());
    // The cookie check compares "p" against the requested session id, so the test sets that id to
    // the session's id.
    request.setRequestedSessionId(_session.getId());
    assertEquals("cookie", serve(request).getContentAsString());
    request = inSession("GET", "/secure.do", "method", "cookie", "p", "other");
    request.setRequestedSessionId(_session.getId());
    assertTrue(refused(serve(request)));
  }

  @Test
  public void unknownMethodIsNotCheckedAndDefinedMethodNeedsAForm() throws Exception
  {
    // No method named "missing" exists, so no check is run (the request is marked NO_CHECK_NEEDED)
    // and the request fails to the error page.
    MockHttpServletRequest request = inSession("GET", "/secure.do", "method", "missing");
    assertEquals("/error.jsp", serve(request).getForwardedUrl());
    assertEquals(Boolean.TRUE, request.getAttribute(NonceHelper.NO_CHECK_NEEDED));

    // The check needs a form, so a mapping without one fails even for a method marked NoXSRF.
    request = inSession("GET", "/secureNoForm.do", "method", "show");
    assertEquals("/error.jsp", serve(request).getForwardedUrl());
    assertEquals("No struts form defined for /secureNoForm.do",
                 ((Exception)request.getAttribute("error")).getCause().getMessage());
  }

  @Test
  public void ajaxNonceIsSentUntilResetAndThenAccepted() throws Exception
  {
    MockHttpServletResponse response = serve(inSession("GET", "/ajax.do", "method", "nonce", "ajax", "yes"));
    String header = response.getHeader("X-JSON");
    // The header looks like "{ nonceId : 'token'}"; the token is the text between the first and
    // last single quotes.
    assertTrue(header, header.matches("\\{ nonceId : '[\\w-]+'\\}"));
    String token = header.substring(header.indexOf('\'') + 1, header.lastIndexOf('\''));

    assertEquals("poll", serve(inSession("POST", "/ajax.do", "method", "poll", NonceUtil.NONCE_KEY, token))
                 .getContentAsString());
    assertTrue(refused(serve(inSession("POST", "/ajax.do", "method", "poll", NonceUtil.NONCE_KEY, "made-up"))));
    // the session's form was reset before this request
    assertNull(serve(inSession("GET", "/ajax.do", "method", "nonce")).getHeader("X-JSON"));
  }

  @Test
  public void legacyChecksAndCapitalizedMethodNames() throws Exception
  {
    String nonce = nonceFor(NoteForm.class.getCanonicalName());
    // "SaveItem" is dispatched to saveItem, and a made-up nonce is still refused there.
    assertEquals("saveItem", serve(inSession("POST", "/item.do", "method", "SaveItem", NonceUtil.NONCE_KEY, nonce))
                 .getContentAsString());
    assertTrue(refused(serve(inSession("POST", "/item.do", "method", "SaveItem", NonceUtil.NONCE_KEY, "made-up"))));

    // The legacy action needs no method parameter; the same NoteForm nonce passes and a made-up
    // one is refused.
    assertEquals("checked", serve(inSession("POST", "/check.do", NonceUtil.NONCE_KEY, nonce)).getContentAsString());
    assertTrue(refused(serve(inSession("POST", "/check.do", NonceUtil.NONCE_KEY, "made-up"))));
  }

  @Test
  public void noMethodFollowsInitializesForward() throws Exception
  {
    assertEquals("/page.jsp", serve(inSession("GET", "/item.do")).getForwardedUrl());
    // An empty method parameter is handled like a missing one.
    assertEquals("/page.jsp", serve(inSession("GET", "/item.do", "method", "")).getForwardedUrl());
  }
}
