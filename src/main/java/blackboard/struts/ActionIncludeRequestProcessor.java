package blackboard.struts;

import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.context.impl.ContextImpl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ForwardConfig;

/**
 * Designed to work with <code>ActionInclude</code>. It will
 * dynamically stream a JSP if <code>ActionForward</code> path attribute points
 * to a JSP instead of doing a redirect.
 *
 */
public class ActionIncludeRequestProcessor extends RequestProcessor
{
    /**
     * ActionInclude forwards are included in place. Every other forward goes through the standard
     * Struts handling.
     */
    protected void processForwardConfig(HttpServletRequest request,
                                        HttpServletResponse response,
                                        ForwardConfig forward)
                 throws IOException, ServletException
    {
        // A null forward means the action produced the response itself, so nothing more is done.
        if (forward == null)
        {
            return;
        }

        String forwardPath = forward.getPath();

        if (forward instanceof ActionInclude)
        {
            // Two types of ActionInclude path values must be handled:
            // (1) A context-relative path, beginning with a slash,
            //     that is converted to a module-relative path.

            String uri = null;

            // Only a leading slash marks a path for module-relative conversion.
            if (forwardPath.startsWith("/"))
            {
                // calculate module-relative path
                uri = org.apache.struts.util.RequestUtils.forwardURL(request,
                                                                     forward,
                                                                     null);
            }
            else
            {
                // (2) Any other value is passed through unchanged. The servlet context only
                //     dispatches to paths that begin with a slash, so the forward includes it
                //     relative to the request.

                ((ActionInclude)forward).include(request, response);
                return;
            }

            // doInclude writes the target's output into this response instead of forwarding to it.
            doInclude(uri, request, response);
        }
        else
        {
            if (forwardPath != null)
            {
                // A query string in the forward path makes the current context resolve its keys
                // again. Only a ContextImpl supports this; other Context types are left as they
                // are.
                if (forwardPath.indexOf('?') != -1)
                {
                    Context ctx = ContextManagerFactory.getInstance().getContext();
                    
                    if (ctx instanceof ContextImpl)
                    {
                    	((ContextImpl)ctx).setNeedToResolveKeysAgain();
                    }
                }
            }
            
            super.processForwardConfig(request, response, forward);
        }
    }
}
