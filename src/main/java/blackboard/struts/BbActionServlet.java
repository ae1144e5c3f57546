package blackboard.struts;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.log.LogServiceFactory;
import blackboard.platform.security.AccessException;
import blackboard.platform.security.AccessManagerServiceFactory;
import blackboard.platform.security.authentication.BbSecurityException;
import blackboard.util.CrossCourseNavHelper;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.chain.commands.InvalidPathException;
import org.apache.struts.config.ModuleConfig;

/**
 * Replacement ActionServlet that sets up the request context, handles
 * errors and configures the upload size limit.
 *
 */
public class BbActionServlet
    extends ActionServlet
{
  private static final long serialVersionUID = 1L;
  /**
   * Lets BeanUtils fill Id properties on forms from request strings.
   */
  protected static class IdConverter
      implements Converter
  {
    public Object convert(Class type, Object value)
    {
      if (value instanceof String)
      {
        String strValue = (String)value;

        if (StringUtil.notEmpty(strValue))
        {
          try
          {
            return Id.generateId(DataType.NULL_DATA_TYPE, strValue);
          }
          catch (PersistenceException e)
          {
            LogServiceFactory.getInstance().logError("Could not parse Id: "
                + strValue, e);
          }
        }
      }
      // Non-string values, empty strings and unparseable ids all become null, so form population
      // does not fail.
      return null;
    }
  }

  private static final String DEFAULT_MAX_FILESIZE = "2500M";

  private String _errorPage;
  private boolean _useServerErrorPage;

  public void init()
    throws ServletException
  {
    _errorPage = getInitParameter("errorPage");
    if (StringUtil.isEmpty(_errorPage))
    {
      // Used when the errorPage init parameter is absent or empty.
      _errorPage = "/error.jsp";
    }

    // False unless the parameter is "true" (case ignored), so errors go to the error page by
    // default.
    _useServerErrorPage = Boolean.valueOf(getInitParameter("useServerErrorPage")).booleanValue();
    // Registered before super.init, so the converter exists before any request is handled.
    registerConverters();
    super.init();
  }

  public void destroy()
  {
    unregisterConverters();
    super.destroy();
  }
  
  /**
   * Sets up the Bb context for the request, dispatches it and handles
   * any resulting errors.
   *
   * @param request an HttpServletRequest object that contains the request
   *        the client has made of the servlet
   * @param response an HttpServletResponse object that contains the response
   *        the servlet sends to the client
   * @exception IOException if an input or output error is detected when the
   *            servlet handles the request
   * @exception ServletException if the request could not be
   *            handled
   */
  public void service(HttpServletRequest request,
                      HttpServletResponse response)
           throws ServletException, IOException
  {
  	ContextManager ctxMgr = null;
    try
    {
      ctxMgr = ContextManagerFactory.getInstance();
      // The context is created per request and exposed with the services as request attributes.
      // The finally block releases it.
      request.setAttribute("context", ctxMgr.setContext(request));
      request.setAttribute("accessManager",
                           AccessManagerServiceFactory.getInstance());
      request.setAttribute("logService", LogServiceFactory.getInstance());
      super.service(request, response);
    }
    catch (Exception e)
    {
      // now deal with the Bb Access exception. check cause. look inside and
      // recurse up the exceptions find our Access Exception
      String forwardURL = null;

      // The 404 check looks only at the direct cause.
      Throwable t = e.getCause();

      // Once the response is committed a 404 can no longer be sent, so handling falls through to
      // the code below.
      if (t instanceof InvalidPathException && !response.isCommitted())
      {
        // The struts action was not found. Treat it as if the static HTML content was not found
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }

      boolean foundAccess = false;
      // Walks the whole cause chain, so an access failure nested at any depth leads to the failure
      // redirect.
      while(t != null)
      {
        if (t instanceof AccessException
            || t instanceof BbSecurityException)
        {
          foundAccess = true;
          break;
        }
        t = t.getCause();
      }

      if(foundAccess)
      {
        forwardURL = CrossCourseNavHelper.getFailureRedirectUrl(request, null);
      }

      request.setAttribute("error", e);

      // A committed response can take no redirect or forward, so the failure is only logged.
      if(response.isCommitted())
      {
          final String msg = "Cannot forward to error page since the response is already committed, cause exception is: ";
          LogServiceFactory.getInstance().logError(msg, e);
          return;
      }

      if (forwardURL != null)
      {
        response.sendRedirect(forwardURL);
      }
      else
      {
        // With useServerErrorPage the exception goes to the container instead of the error page.
        // Access failures are still redirected.
        if (_useServerErrorPage)
        {
          if (e instanceof ServletException)
          {
            throw (ServletException)e;
          }
          throw new ServletException(e);
        }

        getServletConfig().getServletContext().getRequestDispatcher(_errorPage)
          .forward(request, response);
      }
    }
    finally
    {
    	// ctxMgr stays null if getInstance failed, so there is nothing to release.
    	if(ctxMgr != null)
    	{
    		ctxMgr.releaseContext();
    	}
    }
  }

  /**
   * Initialize module configuration information for the corresponding prefix and
   * patterns.
   * 
   * @param prefix
   *          the struts configuration prefix
   * @param paths
   *          the struts configuration file list
   */
  protected ModuleConfig initModuleConfig(String prefix, String paths) throws ServletException
  {
    ConfigurationService svc = ConfigurationServiceFactory.getInstance();
    // The size string is passed to Struts unchanged, e.g. the default "2500M".
    String maxFileSize = svc.getBbProperty("bbconfig.fileupload.max.filesize",
                                           DEFAULT_MAX_FILESIZE);
    ModuleConfig moduleConfig = super.initModuleConfig(prefix, paths);
    // Set after super.initModuleConfig, because the module config exists only from then on.
    moduleConfig.getControllerConfig().setMaxFileSize(maxFileSize);
    return moduleConfig;
  }

  private void registerConverters()
  {
    ConvertUtils.register(new IdConverter(), Id.class);
  }

  private void unregisterConverters()
  {
    ConvertUtils.deregister(Id.class);
  }
}
