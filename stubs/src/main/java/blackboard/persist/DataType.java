// Stands in for the platform's class of the same name.
package blackboard.persist;

/**
 * The kind of object an Id points at.
 */
public class DataType
{
  /** The data type of an Id whose kind is not known. */
  public static final DataType NULL_DATA_TYPE = new DataType("NULL");

  private final String _name;

  public DataType(String name)
  {
    _name = name;
  }
}
