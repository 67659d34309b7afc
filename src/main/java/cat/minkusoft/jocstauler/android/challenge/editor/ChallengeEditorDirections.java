/*
 * Builds the two navigation actions that leave the challenge editor screen. Callers go through the
 * shared Companion factory, which returns a NavDirections; its action id picks the route in the
 * navigation graph and its Bundle carries the arguments to the destination. Both action classes
 * are immutable value objects, and their equality and hashing cover only the argument fields
 * because the id is fixed per class. The static mask helpers give flagged parameters fixed values
 * before they delegate to the matching factory method.
 */
package cat.minkusoft.jocstauler.android.challenge.editor;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import cat.minkusoft.parxis.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Serves only as a holder: its members are the static Companion factory and the two private action
 * classes that the factory returns.
 */
public abstract class ChallengeEditorDirections {
    /**
     * A single shared factory, created when the class loads; the null it passes is the marker
     * argument, which nothing reads.
     */
    public static final ChallengeEditorDirectionsFactory Companion = new ChallengeEditorDirectionsFactory(null);

    public static final class ChallengeEditorDirectionsFactory {
        /**
         * The marker is never read and the call just runs the private constructor, so passing null
         * is fine.
         */
        public ChallengeEditorDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }

        private ChallengeEditorDirectionsFactory() {}

        /**
         * Returns a new action on every call, so two calls with the same flags give objects that
         * are equal but not identical.
         */
        public final NavDirections toChooseGame(boolean newChallenge, boolean online) {
            return new ChallengeEditorToChooseGameAction(newChallenge, online);
        }

        // Applies the default argument values for every bit set in mask.
        public static NavDirections toChooseGame$default(ChallengeEditorDirectionsFactory challengeEditorDirectionsFactory, boolean newChallenge, boolean online, int mask, Object marker) {
            // Bit 1 stands for the first flag and bit 2 for the second. For example, mask 3 turns
            // a (false, true) call into toChooseGame(true, false), while mask 0 keeps both values
            // as passed. The marker argument is not read.
            if ((mask & 1) != 0) {
                newChallenge = true;
            }
            if ((mask & 2) != 0) {
                online = false;
            }
            return challengeEditorDirectionsFactory.toChooseGame(newChallenge, online);
        }

        /**
         * idBoard is checked at once, so a null board id fails at this call rather than later
         * inside the action; idBdd and challengeJson pass through unchanged, and challengeJson may
         * be null.
         */
        public final NavDirections toGame(String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ChallengeEditorToGameAction(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }

        // Applies the default argument values for every bit set in mask.
        public static NavDirections toGame$default(ChallengeEditorDirectionsFactory challengeEditorDirectionsFactory, String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge, int mask, Object marker) {
            // Bits 8, 16 and 32 map to the fourth, fifth and sixth parameters, and no lower bit is
            // tested, so idBoard, idBdd and challengeJson always come from the caller. Mask 24,
            // for instance, forces newChallenge and editChallenge to false and leaves tryChallenge
            // as given.
            if ((mask & 8) != 0) {
                newChallenge = false;
            }
            if ((mask & 16) != 0) {
                editChallenge = false;
            }
            if ((mask & 32) != 0) {
                tryChallenge = false;
            }
            return challengeEditorDirectionsFactory.toGame(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }
    }

    /**
     * Immutable action that carries two flags to the choose-game destination.
     */
    private static final class ChallengeEditorToChooseGameAction implements NavDirections {
        private final int actionId;
        private final boolean newChallenge;
        private final boolean online;

        public ChallengeEditorToChooseGameAction(boolean newChallenge, boolean online) {
            this.newChallenge = newChallenge;
            this.online = online;
            // Every instance gets the same id, which is why equals and hashCode leave it out.
            this.actionId = R.id.action_challenges_editor_to_chooseGame;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is filled on each call, so any change a caller makes to it never
            // reaches the action's fields.
            Bundle bundle = new Bundle();
            bundle.putBoolean("newChallenge", this.newChallenge);
            bundle.putBoolean("online", this.online);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChallengeEditorToChooseGameAction)) {
                return false;
            }
            ChallengeEditorToChooseGameAction challengeEditorToChooseGameAction = (ChallengeEditorToChooseGameAction) other;
            return this.newChallenge == challengeEditorToChooseGameAction.newChallenge && this.online == challengeEditorToChooseGameAction.online;
        }

