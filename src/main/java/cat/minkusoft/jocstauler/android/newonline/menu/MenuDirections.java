/*
 * Supplies the navigation actions that leave the online menu, through the shared Companion
 * factory. Game and game-choice actions are private NavDirections classes that pack their
 * arguments into a Bundle under fixed keys. List and profile carry no arguments, so they use
 * ActionOnlyNavDirections. The $default helpers apply the defaults selected in a bit mask before
 * calling the plain methods. The action objects are immutable and compare by value.
 */
package cat.minkusoft.jocstauler.android.newonline.menu;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MenuDirections {
    /**
     * Shared factory instance, built at class load through the marker constructor.
     */
    public static final MenuDirectionsFactory Companion = new MenuDirectionsFactory(null);

    public static final class MenuDirectionsFactory {
        /**
         * Game action started from the menu. Its Bundle keys match the list screen's game action,
         * but its action id differs.
         */
        private static final class ActionOnlineMenuToGame implements NavDirections {
            private final String idBoard;
            private final String idMatch;
            private final boolean quickMatchJustStarted;
            private final int actionId;

            public ActionOnlineMenuToGame(String idBoard, String idMatch, boolean quickMatchJustStarted) {
                // Null ids fail immediately with an exception naming the parameter.
                Intrinsics.checkNotNullParameter(idBoard, "idBoard");
                Intrinsics.checkNotNullParameter(idMatch, "idMatch");
                this.idBoard = idBoard;
                this.idMatch = idMatch;
                this.quickMatchJustStarted = quickMatchJustStarted;
                this.actionId = R.id.action_onlineMenu_to_game;
            }

            @Override
            public int getActionId() {
                return this.actionId;
            }

            @Override
            public Bundle getArguments() {
                // Builds a new Bundle on each call. The keys idBoard, idMatch and
                // quickMatchJustStarted are what the destination must read.
                Bundle result = new Bundle();
                result.putString("idBoard", this.idBoard);
                result.putString("idMatch", this.idMatch);
                result.putBoolean("quickMatchJustStarted", this.quickMatchJustStarted);
                return result;
            }

            /**
             * Checks identity, then type, then each argument in turn. Objects of the list screen's
             * similar class never compare equal to this one.
             */
            public boolean equals(Object other) {
                if(this == other)
                    return true;
                if(!(other instanceof MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToGame))
                    return false;
                if(!Intrinsics.areEqual(this.idBoard, ((MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToGame)other).idBoard))
                    return false;
                if(!Intrinsics.areEqual(this.idMatch, ((MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToGame)other).idMatch))
                    return false;
                return this.quickMatchJustStarted == ((MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToGame)other).quickMatchJustStarted;
            }

            public int hashCode() {
                // Combines the field hashes with factor 31. Example: h1, h2 and false give
                // (h1*31+h2)*31+1237.
                int result = this.idBoard.hashCode();
                result = result * 31 + this.idMatch.hashCode();
                return result * 31 + Boolean.hashCode(this.quickMatchJustStarted);
            }

            public String toString() {
                return "ActionOnlineMenuToGame(idBoard=" + this.idBoard + ", idMatch=" + this.idMatch + ", quickMatchJustStarted=" + this.quickMatchJustStarted + ')';
            }
        }

        /**
         * Game-choice action started from the menu, holding two flags.
         */
        private static final class ActionOnlineMenuToChooseGame implements NavDirections {
            private final boolean online;
            private final boolean newChallenge;
            private final int actionId;

            public ActionOnlineMenuToChooseGame(boolean online, boolean newChallenge) {
                super();
                this.online = online;
                this.newChallenge = newChallenge;
                this.actionId = R.id.action_onlineMenu_to_chooseGame;
            }

            @Override
            public int getActionId() {
                return this.actionId;
            }

            @Override
            public Bundle getArguments() {
                // Both flags are always written, so no default has to be assumed on the receiving
                // side.
                Bundle result = new Bundle();
                result.putBoolean("online", this.online);
                result.putBoolean("newChallenge", this.newChallenge);
                return result;
            }

            public boolean equals(Object other) {
                if(this == other)
                    return true;
                if(!(other instanceof MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToChooseGame))
                    return false;
                if(this.online != ((MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToChooseGame)other).online)
                    return false;
                return this.newChallenge == ((MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToChooseGame)other).newChallenge;
            }

            public int hashCode() {
                // Example: false and true give 1237*31+1231 = 39578.
                int result = Boolean.hashCode(this.online);
                return result * 31 + Boolean.hashCode(this.newChallenge);
            }

            public String toString() {
                return "ActionOnlineMenuToChooseGame(online=" + this.online + ", newChallenge=" + this.newChallenge + ')';
            }
        }

        // Bit 1 of mask selects the default for online, bit 2 the default for newChallenge
        public static NavDirections toChooseGame$default(MenuDirectionsFactory factory, boolean online, boolean newChallenge, int mask, Object marker) {
            // The marker is unused. Example: mask 2 keeps the online value passed in and forces
            // newChallenge to false.
            if((mask & 1) != 0) {
                online = true;
            }

            if((mask & 2) != 0) {
                newChallenge = false;
            }

            return factory.toChooseGame(online, newChallenge);
        }

        public final NavDirections toChooseGame(boolean online, boolean newChallenge) {
            return new MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToChooseGame(online, newChallenge);
        }

        // Bit 3 of mask selects the default for quickMatchJustStarted
        public static NavDirections toGame$default(MenuDirectionsFactory factory, String idBoard, String idMatch, boolean quickMatchJustStarted, int mask, Object marker) {
            // Only the flag has a default. Example: mask 4 with any flag value yields false.
            if((mask & 4) != 0) {
                quickMatchJustStarted = false;
            }

            return factory.toGame(idBoard, idMatch, quickMatchJustStarted);
        }

        public final NavDirections toGame(String idBoard, String idMatch, boolean quickMatchJustStarted) {
            // These checks fire before construction, so a null id never reaches the action class.
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            return new MenuDirections.MenuDirectionsFactory.ActionOnlineMenuToGame(idBoard, idMatch, quickMatchJustStarted);
        }

        public final NavDirections toList() {
            // Returns an action with only its id and no arguments.
            return new ActionOnlyNavDirections(R.id.action_onlineMenu_to_list);
        }

        /**
         * Also argument-free, like toList.
         */
        public final NavDirections toProfile() {
            return new ActionOnlyNavDirections(R.id.action_onlineMenu_to_profile);
        }

        /**
         * Private, so the only instance is the Companion built through the marker constructor.
         */
        private MenuDirectionsFactory() {
        }

        public MenuDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
