/*
 * Holds the typed navigation arguments for the offline match screen and rebuilds them from an
 * Android Bundle. The static fromBundle forwards to the Companion, which checks the keys in a
 * fixed order, reads them, fills in defaults for the three optional flags and then calls the
 * constructor. Instances are immutable, and equals, hashCode and toString cover all six fields, so
 * two argument sets read from equal bundles compare equal.
 */
package app.match.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OfflineMatchFragmentArgs implements NavArgs {
    /**
     * Single shared Companion instance; the static fromBundle on the outer class delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    // The id of the board
    private final String idBoard;
    // Identifier in the database
    private final long idBdd;
    // Serialized version of challenge 
    private final String challengeJson;
    // If we are creating a new challenge
    private final boolean newChallenge;
    // If we are editing the challenge
    private final boolean editChallenge;
    // If we are playing a challenge to try it
    private final boolean tryChallenge;

    /**
     * Only idBoard is checked for null; challengeJson may be null, and the three flags are stored
     * as given, independently of each other.
     */
    public OfflineMatchFragmentArgs(String idBoard, long idBdd, String challengeJson, boolean newChallenge, boolean editChallenge, boolean tryChallenge) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        this.idBoard = idBoard;
        this.idBdd = idBdd;
        this.challengeJson = challengeJson;
        this.newChallenge = newChallenge;
        this.editChallenge = editChallenge;
        this.tryChallenge = tryChallenge;
    }

    /**
     * @param bundle bundle containing navigation arguments values.
     * @return new instance of safe arguments.
     */
    public static final OfflineMatchFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    public final String getChallengeJson() {
        return challengeJson;
    }

    public final boolean isEditChallenge() {
        return editChallenge;
    }

    public final long getIdBdd() {
        return idBdd;
    }

    public final String getIdBoard() {
        return idBoard;
    }

    public final boolean isNewChallenge() {
        return newChallenge;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OfflineMatchFragmentArgs)) {
            return false;
        }
        OfflineMatchFragmentArgs other = (OfflineMatchFragmentArgs) obj;
        if (!Intrinsics.areEqual(this.idBoard, other.idBoard)) {
            return false;
        }
        if (this.idBdd != other.idBdd) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal, which matters for challengeJson since it
        // is nullable, unlike idBoard.
        if (!Intrinsics.areEqual(this.challengeJson, other.challengeJson)) {
            return false;
        }
        if (this.newChallenge != other.newChallenge) {
            return false;
        }
        if (this.editChallenge != other.editChallenge) {
            return false;
        }
        return this.tryChallenge == other.tryChallenge;
    }

    public final boolean isTryChallenge() {
        return tryChallenge;
    }

    @Override
    public int hashCode() {
        // idBoard can be hashed directly because the constructor rejects a null value for it.
        int result = this.idBoard.hashCode();
        // Each step multiplies the running result by 31 before adding the next field; a null
        // challengeJson adds 0, so it still hashes consistently with equals.
        int hashCode = (((result * 31) + Long.hashCode(this.idBdd)) * 31)
                + (this.challengeJson == null ? 0 : this.challengeJson.hashCode());
        // Boolean.hashCode gives 1231 for true and 1237 for false, and each flag is multiplied by
        // a different power of 31, so flags (true,false,false) and (false,true,false) give
        // different results.
        return (((((hashCode * 31) + Boolean.hashCode(this.newChallenge)) * 31) + Boolean.hashCode(this.editChallenge)) * 31)
                + Boolean.hashCode(this.tryChallenge);
    }

    @Override
    public String toString() {
        return "OfflineMatchFragmentArgs(idBoard=" + this.idBoard + ", idBdd=" + this.idBdd
                + ", challengeJson=" + this.challengeJson + ", newChallenge=" + this.newChallenge
                + ", editChallenge=" + this.editChallenge + ", tryChallenge=" + this.tryChallenge + ")";
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this public constructor only forwards to the private one
         * so the outer class can create its one Companion instance.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * @param bundle bundle containing navigation arguments values.
         * @return new instance of safe arguments.
         */
        public final OfflineMatchFragmentArgs fromBundle(Bundle bundle) {
            boolean newChallenge;
            boolean editChallenge;
            boolean tryChallenge;
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // Sets the class loader before any read so values stored in the bundle can be
            // unmarshalled with this class's loader.
            bundle.setClassLoader(OfflineMatchFragmentArgs.class.getClassLoader());
            // A missing idBoard key and a key mapped to null fail with different messages; both
            // are rejected before any other key is looked at.
            if (!bundle.containsKey("idBoard")) {
                throw new IllegalArgumentException("Required argument \"idBoard\" is missing and does not have an android:defaultValue");
            }
            String idBoard = bundle.getString("idBoard");
            if (idBoard == null) {
                throw new IllegalArgumentException("Argument \"idBoard\" is marked as non-null but was passed a null value.");
            }
            // idBdd and challengeJson are required keys, checked in that order after idBoard, so a
            // bundle missing both reports idBdd; challengeJson's value, unlike idBoard's, may be
            // null.
            if (bundle.containsKey("idBdd")) {
                long idBdd = bundle.getLong("idBdd");
                if (bundle.containsKey("challengeJson")) {
                    String challengeJson = bundle.getString("challengeJson");
                    // Each of the three flags falls back to false when its key is absent, so a
                    // bundle with only idBoard, idBdd and challengeJson yields all flags false.
                    if (bundle.containsKey("newChallenge")) {
                        newChallenge = bundle.getBoolean("newChallenge");
                    } else {
                        newChallenge = false;
                    }
                    if (bundle.containsKey("editChallenge")) {
                        editChallenge = bundle.getBoolean("editChallenge");
                    } else {
                        editChallenge = false;
                    }
                    if (bundle.containsKey("tryChallenge")) {
                        tryChallenge = bundle.getBoolean("tryChallenge");
                    } else {
                        tryChallenge = false;
                    }
                    return new OfflineMatchFragmentArgs(idBoard, idBdd, challengeJson, newChallenge, editChallenge, tryChallenge);
                } else {
                    throw new IllegalArgumentException("Required argument \"challengeJson\" is missing and does not have an android:defaultValue");
                }
            } else {
                throw new IllegalArgumentException("Required argument \"idBdd\" is missing and does not have an android:defaultValue");
            }
        }
    }
}
