/*
 * Tests the helper classes around the actions. These cover per-user session state in
 * BaseManagerAction, entitlement-checked navigation forwards, TextboxForm's formatted text,
 * RedirectForward's parameter copying, RequestUtils' return URLs and query strings, locale-aware
 * name joining, and the Id helpers on the forms. PrefsAction and postTextbox drive their cases
 * through the shared servlet. The rest call the helpers directly with hand-built requests, users
 * and Ids.
 */
package blackboard.struts;

import static org.junit.Assert.*;

import blackboard.base.FormattedText;
import blackboard.data.course.Group;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceRuntimeException;
import blackboard.persist.user.UserEmailView;
import blackboard.platform.filesystem.MultipartRequest;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.platform.security.NonceUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Per-user state, navigation forwards, the text box form, redirects, return URLs, localized names
 * and the forms' Id helpers.
 */
public class HelpersTest extends ServletTestSupport
{
  /**
   * The enum stored and read back through setSessionEnum and getSessionEnum.
   */
  public enum Order
  {
    ASC, DESC
  }

  /**
   * When an "order" parameter is present, stores a string, a list and an order under the "grid"
   * key. On every request it prints all three, falling back to "none", ASC and "none" when a value
   * is absent.
   */
  public static class PrefsAction extends BaseManagerAction
  {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
      String order = request.getParameter("order");
      if (null != order)
      {
        setSessionAttribute("grid", "sort", "name");
        setSessionObject("grid", "rows", Arrays.asList(1, 2));
        if ("DESC".equals(order))
        {
          setSessionEnum("grid", "order", Order.DESC);
        }
        else
        {
          setSessionAttribute("grid", "order", order);
        }
      }
      response.getWriter().print(getSessionAttribute("grid", "sort", "none") + " "
                                 + getSessionEnum("grid", "order", Order.ASC) + " "
                                 + getSessionObject("grid", "rows", "none"));
      return null;
    }
  }

  /**
   * Attaches the given session so that values written on one call can be read on later calls that
   * share the session.
   */
  private static String prefs(MockHttpSession session, String... parameters) throws Exception
  {
    MockHttpServletRequest request = request("GET", "/prefs.do", parameters);
    request.setSession(session);
    return serve(request).getContentAsString();
  }

  @Test
  public void temporaryStateLastsForTheSession() throws Exception
  {
    MockHttpSession session = new MockHttpSession();
    prefs(session, "order", "DESC");
    assertEquals("name DESC [1, 2]", prefs(session));
    // A fresh session has none of the stored values, so all three defaults are printed.
    assertEquals("none ASC none", prefs(new MockHttpSession()));

    logged.clear();
    // SIDEWAYS is stored as a string, so getSessionEnum logs its error and returns the ASC
    // default, while sort and rows are still read normally.
    assertEquals("name ASC [1, 2]", prefs(session, "order", "SIDEWAYS"));
    assertEquals("Error occurred getting enum from UserDataService reverting to default value.", logged.get(0));
  }

  @Test
  public void navigationItemForwardsEntitledUsers() throws Exception
  {
    MockHttpServletRequest request = request("GET", "/navigate.do", "handle", "grades");
    request.setUserPrincipal(() -> "alice");
    // Holding the course.grades.VIEW role makes alice entitled, so she is forwarded to the item's
    // page; bob lacks the role and is redirected instead.
    request.addUserRole("course.grades.VIEW");
    assertEquals("/grades.jsp", serve(request).getForwardedUrl());

    request = request("GET", "/navigate.do", "handle", "grades");
    request.setUserPrincipal(() -> "bob");
    assertNotNull(serve(request).getRedirectedUrl());

    request = request("GET", "/navigate.do", "handle", "unknown");
    // An unknown handle is a failure routed to the error page, with the message naming the handle.
    assertEquals("/error.jsp", serve(request).getForwardedUrl());
    assertEquals("No navigation item with handle unknown",
                 ((Exception)request.getAttribute("error")).getCause().getMessage());
  }

  /**
   * Posts text and a type code to /textbox.do and returns the form the servlet left in the
   * "textboxForm" request attribute.
   */
  private static TextboxForm postTextbox(String text, String type) throws Exception
  {
    MockHttpServletRequest request = request("POST", "/textbox.do", "text", text, "type", type);
    serve(request);
    return (TextboxForm)request.getAttribute("textboxForm");
  }

  @Test
  public void textboxFormGivesFormattedText() throws Exception
  {
    // Type code "H" maps to HTML. getFormattedText() returns the text unchanged, while
    // getFormattedText(true) strips the script element.
    TextboxForm form = postTextbox("<b>Hi</b><script>steal()</script>", "H");
    assertEquals(FormattedText.Type.HTML, form.getFormattedText().getType());
    assertEquals("<b>Hi</b><script>steal()</script>", form.getFormattedText().getText());
    assertEquals("<b>Hi</b>", form.getFormattedText(true).getText());

    // Clearing the formatted text makes it read back as empty SMART_TEXT instead of null.
    form.setFormattedText(null);
    assertEquals("", form.getFormattedText().getText());
    assertEquals(FormattedText.Type.SMART_TEXT, form.getFormattedText().getType());

    try
    {
      // An unknown type code does not fail the post; the IllegalArgumentException comes only when
      // the formatted text is read.
      postTextbox("Hi", "X").getFormattedText();
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertEquals("Unknown format type: X", e.getMessage());
    }
  }

  @Test
  public void redirectCarriesTheRequestsParameters() throws Exception
  {
    body = (mapping, form, request, response) ->
      new RedirectForward(mapping.findForward("page")).addParametersExcluding(request, "b");
    assertEquals("/page.jsp?a=x+y&", serve(request("GET", "/probe.do", "a", "x y", "b", "2", NonceUtil.NONCE_KEY, "n"))
                 .getRedirectedUrl());

    MockHttpServletRequest request = request("GET", "/probe.do", "a", "1", "b", "2");
    // An existing query "x=1" is kept and "&" is inserted before the copied pair. The absent
    // "missing" parameter adds nothing, giving "/p.do?x=1&b=2&".
    assertEquals("/p.do?x=1&b=2&", new RedirectForward(new ActionForward("/p.do?x=1"))
                 .addParametersIncluding(request, "b", "missing").getPath());

    // Parameters added to the multipart wrapper are what get copied here, not those of the request
    // it wraps.
    MultipartRequest upload = new MultipartRequest(request);
    upload.addParameter("a", "1");
    upload.addParameter("a", "2");
    upload.addParameter("b", "&");
    upload.addParameter(NonceUtil.NONCE_KEY, "n");
    // Each value of a repeated parameter is emitted separately. A path that already ends with "?"
    // gets no extra separator, and the nonce key is left out.
    assertEquals("/p.do?a=1&a=2&", new RedirectForward(new ActionForward("/p.do?"))
                 .addParametersExcluding(upload, "b").getPath());
    // A path without "?" gets one added, and the value "&" is encoded as "%26".
    assertEquals("/p.do?b=%26&", new RedirectForward(new ActionForward("/p.do"))
                 .addParametersIncluding(upload, "b", "missing").getPath());
  }

  @Test
  public void returnUrlAndQueryStrings()
  {
    MockHttpServletRequest request = request("GET", "/probe.do", "q", "a b");
    // The return URL is absolute, using the mock request's default scheme and host, and it keeps
    // the form-encoded query.
    assertEquals("http://localhost/probe.do?q=a+b", RequestUtils.getReturnURL(request));

    Map<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("n", null);
    params.put("s", "a&b");
    params.put("arr", new String[] {"1", "2"});
    params.put("i", 5);
    // The string starts with "?" and keeps the map's insertion order. Null becomes an empty value,
    // array elements repeat the name, other objects use toString, and there is no trailing "&".
    assertEquals("?n=&s=a%26b&arr=1&arr=2&i=5", RequestUtils.createQueryString(params).toString());
  }

  private static User user(String given, String family)
  {
    User user = new User();
    user.setGivenName(given);
    user.setFamilyName(family);
    return user;
  }

  @Test
  public void namesAreLocalizedAndJoined()
  {
    User grace = user("Grace", "Hopper");
    grace.setSuffix("Jr");
    List<UserEmailView> users = Arrays.asList(new UserEmailView(user("Ada", "Lovelace")),
        new UserEmailView(user("Taro", "Yamada")), new UserEmailView(grace));
    // In English order the given name comes first. The suffix follows the family name in both
    // locales, and the separator appears only between names.
    assertEquals("Ada Lovelace; Taro Yamada; Grace Hopper Jr", EmailLocalizationUtil
                 .getLocalizedNamesStrFromUserList(new BbLocale(Locale.ENGLISH), users, "; "));
    // For the Japanese locale the family name, with its suffix, comes before the given name.
    assertEquals("Lovelace Ada; Yamada Taro; Hopper Jr Grace", EmailLocalizationUtil
                 .getLocalizedNamesStrFromUserList(new BbLocale(Locale.JAPANESE), users, "; "));
    assertEquals("Ada Lovelace", EmailLocalizationUtil.getLocalizedNameFromUserObj(new BbLocale(Locale.ENGLISH),
                                                                                  user("Ada", "Lovelace")));

    assertEquals("A; B", EmailLocalizationUtil.getGroupNamesStrGroupList(Arrays.asList(new Group("A"), new Group("B")), "; "));

    // The "labels" bundle is expected to supply the localized forms "Colour" and "Red" for this
    // name and value.
    NameValuePair pair = new NameValuePair("colour", "red", "opt", BundleManagerFactory.getInstance().getBundle("labels"));
    assertEquals("Colour", pair.getLocalizedName());
    assertEquals("Red", pair.getLocalizedValue());
  }

  @Test
  public void formsConvertAndParseIds() throws Exception
  {
    DataType course = new DataType("course");
    Id id = Id.generateId(DataType.NULL_DATA_TYPE, "_1_1");
    // convertIds gives each Id the course data type and leaves null entries as null.
    Id[] ids = new SecureDispatchActionTest.NoteForm().convertIds(new Id[] {id, null}, course);
    assertSame(course, ids[0].getDataType());
    assertNull(ids[1]);

    MockHttpServletRequest request = request("POST", "/probeForm.do", "itemId", "_5_1", "flag", "true");
    serve(request);
    SecureDynaActionForm form = (SecureDynaActionForm)request.getAttribute("dynaForm");
    assertEquals("_5_1", form.getId("itemId", course).toExternalString());
    assertSame(course, form.getId("itemId", course).getDataType());
    assertTrue(form.getBoolean("flag"));

    // Setting a null Id leaves the stored string unchanged; a real Id is stored as its external
    // string.
    form.setId("itemId", null);
    assertEquals("_5_1", form.getString("itemId"));
    form.setId("itemId", id);
    assertEquals("_1_1", form.getString("itemId"));
    // A null flag reads as false rather than throwing.
    form.set("flag", null);
    assertFalse(form.getBoolean("flag"));
    // An empty string reads as a null Id, while a non-empty string that is not an external id
    // throws PersistenceRuntimeException.
    form.set("itemId", "");
    assertNull(form.getId("itemId", course));
    form.set("itemId", "x");
    try
    {
      form.getId("itemId", course);
      fail();
    }
    catch (PersistenceRuntimeException e)
    {
      // not an Id
    }
  }
}
