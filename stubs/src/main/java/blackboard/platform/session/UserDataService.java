// Stands in for the platform's class of the same name.
package blackboard.platform.session;

/**
 * Per-user values; temporary ones last as long as the session.
 */
public interface UserDataService
{
  /** How long a value is kept. */
  public enum Scope
  {
    TEMPORARY
  }

  /**
   * @return the value, or defaultValue when none is kept
   */
  String getString(String key, Scope scope, String defaultValue);

  /**
   * @return whether the value was saved
   */
  boolean setStringIgnoreError(String key, String value, Scope scope);
}
