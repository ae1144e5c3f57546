// Stands in for the platform's class of the same name.
package blackboard.persist;

import java.util.regex.Pattern;

/**
 * An object's identifier, written externally as "_key_1".
 */
public class Id
{
  private static final Pattern EXTERNAL_ID = Pattern.compile("_\\d+_\\d+");

  private DataType _dataType;
  private final String _externalString;

  private Id(DataType dataType, String externalString)
  {
    _dataType = dataType;
    _externalString = externalString;
  }

  /**
   * Parses an external id such as "_12_1".
   *
   * @throws PersistenceException if the string is not an external id
   */
  public static Id generateId(DataType dataType, String id) throws PersistenceException
  {
    if (null == id || !EXTERNAL_ID.matcher(id).matches())
    {
      throw new PersistenceException("Invalid id: " + id);
    }
    return new Id(dataType, id);
  }

  public static boolean isValid(Id id)
  {
    return null != id && id.isSet();
  }

  public boolean isSet()
  {
    return null != _externalString;
  }

  public DataType getDataType()
  {
    return _dataType;
  }

  public void setDataType(DataType dataType)
  {
    _dataType = dataType;
  }

  public String toExternalString()
  {
    return _externalString;
  }
}
