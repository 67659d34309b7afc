/*
 * Builds the navigation action identified by R.id.action_global_to_variants. The companion's
 * toVariants checks the board id and wraps it, with an optional read-only value string, in a
 * ToVariants. That object reports the action id and packs both strings into a new Bundle under the
 * keys idTauler and readOnlyValues. Instances compare and hash by these two strings only, so
 * directions with equal arguments are interchangeable.
 */
package cat.minkusoft.jocstauler.android;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class GlobalDirections {
	public static final GlobalDirectionsFactory Companion = new GlobalDirectionsFactory(null);

	public static final class GlobalDirectionsFactory {
		private GlobalDirectionsFactory() {
		}

		/**
		 * This constructor takes the marker so that the static Companion field can be created; the
		 * marker itself is unused.
		 */
		public GlobalDirectionsFactory(DefaultConstructorMarker marker) {
			this();
		}

		public final NavDirections toVariants(String idTauler, String readOnlyValues) {
			Intrinsics.checkNotNullParameter(idTauler, "idTauler");
			return new ToVariants(idTauler, readOnlyValues);
		}
	}

	private static final class ToVariants implements NavDirections {
		private final int actionId;
		private final String idTauler;
		private final String readOnlyValues;

		public ToVariants(String idTauler, String readOnlyValues) {
			Intrinsics.checkNotNullParameter(idTauler, "idTauler");
			this.idTauler = idTauler;
			this.readOnlyValues = readOnlyValues;
			this.actionId = R.id.action_global_to_variants;
		}

		@Override
		public int getActionId() {
			return this.actionId;
		}

		@Override
		public Bundle getArguments() {
			Bundle bundle = new Bundle();
			bundle.putString("idTauler", this.idTauler);
			bundle.putString("readOnlyValues", this.readOnlyValues);
			return bundle;
		}

		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof ToVariants)) {
				return false;
			}
			ToVariants toVariants = (ToVariants) other;
			if (!Intrinsics.areEqual(this.idTauler, toVariants.idTauler)) {
				return false;
			}
			if (!Intrinsics.areEqual(this.readOnlyValues, toVariants.readOnlyValues)) {
				return false;
			}
			return true;
		}

		public int hashCode() {
			// Computes the idTauler hash times 31 plus the readOnlyValues hash, with a null
			// readOnlyValues counting as 0, which matches equals comparing exactly these two
			// fields.
			int hashCode = this.idTauler.hashCode() * 31;
			String values = this.readOnlyValues;
			int valuesHash;
			if (values == null) {
				valuesHash = 0;
			} else {
				valuesHash = values.hashCode();
			}
			return hashCode + valuesHash;
		}

		public String toString() {
			return "ActionGlobalToVariants(idTauler=" + this.idTauler + ", readOnlyValues=" + this.readOnlyValues + ")";
		}
	}
}
