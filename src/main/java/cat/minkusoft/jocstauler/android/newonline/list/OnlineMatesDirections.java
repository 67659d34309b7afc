package cat.minkusoft.jocstauler.android.newonline.list;

import cat.minkusoft.parxis.R;

import navigation.ActionOnlyNavigation;
import navigation.NavigationAction;

import runtime.ConstructorMarker;

/**
 * Actions leaving the online mates screen. There is only one, carrying no arguments.
 */
public abstract class OnlineMatesDirections {
    public static final OnlineMatesDirectionsFactory Companion = new OnlineMatesDirectionsFactory(null);

    public static final class OnlineMatesDirectionsFactory {
        public final NavigationAction toProfile() {
            // No data is passed, so a bare action-id wrapper is enough.
            return new ActionOnlyNavigation(R.id.action_onlineMates_to_profile);
        }

        private OnlineMatesDirectionsFactory() {
        }

        public OnlineMatesDirectionsFactory(ConstructorMarker marker) {
            this();
        }
    }
}
