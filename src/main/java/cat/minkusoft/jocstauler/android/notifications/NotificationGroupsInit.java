/*
 * Declares a static setup entry point whose body does nothing.
 */
package cat.minkusoft.jocstauler.android.notifications;

public abstract class NotificationGroupsInit {
    public static void setup() {
    }
}
