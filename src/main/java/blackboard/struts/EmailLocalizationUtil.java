package blackboard.struts;

import blackboard.data.course.Group;
import blackboard.data.user.User;
import blackboard.persist.user.UserEmailView;
import blackboard.platform.intl.BbLocale;

import java.util.List;

/**
 * EmailLocalizationUtil - Utility for working with the
 * UserEmailView with Localized Resources. Contains Constants to be used
 * with Bundle and JSPs
 *
 */
public class EmailLocalizationUtil
{
  /**
   * Resource bundle names.
   */
  public static final String EMAIL_BUNDLE = "email";
  public static final String NAV_ITEM_BUNDLE = "navigation_item";
  /**
   * Parameter and attribute names shared by the email actions and JSPs.
   */
  public static final String COURSE_ID = "course_id";
  public static final String NAV_ITEM = "navItem";
  public static final String GROUP_ID = "group_id";
  public static final String DEFAULT_ID = "default_id";
  public static final String GROUP_SET_ID = "group_set_id";
  public static final String PRESELECTED_USER_ID = "preselected_user_id";
  public static final String MULTISELECT_LEFT_AVAIL = "multiselect_left_avail";
  public static final String MULTISELECT_RIGHT_SELECT = "multiselect_right_select";
  public static final String INVALID_USERS_OR_GROUPS_LIST = "invalid_users_or_groups_list";
  public static final String ALL_USERS_OR_GROUPS_LIST = "all_users_or_groups_list";
  public static final String RECEIPT_STATUS_MESSAGE = "statusMessage";
  public static final String RECEIPT_TITLE = "receiptTitle";
  public static final String RECEIPT_TYPE = "receiptType";
  public static final String RECEIPT_HANDLE = "receiptHandle";
      
  /**
   * The list of Users who are values for the multiselect_right_selects.
   */
  public static final String MULTISELECT_USERS_SELECTED = "USERS_SELECTED";
  
  /**
   * The list of Users who are values for the multiselect_left_avail.
   */
  public static final String MULTISELECT_USERS_AVAIL = "USERS_AVAIL";
  
  /**
   * The list of Users who are values for the multiselect_right_value.
   */
  public static final String MULTISELECT_USERS_IN_SELECT_BOX = "multiselect_right_values";
  
  public static final String COURSE_SEND_EMAIL_FAMILY = "send_email";
  public static final String COURSE_CONTROL_PANEL_SEND_EMAIL_FAMILY = "cp_send_email";
  public static final String NAV_LABEL_EXT = ".label";
  public static final String SUCCESS = "SUCCESS";
  public static final String FAIL = "FAIL";
  public static final String EMAIL_COMPOSITION_PG_FWD = "displayEmail";
  public static final String EMAIL_RECEIPT_FWD = "emailReceipt";
  public static final String NAME_SEPARATOR_COMPOSITION_PG = "; ";
  public static final String HTML_NEW_LINE = "<br>";
  /**
   * Configuration property key, not a count.
   */
  public static final String MAX_RECIPIENTS_TO_LIST =
      "bbconfig.email.max.recipients.sendemail.page";
  
  
  
  /**
   * Constructs a single string composed of the localized names
   * of the users. The names are separated by the separator string
   * @param locale  The RequestLocale
   * @param users  the UserEmailViews
   * @param separator the separator to use in between the names.
   * @return the string of names.
   */
  public static String getLocalizedNamesStrFromUserList(BbLocale locale, List<UserEmailView> users, String separator)
  {
    // A null or empty list gives "". The separator goes only between entries, e.g. three users
    // with "; " give "A; B; C".
    StringBuffer names = new StringBuffer();
    if(null != users && !users.isEmpty())
    {
      final int lastElementIndex = users.size() - 1;
      for(int i = 0; i < users.size(); i++)
      {
        // A null entry gives an empty name but still gets its separator, e.g. "A; ; C".
        names.append(getLocalizedNameFromUserObj(locale, users.get(i)));
        if(i != lastElementIndex)
        {
          names.append(separator);
        }
      }
    }
    return names.toString();
  }
  
  /**
   * Constructs a single string composed of the titles
   * of the groups. The titles are separated by the separator string
   * @param groups  the groups
   * @param separator the separator to use in between the titles.
   * @return the string of titles.
   */
  public static String getGroupNamesStrGroupList(List<Group> groups, String separator)
  {
    StringBuffer names = new StringBuffer();
    if(null != groups && !groups.isEmpty())
    {
      
      final int lastElementIndex = groups.size() - 1;
      for(int i = 0; i < groups.size(); i++)
      {
        Group g = groups.get(i);
        // A null group is skipped together with its separator. If the last group is null, the
        // previous separator stays, e.g. [A, B, null] gives "A; B; ".
        if(null != g)
        {
          // A null title is appended as the text "null".
          names.append(g.getTitle());
          if(i != lastElementIndex)
          {
            names.append(separator);
          }
        }
      }
    }
    return names.toString();
  }


  /**
   * Formats <code>User</code> object name
   *
   * @param locale
   *            The Localized object to handle formating
   * @param user  
   *            The User object
   *
   * @return The Formated <code>User</code> name
   */
  public static String getLocalizedNameFromUserObj(BbLocale locale, User user)
  {
    // Wraps the user, so both overloads share one formatting path.
    UserEmailView emailView = new UserEmailView(user);
    return getLocalizedNameFromUserObj(locale, emailView);
  }

  /**
   * Formats <code>UserEmailView</code> object name
   *
   * @param locale
   *            The Localized object to handle formating
   * @param user  
   *            The UserEmailView object
   *
   * @return The Formated <code>UserEmailView</code> name
   */
  public static String getLocalizedNameFromUserObj(BbLocale locale, UserEmailView user)
  {
    // A null user gives an empty name. locale must not be null.
    if (null == user)
    {
      return "";
    }

    // Two passes: the extended surname is formatted first and then used as the family name for the
    // short form.
    String localizedLastName = locale.formatName(user.getGivenName(),
                              user.getMiddleName(),
                              user.getFamilyName(),
                              user.getTitle(),
                              user.getOtherName(),
                              user.getSuffix(),
                              BbLocale.Name.EXTENDED_SURNAME);
                              
    return locale.formatName(user.getGivenName(),
                                               user.getMiddleName(),
                                               localizedLastName,
                                               user.getTitle(),
                                               user.getOtherName(),
                                               user.getSuffix(),
                                               BbLocale.Name.SHORT_SURNAME);
  }
}
