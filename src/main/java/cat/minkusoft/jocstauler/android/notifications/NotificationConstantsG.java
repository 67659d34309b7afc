/*
 * Declares an abstract class with no members, so it holds nothing.
 */
package cat.minkusoft.jocstauler.android.notifications;

public abstract class NotificationConstantsG {
}
