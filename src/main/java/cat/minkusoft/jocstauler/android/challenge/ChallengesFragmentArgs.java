/*
 * Carries the optional challenge id given to the challenges screen and rebuilds it from a
 * navigation Bundle through the companion factory. Equality, hashing and text form depend on that
 * id alone.
 */
package cat.minkusoft.jocstauler.android.challenge;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ARGUMENTS FRAGMENT CHALLENGE
 */
public final class ChallengesFragmentArgs implements NavArgs {

    public static final ChallengesFragmentArgsFactory Companion = new ChallengesFragmentArgsFactory(null);
    private final String challengeId;

    public ChallengesFragmentArgs(String str) {
        this.challengeId = str;
    }

    public final String getChallengeId() {
        return this.challengeId;
    }

    /**
     * Static entry point that hands the work to the companion's fromBundle2.
     */
    public static final ChallengesFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle2(bundle);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ChallengesFragmentArgs) {
                return Intrinsics.areEqual(this.challengeId, ((ChallengesFragmentArgs) obj).challengeId);
            }
            return false;
        }
        return true;
    }

    /**
     * A null id hashes to 0, which matches equals, where two null ids compare equal.
     */
    public int hashCode() {
        String str = this.challengeId;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "ChallengesFragmentArgs(challengeId=" + this.challengeId + ")";
    }

    public static final class ChallengesFragmentArgsFactory {
        public /* synthetic */ ChallengesFragmentArgsFactory(DefaultConstructorMarker marker) {
            this();
        }

        private ChallengesFragmentArgsFactory() {
        }

        public final ChallengesFragmentArgs fromBundle2(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // Sets the class loader before any read so that unparcelling can resolve the app's own
            // classes.
            bundle.setClassLoader(ChallengesFragmentArgs.class.getClassLoader());
            // A missing key gives null rather than an error, so the id stays optional.
            String str = bundle.containsKey("challengeId") ? bundle.getString("challengeId") : null;
            return new ChallengesFragmentArgs(str);
        }
    }
}
