// Stands in for the platform's class of the same name.
package blackboard.platform.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Platform settings, read once from bb-config.properties on the classpath.
 */
public class ConfigurationService
{
  private final Properties _properties = load("bb-config.properties");

  /**
   * @return the setting, or defaultValue when the key is absent
   */
  public String getBbProperty(String key, String defaultValue)
  {
    return _properties.getProperty(key, defaultValue);
  }

  /**
   * Reads a properties file from the classpath; an absent file gives no properties.
   */
  public static Properties load(String resource)
  {
    Properties properties = new Properties();
    try (InputStream in = ConfigurationService.class.getClassLoader().getResourceAsStream(resource))
    {
      if (null != in)
      {
        properties.load(in);
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return properties;
  }
}
