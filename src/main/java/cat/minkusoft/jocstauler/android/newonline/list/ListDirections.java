/*
 * Supplies the navigation actions that lead away from the list screen. Each private action class
 * implements NavDirections: it pairs one fixed R.id action id with the arguments it writes into a
 * Bundle under fixed keys. Outside code reaches these classes through the shared Companion
 * factory. The static $default helpers fill any skipped optional arguments from a bit mask and
 * then call the matching plain factory method. The actions are immutable value objects whose
 * equals and hashCode cover every argument, so two requests with the same data compare equal.
 */
package cat.minkusoft.jocstauler.android.newonline.list;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ListDirections {
    /**
     * The one factory instance, created when the class loads. Passing null selects the public
     * marker constructor, which only delegates to the private one.
     */
    public static final ListDirectionsFactory Companion = new ListDirectionsFactory(null);

    /**
     * Action to the game screen, carrying the board id, the match id and a quick-match flag.
     */
    private static final class ActionListToGame implements NavDirections {
        private final String idBoard;
        private final String idMatch;
        private final boolean quickMatchJustStarted;
        private final int actionId;

        public ActionListToGame(String idBoard, String idMatch, boolean quickMatchJustStarted) {
            // A null id fails at once with an exception naming the parameter, so no action with a
            // null string is ever built.
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            this.idBoard = idBoard;
            this.idMatch = idMatch;
            this.quickMatchJustStarted = quickMatchJustStarted;
            // The id is fixed per class, so every instance targets the same navigation action.
            this.actionId = R.id.action_list_to_game;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // Builds a new Bundle on every call. The keys must match the argument names the
            // destination reads, or it will not find them.
            Bundle result = new Bundle();
            result.putString("idBoard", this.idBoard);
            result.putString("idMatch", this.idMatch);
            result.putBoolean("quickMatchJustStarted", this.quickMatchJustStarted);
            return result;
        }

        /**
         * Compares the type first, then the arguments in order. areEqual is null-safe, though the
         * constructor already excludes null.
         */
        public boolean equals(Object other) {
            if(this == other)
                return true;
            if(!(other instanceof ListDirections.ActionListToGame))
                return false;
            if(!Intrinsics.areEqual(this.idBoard, ((ListDirections.ActionListToGame)other).idBoard))
                return false;
            if(!Intrinsics.areEqual(this.idMatch, ((ListDirections.ActionListToGame)other).idMatch))
                return false;
            return this.quickMatchJustStarted == ((ListDirections.ActionListToGame)other).quickMatchJustStarted;
        }

        public int hashCode() {
            // Uses the usual 31 multiplier, and int overflow simply wraps. Example: with board
            // hash h1, match hash h2 and the flag true, the result is (h1*31+h2)*31+1231, since
            // Boolean.hashCode(true) is 1231.
            int result = this.idBoard.hashCode();
            result = result * 31 + this.idMatch.hashCode();
            return result * 31 + Boolean.hashCode(this.quickMatchJustStarted);
        }

        public String toString() {
            return "ActionListToGame(idBoard=" + this.idBoard + ", idMatch=" + this.idMatch + ", quickMatchJustStarted=" + this.quickMatchJustStarted + ')';
        }
    }

    /**
     * Action to the game-choice screen, with two flags and no string arguments.
     */
    private static final class ActionListToChooseGame implements NavDirections {
        private final boolean online;
        private final boolean newChallenge;
        private final int actionId;

        public ActionListToChooseGame(boolean online, boolean newChallenge) {
            super();
            this.online = online;
            this.newChallenge = newChallenge;
            this.actionId = R.id.action_list_to_chooseGame;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // Writes both flags every time, so the destination always receives explicit values.
            Bundle result = new Bundle();
            result.putBoolean("online", this.online);
            result.putBoolean("newChallenge", this.newChallenge);
            return result;
        }

        public boolean equals(Object other) {
            if(this == other)
                return true;
            if(!(other instanceof ListDirections.ActionListToChooseGame))
                return false;
            if(this.online != ((ListDirections.ActionListToChooseGame)other).online)
                return false;
            return this.newChallenge == ((ListDirections.ActionListToChooseGame)other).newChallenge;
        }

        public int hashCode() {
            // Example: online true and newChallenge false give 1231*31+1237 = 39398.
            int result = Boolean.hashCode(this.online);
            return result * 31 + Boolean.hashCode(this.newChallenge);
        }

        public String toString() {
            return "ActionListToChooseGame(online=" + this.online + ", newChallenge=" + this.newChallenge + ')';
        }
    }

    /**
     * Action to the online-mates screen, carrying a board id and a players string.
     */
    private static final class ActionListToOnlineMates implements NavDirections {
        private final String boardId;
        private final String players;
        private final int actionId;

        public ActionListToOnlineMates(String boardId, String players) {
            Intrinsics.checkNotNullParameter(boardId, "boardId");
            Intrinsics.checkNotNullParameter(players, "players");
            this.boardId = boardId;
            this.players = players;
            this.actionId = R.id.action_list_to_onlineMates;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // This action uses the key boardId, not idBoard as the game action does, so the
            // destination must read that exact name.
            result.putString("boardId", this.boardId);
            result.putString("players", this.players);
            return result;
        }

        public boolean equals(Object other) {
            if(this == other)
                return true;
            if(!(other instanceof ListDirections.ActionListToOnlineMates))
                return false;
            if(!Intrinsics.areEqual(this.boardId, ((ListDirections.ActionListToOnlineMates)other).boardId))
                return false;
            return Intrinsics.areEqual(this.players, ((ListDirections.ActionListToOnlineMates)other).players);
        }

        public int hashCode() {
            int result = this.boardId.hashCode();
            return result * 31 + this.players.hashCode();
        }

        public String toString() {
            return "ActionListToOnlineMates(boardId=" + this.boardId + ", players=" + this.players + ')';
        }
    }

    /**
     * Builds the list-screen actions. Callers get them as the plain NavDirections interface.
     */
    public static final class ListDirectionsFactory {
        // Bit 1 of mask selects the default for online, bit 2 the default for newChallenge
        public static NavDirections toChooseGame$default(ListDirectionsFactory factory, boolean online, boolean newChallenge, int mask, Object marker) {
            // The marker argument is never read. Example: mask 3 forces online to true and
            // newChallenge to false, whatever values were passed. Mask 0 keeps both values.
            if((mask & 1) != 0) {
                online = true;
            }

            if((mask & 2) != 0) {
                newChallenge = false;
            }

            return factory.toChooseGame(online, newChallenge);
        }

        /**
         * Needs no null checks because both arguments are primitives.
         */
        public final NavDirections toChooseGame(boolean online, boolean newChallenge) {
            return new ActionListToChooseGame(online, newChallenge);
        }

        // Bit 3 of mask selects the default for quickMatchJustStarted
        public static NavDirections toGame$default(ListDirectionsFactory factory, String idBoard, String idMatch, boolean quickMatchJustStarted, int mask, Object marker) {
            // Example: mask 4 sets the flag to false. The two ids are always taken as passed, so
            // they stay required.
            if((mask & 4) != 0) {
                quickMatchJustStarted = false;
            }

            return factory.toGame(idBoard, idMatch, quickMatchJustStarted);
        }

        public final NavDirections toGame(String idBoard, String idMatch, boolean quickMatchJustStarted) {
            // These checks repeat the constructor's checks, so a null id fails here before any
            // object is built.
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            return new ActionListToGame(idBoard, idMatch, quickMatchJustStarted);
        }

        /**
         * Both strings are required, and a null one fails before construction.
         */
        public final NavDirections toOnlineMates(String boardId, String players) {
            Intrinsics.checkNotNullParameter(boardId, "boardId");
            Intrinsics.checkNotNullParameter(players, "players");
            return new ActionListToOnlineMates(boardId, players);
        }

        /**
         * Private, so instances come only through the marker constructor used for Companion.
         */
        private ListDirectionsFactory() {
        }

        /**
         * The marker is ignored; it only gives this constructor a signature distinct from the
         * private one.
         */
        public ListDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
