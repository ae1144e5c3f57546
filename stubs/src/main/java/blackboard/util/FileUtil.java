// Stands in for the platform's class of the same name.
package blackboard.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileUtil
{
  /**
   * @return the part after the last dot, or "" if there is none
   */
  public static String getFileExtension(String fileName)
  {
    int dot = fileName.lastIndexOf('.');
    return (dot < 0) ? "" : fileName.substring(dot + 1);
  }

  /**
   * Rewrites the file through XSSUtil.
   */
  public static void xssFilterFile(File file) throws IOException
  {
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    Files.write(file.toPath(), XSSUtil.filter(text, true).getBytes(StandardCharsets.UTF_8));
  }
}
