/*
 * Records challenge progress in the local GameDatabase singleton and passes the first-move-ended
 * and result events on to ChallengeRepository.INSTANCE. Saving the first move only writes locally.
 * Each method rejects a null challenge argument before doing anything else.
 */
package cat.minkusoft.jocstauler.android.challenge;

import storage.GameDatabase;

import cat.minkusoft.jocstauler.challenge.ChallengeDbData;
import cat.minkusoft.jocstauler.challenge.ChallengeListenerImplementation;

import kotlin.jvm.internal.Intrinsics;

public final class ChallengeDbListener implements ChallengeListenerImplementation {
    @Override
    public void saveFirstMoveEndedToDbAndSendToFirestore(ChallengeDbData challengeDbData) {
        Intrinsics.checkNotNullParameter(challengeDbData, "challengeDbData");
        // The local write runs first, so if it throws, the repository is never updated for this
        // event.
        GameDatabase.getInstance().markFirstMoveEnded(challengeDbData.getIdChallenge());
        ChallengeRepository.INSTANCE.incrementMoveCount(challengeDbData);
    }

    @Override
    public void saveFirstMoveToDb(String idChallenge, String firstMove) {
        Intrinsics.checkNotNullParameter(idChallenge, "idChallenge");
        GameDatabase.getInstance().updateChallengeFirstMove(idChallenge, firstMove);
    }

    @Override
    public void saveResultToDbAndSendToFirestore(ChallengeDbData challengeDbData, ChallengeDbData.Result result) {
        Intrinsics.checkNotNullParameter(challengeDbData, "challengeDbData");
        Intrinsics.checkNotNullParameter(result, "result");
        GameDatabase.getInstance().updateChallengeResult(challengeDbData.getIdChallenge(), result);
        ChallengeRepository.INSTANCE.recordResult(challengeDbData, result);
    }
}
