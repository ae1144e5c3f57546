// Stands in for the platform's class of the same name.
package blackboard.platform.security;

/**
 * The access manager, exposed to pages as the accessManager request attribute.
 */
public class AccessManagerService
{
}
