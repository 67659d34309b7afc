/*
 * Builds the navigation actions that leave the choose-mates screen, toward choosing online
 * players, creating a challenge, an offline game or an online game. The shared Companion factory
 * checks the required string ids and returns a new private NavDirections object. Each object fixes
 * its route id in its constructor and writes its fields into a fresh Bundle when asked. The static
 * mask helpers substitute fixed values for flagged parameters before delegating, and their
 * defaults differ by route: newChallenge defaults to true for challenge creation but to false for
 * the offline game. Equality and hashing cover the argument fields only.
 */
package cat.minkusoft.jocstauler.android.newonline.choosemates;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import cat.minkusoft.parxis.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Acts as a holder for the shared factory and the four private action classes it returns.
 */
public abstract class ChooseMatesDirections {
    /**
     * Created once when the class loads, with the unread marker argument set to null.
     */
    public static final ChooseMatesDirectionsFactory Companion = new ChooseMatesDirectionsFactory(null);

    public static final class ChooseMatesDirectionsFactory {
        /**
         * The marker is never read; this constructor only forwards to the private one.
         */
        public ChooseMatesDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }

        private ChooseMatesDirectionsFactory() {}

        /**
         * turn is taken as a long and passed through untouched; only idBoard is checked for null.
         */
        public final NavDirections toChooseOnlineMates(long turn, String idBoard) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ChooseMatesToChooseOnlineMatesAction(turn, idBoard);
        }

        /**
         * Takes the same arguments as toOfflineGame but targets the create-challenge route;
         * challengeJson may be null.
         */
        public final NavDirections toCreateChallenge(String idBoard, long idBdd, String challengeJson,
                                                     boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ChooseMatesToCreateChallengeAction(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }

        // Applies the default argument values for every bit set in mask.
        public static NavDirections toCreateChallenge$default(ChooseMatesDirectionsFactory chooseMatesDirectionsFactory, String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge, int mask, Object marker) {
            // Bits 8, 16 and 32 stand for the fourth to sixth parameters, and here newChallenge
            // defaults to true. So mask 56 turns any call into newChallenge true, editChallenge
            // false and tryChallenge false. The first three parameters are never replaced, and the
            // marker is not read.
            if ((mask & 8) != 0) {
                newChallenge = true;
            }
            if ((mask & 16) != 0) {
                editChallenge = false;
            }
            if ((mask & 32) != 0) {
                tryChallenge = false;
            }
            return chooseMatesDirectionsFactory.toCreateChallenge(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }

        /**
         * Checks idBoard and wraps all six arguments, unchanged, in a new offline-game action.
         */
        public final NavDirections toOfflineGame(String idBoard, long idBdd, String challengeJson,
                                                 boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ChooseMatesToOfflineGameAction(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }

        // Applies the default argument values for every bit set in mask.
        public static NavDirections toOfflineGame$default(ChooseMatesDirectionsFactory chooseMatesDirectionsFactory, String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge, int mask, Object marker) {
            // Uses the same bit layout as toCreateChallenge$default but defaults newChallenge to
            // false, so the same mask 56 gives false, false and false here.
            if ((mask & 8) != 0) {
                newChallenge = false;
            }
            if ((mask & 16) != 0) {
                editChallenge = false;
            }
            if ((mask & 32) != 0) {
                tryChallenge = false;
            }
            return chooseMatesDirectionsFactory.toOfflineGame(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
        }

        /**
         * Both ids must be non-null; the flag is copied as given.
         */
        public final NavDirections toOnlineGame(String idBoard, String idMatch,
                                                boolean quickMatchJustStarted) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            return new ChooseMatesToOnlineGameAction(idBoard, idMatch, quickMatchJustStarted);
        }

        // Applies the default argument value when bit 4 is set in mask.
        public static NavDirections toOnlineGame$default(ChooseMatesDirectionsFactory chooseMatesDirectionsFactory, String idBoard, String idMatch, boolean quickMatchJustStarted, int mask, Object marker) {
            // Bit 4 stands for quickMatchJustStarted, which defaults to false here, so mask 4 with
            // true passed yields false. idBoard and idMatch always come from the caller.
            if ((mask & 4) != 0) {
                quickMatchJustStarted = false;
            }
            return chooseMatesDirectionsFactory.toOnlineGame(idBoard, idMatch, quickMatchJustStarted);
        }
    }

    /**
     * Immutable action that carries a turn number and a board id to the destination for choosing
     * online players.
     */
    private static final class ChooseMatesToChooseOnlineMatesAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final long turn;

        public ChooseMatesToChooseOnlineMatesAction(long turn, String idBoard) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.turn = turn;
            this.boardId = idBoard;
            // Every instance shares this id, which is why equals and hashCode skip it.
            this.actionId = R.id.action_chooseMates_to_chooseOnlineMates;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Written with putLong, so turn keeps its full 64-bit range in the Bundle.
            bundle.putLong("turn", this.turn);
            bundle.putString("idBoard", this.boardId);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChooseMatesToChooseOnlineMatesAction)) {
                return false;
            }
            ChooseMatesToChooseOnlineMatesAction chooseMatesToChooseOnlineMatesAction = (ChooseMatesToChooseOnlineMatesAction) other;
            // Compares the primitive turn directly and the board id by value.
            return this.turn == chooseMatesToChooseOnlineMatesAction.turn
                    && Intrinsics.areEqual(this.boardId, chooseMatesToChooseOnlineMatesAction.boardId);
        }

        @Override
        public int hashCode() {
            // Long.hashCode folds the upper 32 bits into the lower ones; for turn 2 and a board id
            // hash h, the result is 2 * 31 + h = 62 + h.
            return (Long.hashCode(this.turn) * 31) + this.boardId.hashCode();
        }

        @Override
        public String toString() {
            return "ActionChooseMatesToChooseOnlineMates(turn=" + this.turn + ", idBoard=" + this.boardId + ")";
        }
    }

    /**
     * Immutable action that carries a board id, a numeric id, an optional challenge JSON string
     * and three flags to the create-challenge destination.
     */
    private static final class ChooseMatesToCreateChallengeAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final long bddId;
        private final String challengeJson;
        private final boolean newChallenge;
        private final boolean editChallenge;
        private final boolean tryChallenge;

        public ChooseMatesToCreateChallengeAction(String idBoard, long idBdd,
                                                  String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.boardId = idBoard;
            this.bddId = idBdd;
            this.challengeJson = challengeJson;
            this.newChallenge = newChallenge;
            this.editChallenge = editChallenge;
            this.tryChallenge = tryChallenge;
            // The id is fixed per class; it is what separates this route from the offline game
            // route, whose fields are the same.
            this.actionId = R.id.action_chooseMates_to_create_challenge;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // newChallenge is written first, but key order has no effect on lookups in the
            // returned Bundle.
            Bundle bundle = new Bundle();
            bundle.putBoolean("newChallenge", this.newChallenge);
            bundle.putString("idBoard", this.boardId);
            bundle.putLong("idBdd", this.bddId);
            bundle.putString("challengeJson", this.challengeJson);
            bundle.putBoolean("editChallenge", this.editChallenge);
            bundle.putBoolean("tryChallenge", this.tryChallenge);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChooseMatesToCreateChallengeAction)) {
                return false;
            }
            ChooseMatesToCreateChallengeAction chooseMatesToCreateChallengeAction = (ChooseMatesToCreateChallengeAction) other;
            // All six fields must match; areEqual lets two null challengeJson values count as
            // equal.
            return Intrinsics.areEqual(this.boardId, chooseMatesToCreateChallengeAction.boardId)
                    && this.bddId == chooseMatesToCreateChallengeAction.bddId
                    && Intrinsics.areEqual(this.challengeJson, chooseMatesToCreateChallengeAction.challengeJson)
                    && this.newChallenge == chooseMatesToCreateChallengeAction.newChallenge
                    && this.editChallenge == chooseMatesToCreateChallengeAction.editChallenge
                    && this.tryChallenge == chooseMatesToCreateChallengeAction.tryChallenge;
        }

        @Override
        public int hashCode() {
            // Hashes the fields in the same order that equals compares them; a null challengeJson
            // adds 0, while boardId is hashed directly because the constructor rejects null.
            return (((((((((this.boardId.hashCode() * 31) + Long.hashCode(this.bddId)) * 31)
                    + (this.challengeJson == null ? 0 : this.challengeJson.hashCode())) * 31)
                    + Boolean.hashCode(this.newChallenge)) * 31)
                    + Boolean.hashCode(this.editChallenge)) * 31)
                    + Boolean.hashCode(this.tryChallenge);
        }

        @Override
        public String toString() {
            // Prints every argument; a null challengeJson appears as the text null.
            return "ActionChooseMatesToCreateChallenge(idBoard=" + this.boardId + ", idBdd="
                    + this.bddId + ", challengeJson=" + this.challengeJson + ", newChallenge="
                    + this.newChallenge + ", editChallenge=" + this.editChallenge
                    + ", tryChallenge=" + this.tryChallenge + ")";
        }
    }

    /**
     * Has the same six fields as the create-challenge action but a different class and route id,
     * so an offline action never equals a create-challenge action, even when every field matches.
     */
    private static final class ChooseMatesToOfflineGameAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final long bddId;
        private final String challengeJson;
        private final boolean newChallenge;
        private final boolean editChallenge;
        private final boolean tryChallenge;

        public ChooseMatesToOfflineGameAction(String idBoard, long idBdd,
                                             String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.boardId = idBoard;
            this.bddId = idBdd;
            this.challengeJson = challengeJson;
            this.newChallenge = newChallenge;
            this.editChallenge = editChallenge;
            this.tryChallenge = tryChallenge;
            // The route id for the offline game, shared by every instance.
            this.actionId = R.id.action_chooseMates_to_offline_game;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // Fills a fresh Bundle per call with all six values; a null challengeJson is kept as a
            // null entry.
            Bundle bundle = new Bundle();
            bundle.putString("idBoard", this.boardId);
            bundle.putLong("idBdd", this.bddId);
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
            if (!(other instanceof ChooseMatesToOfflineGameAction)) {
                return false;
            }
            ChooseMatesToOfflineGameAction chooseMatesToOfflineGameAction = (ChooseMatesToOfflineGameAction) other;
            // Compares field by field; because this class is final, the instanceof test already
            // pins the exact type, so the id field need not be compared.
            return Intrinsics.areEqual(this.boardId, chooseMatesToOfflineGameAction.boardId)
                    && this.bddId == chooseMatesToOfflineGameAction.bddId
                    && Intrinsics.areEqual(this.challengeJson, chooseMatesToOfflineGameAction.challengeJson)
                    && this.newChallenge == chooseMatesToOfflineGameAction.newChallenge
                    && this.editChallenge == chooseMatesToOfflineGameAction.editChallenge
                    && this.tryChallenge == chooseMatesToOfflineGameAction.tryChallenge;
        }

        @Override
        public int hashCode() {
            // When challengeJson is null the third field adds 0, so only the board id, the numeric
            // id and the flags shape the hash.
            return (((((((((this.boardId.hashCode() * 31) + Long.hashCode(this.bddId)) * 31)
                    + (this.challengeJson == null ? 0 : this.challengeJson.hashCode())) * 31)
                    + Boolean.hashCode(this.newChallenge)) * 31)
                    + Boolean.hashCode(this.editChallenge)) * 31)
                    + Boolean.hashCode(this.tryChallenge);
        }

        @Override
        public String toString() {
            return "ActionChooseMatesToOfflineGame(idBoard=" + this.boardId + ", idBdd="
                    + this.bddId + ", challengeJson=" + this.challengeJson + ", newChallenge="
                    + this.newChallenge + ", editChallenge=" + this.editChallenge
                    + ", tryChallenge=" + this.tryChallenge + ")";
        }
    }

    /**
     * Immutable action that carries a board id, a match id and a flag from this screen to the
     * online game destination.
     */
    private static final class ChooseMatesToOnlineGameAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final String matchId;
        private final boolean quickMatchJustStarted;

        public ChooseMatesToOnlineGameAction(String idBoard, String idMatch,
                                            boolean quickMatchJustStarted) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            // Checked again here so the class keeps non-null ids however it is built; hashCode
            // relies on that.
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            this.boardId = idBoard;
            this.matchId = idMatch;
            this.quickMatchJustStarted = quickMatchJustStarted;
            this.actionId = R.id.action_chooseMates_to_online_game;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // Builds a fresh Bundle per call, so callers can modify it without affecting the
            // action.
            Bundle bundle = new Bundle();
            bundle.putString("idBoard", this.boardId);
            bundle.putString("idMatch", this.matchId);
            bundle.putBoolean("quickMatchJustStarted", this.quickMatchJustStarted);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChooseMatesToOnlineGameAction)) {
                return false;
            }
            ChooseMatesToOnlineGameAction chooseMatesToOnlineGameAction = (ChooseMatesToOnlineGameAction) other;
            // Two actions are equal only when both ids match by value and the flags agree.
            return Intrinsics.areEqual(this.boardId, chooseMatesToOnlineGameAction.boardId)
                    && Intrinsics.areEqual(this.matchId, chooseMatesToOnlineGameAction.matchId)
                    && this.quickMatchJustStarted == chooseMatesToOnlineGameAction.quickMatchJustStarted;
        }

        @Override
        public int hashCode() {
            // Both ids are hashed directly because neither can be null; when the flag is false,
            // the last term is 1237.
            return (((this.boardId.hashCode() * 31) + this.matchId.hashCode()) * 31)
                    + Boolean.hashCode(this.quickMatchJustStarted);
        }

        @Override
        public String toString() {
            // Reports both ids and the flag on a single line.
            return "ActionChooseMatesToOnlineGame(idBoard=" + this.boardId + ", idMatch="
                    + this.matchId + ", quickMatchJustStarted=" + this.quickMatchJustStarted + ")";
        }
    }
}
