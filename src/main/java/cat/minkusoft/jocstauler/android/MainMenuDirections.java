/*
 * Builds the navigation actions that lead away from the main menu. The companion returns one
 * NavDirections per destination, and its $default variants fill skipped arguments from a bit mask.
 * Each returned object reports a fixed action id and, when navigation asks for arguments, writes
 * its fields into a new Bundle under keys equal to the field names. Equality and hash codes cover
 * the argument fields but not the action id, which each class fixes in its constructor. The
 * challenges-editor action carries no arguments and uses the library's ActionOnlyNavDirections.
 */
package cat.minkusoft.jocstauler.android;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MainMenuDirections {
	public static final MainMenuDirectionsFactory Companion = new MainMenuDirectionsFactory(null);

	public static final class MainMenuDirectionsFactory {
		private MainMenuDirectionsFactory() {
		}

		public MainMenuDirectionsFactory(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Bit 1 resets online and bit 2 resets newChallenge to false before delegating; with mask
		 * 3 both are false whatever the caller passed, and with mask 0 the passed values are kept.
		 */
		public static NavDirections toChooseGame$default(MainMenuDirectionsFactory companion, boolean online, boolean newChallenge, int mask, Object ignored) {
			if ((mask & 1) != 0) {
				online = false;
			}
			if ((mask & 2) != 0) {
				newChallenge = false;
			}
			return companion.toChooseGame(online, newChallenge);
		}

		/**
		 * Only bits 8, 16 and 32 are tested, for the fourth to sixth parameters; idBoard, idBdd
		 * and challengeJson are always taken as passed. For example, mask 24 forces newChallenge
		 * and editChallenge to false and keeps tryChallenge.
		 */
		public static NavDirections toGameOffline$default(MainMenuDirectionsFactory companion, String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge, int mask, Object ignored) {
			if ((mask & 8) != 0) {
				newChallenge = false;
			}
			if ((mask & 16) != 0) {
				editChallenge = false;
			}
			if ((mask & 32) != 0) {
				tryChallenge = false;
			}
			return companion.toGameOffline(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
		}

		/**
		 * Bit 1 replaces invitationId with null; other bits have no effect.
		 */
		public static NavDirections toOnlineMenu$default(MainMenuDirectionsFactory companion, String invitationId, int mask, Object ignored) {
			if ((mask & 1) != 0) {
				invitationId = null;
			}
			return companion.toOnlineMenu(invitationId);
		}

		/**
		 * challengeId may be null; it is stored as is and written to the Bundle as a null string.
		 */
		public final NavDirections toChallenges(String challengeId) {
			return new ToChallenges(challengeId);
		}

		public final NavDirections toChallengesEditor() {
			return new androidx.navigation.ActionOnlyNavDirections(R.id.action_mainMenu_to_challenges_editor);
		}

		public final NavDirections toChooseGame(boolean online, boolean newChallenge) {
			return new ToChooseGame(online, newChallenge);
		}

		public final NavDirections toGameOffline(String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
			// idBoard is checked here and again in the constructor, so a null board id fails
			// before any object is built.
			Intrinsics.checkNotNullParameter(idBoard, "idBoard");
			return new ToGameOffline(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
		}

		public final NavDirections toOnlineMenu(String invitationId) {
			return new ToOnlineMenu(invitationId);
		}
	}

	private static final class ToChallenges implements NavDirections {
		private final int actionId;
		private final String challengeId;

		public ToChallenges(String challengeId) {
			this.challengeId = challengeId;
			this.actionId = R.id.action_mainMenu_to_challenges;
		}

		@Override
		public int getActionId() {
			return this.actionId;
		}

		@Override
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			bundle.putString("challengeId", this.challengeId);
			return bundle;
		}

		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof ToChallenges)) {
				return false;
			}
			ToChallenges toChallenges = (ToChallenges) other;
			if (Intrinsics.areEqual(this.challengeId, toChallenges.challengeId)) {
				return true;
			}
			return false;
		}

		/**
		 * A null challengeId hashes to 0, consistent with equals treating two null ids as equal.
		 */
		public int hashCode() {
			String id = this.challengeId;
			if (id == null) {
				return 0;
			}
			return id.hashCode();
		}

		public String toString() {
			return "ActionMainMenuToChallenges(challengeId=" + this.challengeId + ")";
		}
	}

	private static final class ToChooseGame implements NavDirections {
		private final int actionId;
		private final boolean newChallenge;
		private final boolean online;

		public ToChooseGame(boolean online, boolean newChallenge) {
			this.online = online;
			this.newChallenge = newChallenge;
			this.actionId = R.id.action_mainMenu_to_chooseGame;
		}

		@Override
		public int getActionId() {
			return this.actionId;
		}

		@Override
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			bundle.putBoolean("online", this.online);
			bundle.putBoolean("newChallenge", this.newChallenge);
			return bundle;
		}

		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof ToChooseGame)) {
				return false;
			}
			ToChooseGame toChooseGame = (ToChooseGame) other;
			if (this.online != toChooseGame.online) {
				return false;
			}
			if (this.newChallenge != toChooseGame.newChallenge) {
				return false;
			}
			return true;
		}

		public int hashCode() {
			// Boolean.hashCode gives 1231 for true and 1237 for false, so online true with
			// newChallenge false yields 1231*31+1237 = 39398.
			return (Boolean.hashCode(this.online) * 31) + Boolean.hashCode(this.newChallenge);
		}

		public String toString() {
			return "ActionMainMenuToChooseGame(online=" + this.online + ", newChallenge=" + this.newChallenge + ")";
		}
	}

	private static final class ToGameOffline implements NavDirections {
		private final int actionId;
		private final String challengeJson;
		private final boolean editChallenge;
		private final long idBdd;
		private final String idBoard;
		private final boolean newChallenge;
		private final boolean tryChallenge;

		public ToGameOffline(String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
			Intrinsics.checkNotNullParameter(idBoard, "idBoard");
			this.idBoard = idBoard;
			this.idBdd = idBdd;
			this.challengeJson = challengeJson;
			this.newChallenge = newChallenge;
			this.editChallenge = editChallenge;
			this.tryChallenge = tryChallenge;
			this.actionId = R.id.action_mainMenu_to_gameOffline;
		}

		@Override
		public int getActionId() {
			return this.actionId;
		}

		@Override
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			bundle.putString("idBoard", this.idBoard);
			// idBdd goes in as a long, so the receiving side has to read it with getLong under the
			// same key.
			bundle.putLong("idBdd", this.idBdd);
			// A null challengeJson is stored as a null string under its key.
			bundle.putString("challengeJson", this.challengeJson);
			bundle.putBoolean("newChallenge", this.newChallenge);
			bundle.putBoolean("editChallenge", this.editChallenge);
			bundle.putBoolean("tryChallenge", this.tryChallenge);
			return bundle;
		}

		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof ToGameOffline)) {
				return false;
			}
			ToGameOffline toGameOffline = (ToGameOffline) other;
			if (!Intrinsics.areEqual(this.idBoard, toGameOffline.idBoard)) {
				return false;
			}
			// idBdd is compared as a primitive long, while the strings go through null-tolerant
			// Intrinsics.areEqual.
			if (this.idBdd != toGameOffline.idBdd) {
				return false;
			}
			if (!Intrinsics.areEqual(this.challengeJson, toGameOffline.challengeJson)) {
				return false;
			}
			if (this.newChallenge != toGameOffline.newChallenge) {
				return false;
			}
			if (this.editChallenge != toGameOffline.editChallenge) {
				return false;
			}
			if (this.tryChallenge != toGameOffline.tryChallenge) {
				return false;
			}
			return true;
		}

		public int hashCode() {
			// Folds the six argument fields in constructor order, multiplying the running value by
			// 31 before each addition; a null challengeJson contributes 0.
			int hashCode = ((this.idBoard.hashCode() * 31) + Long.hashCode(this.idBdd)) * 31;
			String json = this.challengeJson;
			int jsonHash;
			if (json == null) {
				jsonHash = 0;
			} else {
				jsonHash = json.hashCode();
			}
			return ((((((hashCode + jsonHash) * 31) + Boolean.hashCode(this.newChallenge)) * 31) + Boolean.hashCode(this.editChallenge)) * 31) + Boolean.hashCode(this.tryChallenge);
		}

		public String toString() {
			return "ActionMainMenuToGameOffline(idBoard=" + this.idBoard + ", idBdd=" + this.idBdd + ", challengeJson=" + this.challengeJson + ", newChallenge=" + this.newChallenge + ", editChallenge=" + this.editChallenge + ", tryChallenge=" + this.tryChallenge + ")";
		}
	}

	private static final class ToOnlineMenu implements NavDirections {
		private final int actionId;
		private final String invitationId;

		public ToOnlineMenu(String invitationId) {
			this.invitationId = invitationId;
			this.actionId = R.id.action_mainMenu_to_onlineMenu;
		}

		@Override
		public int getActionId() {
			return this.actionId;
		}

		@Override
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			// A null invitationId is still put into the Bundle, so the key is present with a null
			// value.
			bundle.putString("invitationId", this.invitationId);
			return bundle;
		}

		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof ToOnlineMenu)) {
				return false;
			}
			ToOnlineMenu toOnlineMenu = (ToOnlineMenu) other;
			if (Intrinsics.areEqual(this.invitationId, toOnlineMenu.invitationId)) {
				return true;
			}
			return false;
		}

		public int hashCode() {
			String id = this.invitationId;
			if (id == null) {
				return 0;
			}
			return id.hashCode();
		}

		public String toString() {
			return "ActionMainMenuToOnlineMenu(invitationId=" + this.invitationId + ")";
		}
	}
}
