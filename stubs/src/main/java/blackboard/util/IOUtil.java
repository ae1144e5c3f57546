// Stands in for the platform's class of the same name.
package blackboard.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IOUtil
{
  public static void writeInputStreamToOutputStream(InputStream in, OutputStream out, int bufferSize)
    throws IOException
  {
    byte[] buffer = new byte[bufferSize];
    int read;
    while ((read = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, read);
    }
  }

  /**
   * Closes the stream if there is one, ignoring a failure.
   */
  public static void silentClose(Closeable closeable)
  {
    if (null != closeable)
    {
      try
      {
        closeable.close();
      }
      catch (IOException ignore)
      {
      }
    }
  }
}
