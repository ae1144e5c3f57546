// Stands in for the platform's class of the same name.
package blackboard.data.course;

/**
 * A course group, known here by its title.
 */
public class Group
{
  private final String _title;

  public Group(String title)
  {
    _title = title;
  }

  public String getTitle()
  {
    return _title;
  }
}
