/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package blackboard.struts;

public class AttributeNotFoundException extends Exception
{
  private static final long serialVersionUID = -4662086303953616201L;

  public AttributeNotFoundException() 
  {
    super();
  }

  public AttributeNotFoundException(String message) 
  {
    super(message);
  }
}
