// Stands in for the platform's class of the same name.
package blackboard.platform.context;

import blackboard.platform.context.impl.ContextImpl;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the context of the request each thread is serving.
 */
public class ContextManager
{
  private final ThreadLocal<ContextImpl> _context = new ThreadLocal<ContextImpl>();

  /**
   * Makes the request's context. A context set before in the same request hands over its
   * temporary files.
   */
  public Context setContext(HttpServletRequest request)
  {
    ContextImpl context = new ContextImpl(request);
    ContextImpl previous = _context.get();
    if (null != previous)
    {
      context.getTemporaryFiles().addAll(previous.getTemporaryFiles());
    }
    _context.set(context);
    return context;
  }

  public Context getContext()
  {
    return _context.get();
  }

  /**
   * Deletes the context's temporary files and forgets it.
   */
  public void releaseContext()
  {
    ContextImpl context = _context.get();
    _context.remove();
    if (null != context)
    {
      for (File file : context.getTemporaryFiles())
      {
        file.delete();
      }
    }
  }
}
