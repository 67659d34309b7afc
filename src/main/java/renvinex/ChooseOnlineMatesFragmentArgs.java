/*
 * Typed navigation arguments for the online choose-mates screen: a required turn value and a
 * required board id. Companion.fromBundle checks that both keys are present and that the board id
 * is not null before building the object, and the static fromBundle forwards to it. equals,
 * hashCode and toString cover both fields.
 */
package renvinex;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseOnlineMatesFragmentArgs implements NavArgs {
    public static final Companion Companion = new Companion(null);

    private final String idBoard;

    private final long turn;

    /**
     * turn comes before idBoard in this constructor, the opposite of the declared field order.
     */
    public ChooseOnlineMatesFragmentArgs(long turn, String idBoard) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        this.turn = turn;
        this.idBoard = idBoard;
    }

    public static final ChooseOnlineMatesFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public final String getIdBoard() {
        return this.idBoard;
    }

    public final long getTurn() {
        return this.turn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChooseOnlineMatesFragmentArgs)) return false;
        ChooseOnlineMatesFragmentArgs other = (ChooseOnlineMatesFragmentArgs) o;
        if (this.turn != other.turn) return false;
        if (!Intrinsics.areEqual(this.idBoard, other.idBoard)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // turn is hashed first. For turn 1 and idBoard hash h the result is 1*31 + h.
        return (Long.hashCode(this.turn) * 31) + this.idBoard.hashCode();
    }

    @Override
    public String toString() {
        return "ChooseOnlineMatesFragmentArgs(turn=" + this.turn + ", idBoard=" + this.idBoard + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ChooseOnlineMatesFragmentArgs fromBundle(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // The class loader is set before any value is read from the bundle.
            bundle.setClassLoader(ChooseOnlineMatesFragmentArgs.class.getClassLoader());
            // Presence is checked first, because getLong returns 0 for a missing key, which would
            // pass silently.
            if (!bundle.containsKey("turn")) {
                throw new IllegalArgumentException("Required argument \"turn\" is missing and does not have an android:defaultValue");
            }
            long turn = bundle.getLong("turn");
            if (!bundle.containsKey("idBoard")) {
                throw new IllegalArgumentException("Required argument \"idBoard\" is missing and does not have an android:defaultValue");
            }
            String string = bundle.getString("idBoard");
            // A key stored with a null value is rejected even though the key exists.
            if (string == null) {
                throw new IllegalArgumentException("Argument \"idBoard\" is marked as non-null but was passed a null value.");
            }
            return new ChooseOnlineMatesFragmentArgs(turn, string);
        }

        private Companion() {
        }
    }
}
