/*
 * Typed navigation arguments for the choose-mates screen: a required board id, a required online
 * flag and an optional newChallenge flag. Companion.fromBundle reads and validates a Bundle, and
 * the static fromBundle forwards to it. The value methods compare, hash and print all three
 * fields, so two argument sets are equal only when every field matches.
 */
package renvinex;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseMatesFragmentArgs implements NavArgs {
    /**
     * The single Companion instance exists so Java callers can reach fromBundle as a static.
     */
    public static final Companion Companion = new Companion(null);

    private final String idBoard;

    private final boolean newChallenge;

    private final boolean online;

    /**
     * A null idBoard fails immediately, so getIdBoard never returns null.
     */
    public ChooseMatesFragmentArgs(String idBoard, boolean online, boolean newChallenge) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        this.idBoard = idBoard;
        this.online = online;
        this.newChallenge = newChallenge;
    }

    public static final ChooseMatesFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public final String getIdBoard() {
        return this.idBoard;
    }

    public final boolean getNewChallenge() {
        return this.newChallenge;
    }

    public final boolean getOnline() {
        return this.online;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChooseMatesFragmentArgs)) return false;
        ChooseMatesFragmentArgs other = (ChooseMatesFragmentArgs) o;
        if (!Intrinsics.areEqual(this.idBoard, other.idBoard)) return false;
        if (this.online != other.online) return false;
        if (this.newChallenge != other.newChallenge) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The fields are combined with multiplier 31 in declaration order. For idBoard hash h,
        // online true and newChallenge false: (h*31 + 1231)*31 + 1237.
        return (((this.idBoard.hashCode() * 31) + Boolean.hashCode(this.online)) * 31) + Boolean.hashCode(this.newChallenge);
    }

    @Override
    public String toString() {
        return "ChooseMatesFragmentArgs(idBoard=" + this.idBoard + ", online=" + this.online + ", newChallenge=" + this.newChallenge + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ChooseMatesFragmentArgs fromBundle(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // The class loader is set before any value is read from the bundle.
            bundle.setClassLoader(ChooseMatesFragmentArgs.class.getClassLoader());
            // Missing keys are rejected explicitly, because getString and getBoolean would
            // otherwise return null or false silently.
            if (!bundle.containsKey("idBoard")) {
                throw new IllegalArgumentException("Required argument \"idBoard\" is missing and does not have an android:defaultValue");
            }
            String string = bundle.getString("idBoard");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"idBoard\" is marked as non-null but was passed a null value.");
            }
            // online has no default, so only its presence is checked. Its value is read in the
            // constructor call.
            if (!bundle.containsKey("online")) {
                throw new IllegalArgumentException("Required argument \"online\" is missing and does not have an android:defaultValue");
            }

            // newChallenge is optional and falls back to false when the key is absent.
            return new ChooseMatesFragmentArgs(string, bundle.getBoolean("online"), bundle.containsKey("newChallenge") ? bundle.getBoolean("newChallenge") : false);
        }

        private Companion() {
        }
    }
}
