// Stands in for the platform's class of the same name.
package blackboard.persist.user;

import blackboard.data.user.User;

/**
 * The name parts of a user, as an email lists them.
 */
public class UserEmailView
{
  private final String _givenName;
  private final String _middleName;
  private final String _familyName;
  private final String _title;
  private final String _otherName;
  private final String _suffix;

  public UserEmailView(User user)
  {
    _givenName = user.getGivenName();
    _middleName = user.getMiddleName();
    _familyName = user.getFamilyName();
    _title = user.getTitle();
    _otherName = user.getOtherName();
    _suffix = user.getSuffix();
  }

  public String getGivenName() { return _givenName; }
  public String getMiddleName() { return _middleName; }
  public String getFamilyName() { return _familyName; }
  public String getTitle() { return _title; }
  public String getOtherName() { return _otherName; }
  public String getSuffix() { return _suffix; }
}
