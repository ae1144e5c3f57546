// Stands in for the platform's class of the same name.
package blackboard.data.user;

import blackboard.persist.Id;

/**
 * A user: its Id, whether it is a guest, and the parts of its name.
 */
public class User
{
  private Id _id;
  private boolean _guest;
  private String _givenName;
  private String _middleName;
  private String _familyName;
  private String _title;
  private String _otherName;
  private String _suffix;

  public Id getId() { return _id; }
  public void setId(Id id) { _id = id; }
  public boolean isGuest() { return _guest; }
  public void setGuest(boolean guest) { _guest = guest; }
  public String getGivenName() { return _givenName; }
  public void setGivenName(String givenName) { _givenName = givenName; }
  public String getMiddleName() { return _middleName; }
  public void setMiddleName(String middleName) { _middleName = middleName; }
  public String getFamilyName() { return _familyName; }
  public void setFamilyName(String familyName) { _familyName = familyName; }
  public String getTitle() { return _title; }
  public void setTitle(String title) { _title = title; }
  public String getOtherName() { return _otherName; }
  public void setOtherName(String otherName) { _otherName = otherName; }
  public String getSuffix() { return _suffix; }
  public void setSuffix(String suffix) { _suffix = suffix; }
}
