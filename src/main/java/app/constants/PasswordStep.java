/*
 * Five enum constants naming steps for setting or modifying a password.
 */
package app.constants;

public enum PasswordStep
{
    SET,
    RE_ENTER,

    MODIFY,
    MODIFY_NEW,
    CONFIRM;
}
