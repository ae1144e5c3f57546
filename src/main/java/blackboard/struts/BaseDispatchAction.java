package blackboard.struts;

import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.security.authentication.BbSecurityException;

import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONSerializer;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.MultipartRequestHandler;

/**
 * Dispatch action that checks the user and handles multipart uploads once per request, before the
 * chosen method runs.
 */
public abstract class BaseDispatchAction extends LegacySecureDispatchAction
{
  public static final String TEXT_HTML = "text/html";
  public static final String APPLICATION_JSON = "application/json";

  @Override
  protected ActionForward dispatchMethod(ActionMapping mapping,
                                         ActionForm actionForm,
                                         HttpServletRequest request,
                                         HttpServletResponse response,
                                         String command) throws Exception
  {
    // Runs before the method is looked up and invoked, so a failed user check stops dispatch.
    processRequest(actionForm, request);

    return super.dispatchMethod(mapping, actionForm, request, response, command);
  }

  protected void processRequest(ActionForm actionForm,
                                HttpServletRequest request)
                 throws Exception
  {
    // This marker makes the checks run once per request, even if dispatch happens again for the
    // same request.
    if (request.getAttribute(REQUEST_ATTRIBUTE) != null)
    {
      return;
    }

    // Subclasses override requireUser to allow anonymous access. By default a user is required.
    if (requireUser(actionForm, request))
    {
      User user = ContextManagerFactory.getInstance().getContext().getUser();

      if (user == null)
      {
        throw new BbSecurityException("", getRecallUrl(request));
      }

      Id userId = user.getId();

      // A user with a missing or unset Id, or a guest, counts as not logged in. The recall URL
      // leads back to this request.
      if ((userId == null) || !userId.isSet() || user.isGuest())
      {
        throw new BbSecurityException("", getRecallUrl(request));
      }
    }

    if (actionForm != null)
    {
      MultipartRequestHandler handler = actionForm.getMultipartRequestHandler();
      if (null != handler)
      {
        StrutsMultipartRequest.handleFileUploads(handler, request);
        // The context is set again from the request after handleFileUploads, so it reflects the
        // request as it stands after upload handling.
        ContextManagerFactory.getInstance().setContext(request);
      }
    }
    // Set only after every check passes. A thrown exception leaves it unset, so a later pass
    // repeats the checks.
    request.setAttribute(REQUEST_ATTRIBUTE, true);
  }

  /**
   * Determines whether a logged-in, non-guest user is required for this request.
   *
   * @param form    the action form
   * @param request the HTTP request we are processing
   *
   * @return true if a user is required
   */
  protected boolean requireUser(ActionForm form, HttpServletRequest request)
  {
    return true;
  }

  /**
   * Example: URI "/a/b" with query "x=1" gives "/a/b?x=1". Without a query the result is just
   * "/a/b".
   */
  protected String getRecallUrl(HttpServletRequest request)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(request.getRequestURI());
    String queryString = request.getQueryString();
    if (queryString != null)
    {
      sb.append('?');
      sb.append(queryString);
    }
    return sb.toString();
  }

  /**
   * Checks to see if the string is an Id.
   * The best way to do this is to use the Id object, but that requires a context
   * manager to figure out if you're inside the Bb framework or not.
   * This is a generic version that doesn't require a Bb Context.
   *
   * @param id
   *
   * @return true if the string is an ID
   */
  public static final boolean isId(String id)
  {
    // Surrounding whitespace is trimmed before matching, so " _12_1 " counts as an Id.
    if ((id == null) || ((id = id.trim()).length() <= 0))
    {
      return false;
    }

    return (EXTERNAL_ID_PATTERN.matcher(id).matches() || FULL_ID_PATTERN.matcher(id).matches());
  }

  /**
   * Writes the map as JSON to the response.
   *
   * @param response
   * @param result
   * @throws Exception
   */
  public static void writeJSON(HttpServletResponse response, Map<?, ?> result) throws Exception
  {
    // Type and encoding are set before getWriter, because the writer's encoding is fixed once it
    // is obtained.
    response.setContentType(APPLICATION_JSON);
    response.setCharacterEncoding("UTF-8");
    JSONSerializer.toJSON(result).write(response.getWriter());
  }

  /**
   * Matches values such as "_123_1": underscore, digits, underscore, digits.
   */
  private static final Pattern EXTERNAL_ID_PATTERN = Pattern.compile("^_\\d+_\\d+$");
  /**
   * Matches a prefix of word characters and dots, then a semicolon and an external id, e.g.
   * "a.b;_123_1".
   */
  private static final Pattern FULL_ID_PATTERN = Pattern.compile("^[\\w\\.]+;_\\d+_\\d+$");
  private static final String REQUEST_ATTRIBUTE = BaseDispatchAction.class.getPackage().getName() + "." + BaseDispatchAction.class.getName() + ".request_processed";
}
