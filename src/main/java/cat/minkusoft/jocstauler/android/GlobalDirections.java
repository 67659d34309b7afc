package cat.minkusoft.jocstauler.android;

import android.os.Bundle;

import cat.minkusoft.parxis.R;

import e1.u_2;

import we.j_2;
import we.s_2;

/**
 * Actions usable from any destination; ToVariants requires a non-null board id.
 */
public abstract class GlobalDirections {
	public static final Companion Companion = new Companion(null);

	public static final class Companion {
		private Companion() {
		}

		public Companion(j_2 marker) {
			this();
		}

		public final u_2 toVariants(String idTauler, String readOnlyValues) {
			s_2.f(idTauler, "idTauler");
			return new ToVariants(idTauler, readOnlyValues);
		}
	}

	private static final class ToVariants implements u_2 {
		private final int actionId;
		private final String idTauler;
		private final String readOnlyValues;

		public ToVariants(String idTauler, String readOnlyValues) {
			s_2.f(idTauler, "idTauler");
			this.idTauler = idTauler;
			this.readOnlyValues = readOnlyValues;
			this.actionId = R.id.action_global_to_variants;
		}

		@Override // e1.u_2
		public int a() {
			return this.actionId;
		}

		@Override // e1.u_2
		public Bundle b() {
			Bundle bundle = new Bundle();
			bundle.putString("idTauler", this.idTauler);
			// readOnlyValues may be null and is then stored as a null string in the bundle.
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
			if (!s_2.a(this.idTauler, toVariants.idTauler)) {
				return false;
			}
			if (!s_2.a(this.readOnlyValues, toVariants.readOnlyValues)) {
				return false;
			}
			return true;
		}

		public int hashCode() {
			int hashCode = this.idTauler.hashCode() * 31;
			String values = this.readOnlyValues;
			int valuesHash;
			if (values == null) {
				valuesHash = 0;
			} else {
				valuesHash = values.hashCode();
			}
			// Only the two fields are combined; actionId is constant and left out, matching
			// equals.
			return hashCode + valuesHash;
		}

		public String toString() {
			return "ActionGlobalToVariants(idTauler=" + this.idTauler + ", readOnlyValues=" + this.readOnlyValues + ")";
		}
	}
}
