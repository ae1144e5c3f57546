// Stands in for the platform's class of the same name.
package blackboard.util.upload;

import java.io.IOException;

/**
 * An upload of a blocked type.
 */
public class FileUploadTypeNotPermittedException extends IOException
{
  private static final long serialVersionUID = 1L;

  private FileUploadTypeNotPermittedException(String message)
  {
    super(message);
  }

  public static FileUploadTypeNotPermittedException create(String fileName)
  {
    return new FileUploadTypeNotPermittedException("Upload of this file type is not permitted: " + fileName);
  }
}
