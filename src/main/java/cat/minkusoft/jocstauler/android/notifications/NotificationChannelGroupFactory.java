/*
 * Wraps the platform NotificationChannelGroup constructor, passing the group id and name through
 * unchanged.
 */
package cat.minkusoft.jocstauler.android.notifications;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroupFactory {
    public static NotificationChannelGroup createGroup(String idGroup, CharSequence name) {
        return new NotificationChannelGroup(idGroup, name);
    }
}
