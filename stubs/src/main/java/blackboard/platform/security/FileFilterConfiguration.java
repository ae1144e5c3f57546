// Stands in for the platform's class of the same name.
package blackboard.platform.security;

import blackboard.platform.config.ConfigurationService;
import blackboard.platform.config.ConfigurationServiceFactory;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which uploads are blocked and which are XSS-filtered, from comma lists in bb-config.properties.
 */
public class FileFilterConfiguration
{
  /**
   * Reads four comma lists once when constructed, skipping blank entries and trimming and
   * lower-casing the rest; queries compare lower-cased, and a null type counts as permitted and
   * unfiltered.
   */
  private final Set<String> _blockedMimeTypes = read("bbconfig.upload.blocked.mimetypes", "");
  private final Set<String> _blockedFileTypes = read("bbconfig.upload.blocked.filetypes", "");
  private final Set<String> _filteredMimeTypes = read("bbconfig.upload.filtered.mimetypes", "text/html");
  private final Set<String> _filteredFileTypes = read("bbconfig.upload.filtered.filetypes", "htm,html");

  public boolean isUploadPermittedMimeType(String mimeType)
  {
    return !contains(_blockedMimeTypes, mimeType);
  }

  public boolean isUploadPermittedFileType(String fileType)
  {
    return !contains(_blockedFileTypes, fileType);
  }

  public boolean isFilteredMimeType(String mimeType)
  {
    return contains(_filteredMimeTypes, mimeType);
  }

  public boolean isFilteredFileType(String fileType)
  {
    return contains(_filteredFileTypes, fileType);
  }

  private static boolean contains(Set<String> types, String type)
  {
    return null != type && types.contains(type.toLowerCase(Locale.ROOT));
  }

  private static Set<String> read(String key, String defaultValue)
  {
    ConfigurationService config = ConfigurationServiceFactory.getInstance();
    Set<String> types = new HashSet<String>();
    for (String type : config.getBbProperty(key, defaultValue).split(","))
    {
      if (!type.isBlank())
      {
        types.add(type.trim().toLowerCase(Locale.ROOT));
      }
    }
    return types;
  }
}
