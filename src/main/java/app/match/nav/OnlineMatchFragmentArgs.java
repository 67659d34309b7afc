/*
 * Typed navigation arguments for the online match screen: a board id, a match id and a
 * quick-match-just-started flag. The static fromBundle hands off to the Companion, which checks
 * both ids for presence and non-null values, defaults the flag to false and builds an immutable
 * instance. equals, hashCode and toString are derived from all three fields.
 */
package app.match.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OnlineMatchFragmentArgs implements NavArgs {
    /**
     * Shared Companion instance that does the bundle parsing for the static fromBundle.
     */
    public static final Companion Companion = new Companion(null);

    private final String idBoard;
    private final String idMatch;
    private final boolean quickMatchJustStarted;

    /**
     * Both ids must be non-null, which lets hashCode call hashCode on them without a null guard.
     */
    public OnlineMatchFragmentArgs(String idBoard, String idMatch, boolean quickMatchJustStarted) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        Intrinsics.checkNotNullParameter(idMatch, "idMatch");
        this.idBoard = idBoard;
        this.idMatch = idMatch;
        this.quickMatchJustStarted = quickMatchJustStarted;
    }

    public static final OnlineMatchFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public final String getIdBoard() {
        return this.idBoard;
    }

    public final String getIdMatch() {
        return this.idMatch;
    }

    public final boolean isQuickMatchJustStarted() {
        return this.quickMatchJustStarted;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnlineMatchFragmentArgs)) {
            return false;
        }
        OnlineMatchFragmentArgs other = (OnlineMatchFragmentArgs) obj;
        if (!Intrinsics.areEqual(this.idBoard, other.idBoard)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.idMatch, other.idMatch)) {
            return false;
        }
        return this.quickMatchJustStarted == other.quickMatchJustStarted;
    }

    @Override
    public int hashCode() {
        // For example, with an idBoard hash of 1, an idMatch hash of 2 and the flag false, this
        // gives ((1*31)+2)*31 = 1023, then 1023 + 1237 = 2260.
        int result = ((this.idBoard.hashCode() * 31) + this.idMatch.hashCode()) * 31;
        return result + Boolean.hashCode(this.quickMatchJustStarted);
    }

    @Override
    public String toString() {
        return "OnlineMatchFragmentArgs(idBoard=" + this.idBoard + ", idMatch=" + this.idMatch + ", quickMatchJustStarted=" + this.quickMatchJustStarted + ")";
    }


    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final OnlineMatchFragmentArgs fromBundle(Bundle bundle) {
            boolean quickMatchJustStarted;
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // The class loader is set before reading so stored values can be unmarshalled.
            bundle.setClassLoader(OnlineMatchFragmentArgs.class.getClassLoader());
            // Each id is checked in two steps, so a missing key and a key mapped to null raise
            // different IllegalArgumentException messages; idBoard is validated before idMatch.
            if (!bundle.containsKey("idBoard")) {
                throw new IllegalArgumentException("Required argument \"idBoard\" is missing and does not have an android:defaultValue");
            }
            String idBoard = bundle.getString("idBoard");
            if (idBoard == null) {
                throw new IllegalArgumentException("Argument \"idBoard\" is marked as non-null but was passed a null value.");
            }
            if (!bundle.containsKey("idMatch")) {
                throw new IllegalArgumentException("Required argument \"idMatch\" is missing and does not have an android:defaultValue");
            }
            String idMatch = bundle.getString("idMatch");
            if (idMatch == null) {
                throw new IllegalArgumentException("Argument \"idMatch\" is marked as non-null but was passed a null value.");
            }
            // Optional flag: an absent key means false.
            if (bundle.containsKey("quickMatchJustStarted")) {
                quickMatchJustStarted = bundle.getBoolean("quickMatchJustStarted");
            } else {
                quickMatchJustStarted = false;
            }
            return new OnlineMatchFragmentArgs(idBoard, idMatch, quickMatchJustStarted);
        }
    }
}