        @Override
        public int hashCode() {
            // Combines the flags with the 31 multiplier used throughout these classes; with
            // newChallenge true and online false the result is 1231 * 31 + 1237 = 39398.
            return (Boolean.hashCode(this.newChallenge) * 31) + Boolean.hashCode(this.online);
        }

        @Override
        public String toString() {
            return "ActionChallengesEditorToChooseGame(newChallenge=" + this.newChallenge
                    + ", online=" + this.online + ")";
        }
    }

    /**
     * Immutable action that carries a board id, a numeric id, an optional challenge JSON string
     * and three mode flags to the game destination.
     */
    private static final class ChallengeEditorToGameAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final long bddId;
        private final String challengeJson;
        private final boolean newChallenge;
        private final boolean editChallenge;
        private final boolean tryChallenge;

        public ChallengeEditorToGameAction(String idBoard,
                                          long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            // Repeats the null check from toGame, so the class keeps a non-null board id however
            // it is built, and hashCode relies on that.
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.boardId = idBoard;
            this.bddId = idBdd;
            this.challengeJson = challengeJson;
            this.newChallenge = newChallenge;
            this.editChallenge = editChallenge;
            this.tryChallenge = tryChallenge;
            this.actionId = R.id.action_challenges_editor_to_game;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("idBoard", this.boardId);
            bundle.putLong("idBdd", this.bddId);
            // A null challengeJson is stored as a null entry under its key, not skipped.
            bundle.putString("challengeJson", this.challengeJson);
            bundle.putBoolean("newChallenge", this.newChallenge);
            bundle.putBoolean("editChallenge", this.editChallenge);
            bundle.putBoolean("tryChallenge", this.tryChallenge);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChallengeEditorToGameAction)) {
                return false;
            }
            ChallengeEditorToGameAction challengeEditorToGameAction = (ChallengeEditorToGameAction) other;
            // Intrinsics.areEqual is null-safe, so two actions whose challengeJson values are both
            // null compare equal.
            return Intrinsics.areEqual(this.boardId, challengeEditorToGameAction.boardId)
                    && this.bddId == challengeEditorToGameAction.bddId && Intrinsics.areEqual(this.challengeJson, challengeEditorToGameAction.challengeJson)
                    && this.newChallenge == challengeEditorToGameAction.newChallenge
                    && this.editChallenge == challengeEditorToGameAction.editChallenge
                    && this.tryChallenge == challengeEditorToGameAction.tryChallenge;
        }

        @Override
        public int hashCode() {
            // boardId can be hashed directly because the constructor rejects null, while a null
            // challengeJson adds 0 at its position; each step multiplies the running total by 31
            // before adding the next field.
            return (((((((((this.boardId.hashCode() * 31) + Long.hashCode(this.bddId))
                    * 31) + (this.challengeJson == null ? 0 : this.challengeJson.hashCode()))
                    * 31) + Boolean.hashCode(this.newChallenge)) * 31)
                    + Boolean.hashCode(this.editChallenge)) * 31)
                    + Boolean.hashCode(this.tryChallenge);
        }

        @Override
        public String toString() {
            return "ActionChallengesEditorToGame(idBoard=" + this.boardId + ", idBdd="
                    + this.bddId + ", challengeJson=" + this.challengeJson
                    + ", newChallenge=" + this.newChallenge + ", editChallenge="
                    + this.editChallenge + ", tryChallenge=" + this.tryChallenge + ")";
        }
    }
}
