/*
 * Builds the navigation actions that start from the choose-game screen and lead to picking
 * players, an online game or board variants. Callers use the shared Companion factory, whose
 * methods check the required string ids and wrap the arguments in a private immutable
 * NavDirections class. That class fixes the route id in its constructor and turns its fields into
 * a fresh Bundle on request. Only the online-game route has a mask-based helper that substitutes a
 * fixed value for its flag.
 */
package cat.minkusoft.jocstauler.android.newonline.chooseboard;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import cat.minkusoft.parxis.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ChooseBoardDirections {
    /**
     * A shared factory instance; the null it passes is the marker argument, which nothing reads.
     */
    public static final ChooseBoardDirectionsFactory Companion = new ChooseBoardDirectionsFactory(null);

    public static final class ChooseBoardDirectionsFactory {
        public ChooseBoardDirectionsFactory(DefaultConstructorMarker marker) {
            this();
        }

        private ChooseBoardDirectionsFactory() {}

        /**
         * Requires a non-null idBoard and copies both flags into a new action exactly as given.
         */
        public final NavDirections toChooseMates(String idBoard, boolean online, boolean newChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ChooseGameToChooseMatesAction(idBoard, online, newChallenge);
        }

        // Applies the default argument value when bit 4 is set in mask.
        public static NavDirections toGameOnline$default(ChooseBoardDirectionsFactory chooseBoardDirectionsFactory, String idBoard, String idMatch, boolean quickMatchJustStarted, int mask, Object marker) {
            // Bit 4 stands for the third parameter, quickMatchJustStarted, which then becomes
            // true. So mask 4 with false passed yields true, and mask 0 keeps the passed value.
            // idBoard and idMatch are never replaced, and the marker is not read.
            if ((mask & 4) != 0) {
                quickMatchJustStarted = true;
            }
            return chooseBoardDirectionsFactory.toGameOnline(idBoard, idMatch, quickMatchJustStarted);
        }

        /**
         * Both string ids are checked here, before the action constructor checks them again, so a
         * null fails at the factory call.
         */
        public final NavDirections toGameOnline(String idBoard, String idMatch, boolean quickMatchJustStarted) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            return new ChooseGameToGameOnlineAction(idBoard, idMatch, quickMatchJustStarted);
        }

        /**
         * Only idTauler is required; readOnlyValues may be null and is passed on unchanged.
         */
        public final NavDirections toVariants(String idTauler, String readOnlyValues) {
            Intrinsics.checkNotNullParameter(idTauler, "idTauler");
            return new ChooseGameToVariantsAction(idTauler, readOnlyValues);
        }
    }

    /**
     * Immutable action that carries a board id and two flags to the choose-mates destination.
     */
    private static final class ChooseGameToChooseMatesAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final boolean online;
        private final boolean newChallenge;

        public ChooseGameToChooseMatesAction(String idBoard, boolean online,
                                             boolean newChallenge) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.boardId = idBoard;
            this.online = online;
            this.newChallenge = newChallenge;
            // The id is fixed for the class, so it is left out of equals and hashCode.
            this.actionId = R.id.action_chooseGame_to_chooseMates;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            // Builds a fresh Bundle per call, so editing the returned bundle leaves the action
            // unchanged.
            Bundle bundle = new Bundle();
            bundle.putString("idBoard", this.boardId);
            bundle.putBoolean("online", this.online);
            bundle.putBoolean("newChallenge", this.newChallenge);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChooseGameToChooseMatesAction)) {
                return false;
            }
            ChooseGameToChooseMatesAction chooseGameToChooseMatesAction = (ChooseGameToChooseMatesAction) other;
            // Two actions are equal only when the board id and both flags match; areEqual would
            // also accept two null ids, but the constructor already rules that out.
            return Intrinsics.areEqual(this.boardId, chooseGameToChooseMatesAction.boardId)
                    && this.online == chooseGameToChooseMatesAction.online
                    && this.newChallenge == chooseGameToChooseMatesAction.newChallenge;
        }

        @Override
        public int hashCode() {
            // With online true and newChallenge false, the result is (h * 31 + 1231) * 31 + 1237,
            // where h is the board id's string hash.
            return (((this.boardId.hashCode() * 31) + Boolean.hashCode(this.online)) * 31)
                    + Boolean.hashCode(this.newChallenge);
        }

        @Override
        public String toString() {
            return "ActionChooseGameToChooseMates(idBoard=" + this.boardId + ", online="
                    + this.online + ", newChallenge=" + this.newChallenge + ")";
        }
    }

    /**
     * Immutable action that carries a board id, a match id and a flag to the online game
     * destination.
     */
    private static final class ChooseGameToGameOnlineAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final String matchId;
        private final boolean quickMatchJustStarted;

        public ChooseGameToGameOnlineAction(String idBoard, String idMatch,
                                            boolean quickMatchJustStarted) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            Intrinsics.checkNotNullParameter(idMatch, "idMatch");
            this.boardId = idBoard;
            this.matchId = idMatch;
            this.quickMatchJustStarted = quickMatchJustStarted;
            // The id is fixed for the class, so it plays no part in equality.
            this.actionId = R.id.action_chooseGame_to_gameOnline;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The order of the puts does not matter, since a Bundle is looked up by key.
            bundle.putBoolean("quickMatchJustStarted", this.quickMatchJustStarted);
            bundle.putString("idBoard", this.boardId);
            bundle.putString("idMatch", this.matchId);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ChooseGameToGameOnlineAction)) {
                return false;
            }
            ChooseGameToGameOnlineAction chooseGameToGameOnlineAction = (ChooseGameToGameOnlineAction) other;
            return Intrinsics.areEqual(this.boardId, chooseGameToGameOnlineAction.boardId)
                    && Intrinsics.areEqual(this.matchId, chooseGameToGameOnlineAction.matchId)
                    && this.quickMatchJustStarted == chooseGameToGameOnlineAction.quickMatchJustStarted;
        }

        @Override
        public int hashCode() {
            // Both ids are hashed without null checks because the constructor rejects null for
            // each of them.
            return (((this.boardId.hashCode() * 31) + this.matchId.hashCode())
                    * 31) + Boolean.hashCode(this.quickMatchJustStarted);
        }

        @Override
        public String toString() {
            return "ActionChooseGameToGameOnline(idBoard=" + this.boardId + ", idMatch="
                    + this.matchId + ", quickMatchJustStarted=" + this.quickMatchJustStarted + ")";
        }
    }

    /**
     * Immutable action that carries a board id and an optional read-only values string to the
     * variants destination.
     */
    private static final class ChooseGameToVariantsAction implements NavDirections {
        private final int actionId;
        private final String boardId;
        private final String readOnlyValues;

        public ChooseGameToVariantsAction(String idTauler, String readOnlyValues) {
            Intrinsics.checkNotNullParameter(idTauler, "idTauler");
            // The value is kept in boardId but written to the Bundle under the key idTauler, which
            // matches the parameter name.
            this.boardId = idTauler;
            this.readOnlyValues = readOnlyValues;
            this.actionId = R.id.action_chooseGame_to_variants;
        }

        @Override
        public int getActionId() {
            return this.actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("idTauler", this.boardId);
            bundle.putString("readOnlyValues", this.readOnlyValues);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Returns true only when the other object is of this class and both strings match by
            // null-safe comparison; every other case falls through to false.
            if (other instanceof ChooseGameToVariantsAction) {
                ChooseGameToVariantsAction chooseGameToVariantsAction = (ChooseGameToVariantsAction) other;
                if (Intrinsics.areEqual(this.boardId, chooseGameToVariantsAction.boardId)
                        && Intrinsics.areEqual(this.readOnlyValues, chooseGameToVariantsAction.readOnlyValues)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null readOnlyValues adds 0, so in that case the hash is simply the board id's hash
            // times 31.
            return (this.boardId.hashCode() * 31) + (this.readOnlyValues == null ? 0 : this.readOnlyValues.hashCode());
        }

        @Override
        public String toString() {
            return "ActionChooseGameToVariants(idTauler=" + this.boardId + ", readOnlyValues=" + this.readOnlyValues + ")";
        }
    }
}
