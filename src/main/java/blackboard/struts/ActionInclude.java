package blackboard.struts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.struts.action.ActionForward;

/**
 * When <code>ActionIncludeRequestProcessor</code> is used with the
 * <code>ActionForward</code> path attribute pointing to a JSP, the content
 * of the JSP should be streamed to the browser instead of doing a redirect.
 * This class wraps the javax.servlet.RequestDispatcher.include method.
 *
 */
public class ActionInclude extends ActionForward
{
    private static final long serialVersionUID = 2251324793249973987L;

    /**
     * Includes the resource at this forward's path in the response.
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     */
    public void include(ServletRequest request, ServletResponse response)
                 throws ServletException, IOException
    {
        // Include, unlike forward, keeps the current response open and adds the target's output to
        // it, so the JSP content streams to the browser with no redirect.
        request.getRequestDispatcher(getPath()).include(request, response);
    }
}
