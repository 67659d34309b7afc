/*
 * Provides the single argument-free navigation action from the online-mates screen, through a
 * shared Companion factory that returns a plain ActionOnlyNavDirections.
 */
package cat.minkusoft.jocstauler.android.newonline.list;

import cat.minkusoft.parxis.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class OnlineMatesDirections {
    public static final OnlineMatesDirectionsFactory Companion = new OnlineMatesDirectionsFactory(null);

    public static final class OnlineMatesDirectionsFactory {
        /**
         * Returns a new action object on each call. It carries only the action id and no Bundle
         * arguments.
         */
        public final NavDirections toProfile() {
            return new ActionOnlyNavDirections(R.id.action_onlineMates_to_profile);
        }

        private OnlineMatesDirectionsFactory() {
        }

        public OnlineMatesDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
