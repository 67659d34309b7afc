/*
 * Builds the single navigation action from the challenges screen to the match screen. The
 * companion factory makes an ActionChallengesToMatch that holds the board id, a numeric id,
 * optional challenge JSON and three mode flags. The navigation framework later reads its fixed
 * action id and turns the fields into a Bundle. The $default bridge fills in the flags the caller
 * left out.
 */
package cat.minkusoft.jocstauler.android.challenge;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ACTIONS FRAGMENT CHALLENGE
 */
public abstract class ChallengesFragmentDirections {

    public static final ChallengesFragmentDirectionsFactory Companion = new ChallengesFragmentDirectionsFactory(null);

    /**
     * Immutable value object, so two instances with equal fields count as the same navigation
     * request.
     */
    private static final class ActionChallengesToMatch implements NavDirections {
        private final int actionId;
        private final String idBoard;
        private final long idBdd;
        private final String challengeJson;
        private final boolean newChallenge;
        private final boolean editChallenge;
        private final boolean tryChallenge;

        public ActionChallengesToMatch(String idBoard, long idBdd, String str, boolean z, boolean z2, boolean z3) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            this.idBoard = idBoard;
            this.idBdd = idBdd;
            this.challengeJson = str;
            this.newChallenge = z;
            this.editChallenge = z2;
            this.tryChallenge = z3;
            // Taken from the fixed resource id, not from any argument, so every instance points to
            // the same navigation action.
            this.actionId = R.id.action_challenges_to_match;
        }

        @Override // e1.NavDirections
        public int getActionId() {
            return this.actionId;
        }

        @Override // e1.NavDirections
        public Bundle getArguments() {
            // The keys here must match the names the destination reads its arguments under. A null
            // challengeJson is still stored under its key.
            Bundle bundle = new Bundle();
            bundle.putString("idBoard", this.idBoard);
            bundle.putLong("idBdd", this.idBdd);
            bundle.putString("challengeJson", this.challengeJson);
            bundle.putBoolean("newChallenge", this.newChallenge);
            bundle.putBoolean("editChallenge", this.editChallenge);
            bundle.putBoolean("tryChallenge", this.tryChallenge);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ActionChallengesToMatch)) {
                return false;
            }
            ActionChallengesToMatch actionChallengesToMatch = (ActionChallengesToMatch) obj;
            // Compares every argument field, so actions that differ only in a flag are not equal.
            return Intrinsics.areEqual(this.idBoard, actionChallengesToMatch.idBoard) && this.idBdd == actionChallengesToMatch.idBdd && Intrinsics.areEqual(this.challengeJson, actionChallengesToMatch.challengeJson) && this.newChallenge == actionChallengesToMatch.newChallenge && this.editChallenge == actionChallengesToMatch.editChallenge && this.tryChallenge == actionChallengesToMatch.tryChallenge;
        }

        public int hashCode() {
            // Standard 31-multiplier hash that follows equals field by field. A null challengeJson
            // adds 0.
            int hashCode = ((this.idBoard.hashCode() * 31) + Long.hashCode(this.idBdd)) * 31;
            String str = this.challengeJson;
            return ((((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + Boolean.hashCode(this.newChallenge)) * 31) + Boolean.hashCode(this.editChallenge)) * 31) + Boolean.hashCode(this.tryChallenge);
        }

        public String toString() {
            return "ActionChallengesToMatch(idBoard=" + this.idBoard + ", idBdd=" + this.idBdd + ", challengeJson=" + this.challengeJson + ", newChallenge=" + this.newChallenge + ", editChallenge=" + this.editChallenge + ", tryChallenge=" + this.tryChallenge + ")";
        }
    }

    public static final class ChallengesFragmentDirectionsFactory {
        private ChallengesFragmentDirectionsFactory() {
        }

        public /* synthetic */ ChallengesFragmentDirectionsFactory(DefaultConstructorMarker j2) {
            this();
        }

        /**
         * Bit 8 of the mask stands for the fourth argument, bit 16 for the fifth and bit 32 for
         * the sixth. A set bit forces that flag to false. For example, mask 24 clears newChallenge
         * and editChallenge and keeps the tryChallenge that was passed. The first three arguments
         * are never defaulted.
         */
        public static /* synthetic */ NavDirections actionChallengesToMatch$default(ChallengesFragmentDirectionsFactory challengesFragmentDirectionsFactory, String str, long j, String str2, boolean z, boolean z2, boolean z3, int i, Object obj) {
            if ((i & 8) != 0) {
                z = false;
            }
            boolean z4 = z;
            if ((i & 16) != 0) {
                z2 = false;
            }
            boolean z5 = z2;
            if ((i & 32) != 0) {
                z3 = false;
            }
            return challengesFragmentDirectionsFactory.actionChallengesToMatch(str, j, str2, z4, z5, z3);
        }

        /**
         * Rejects a null board id before building the action.
         */
        public final NavDirections actionChallengesToMatch(String idBoard, long idBdd, String str, boolean z, boolean z2, boolean z3) {
            Intrinsics.checkNotNullParameter(idBoard, "idBoard");
            return new ActionChallengesToMatch(idBoard, idBdd, str, z, z2, z3);
        }
    }
}
