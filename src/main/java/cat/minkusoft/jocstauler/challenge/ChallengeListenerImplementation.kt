/*
 * Persistence hooks that ChallengeListener calls to store the first move, its completion and the
 * game result.
 */
package cat.minkusoft.jocstauler.challenge

interface ChallengeListenerImplementation {
    fun saveResultToDbAndSendToFirestore(challengeDbData: ChallengeDbData, result: ChallengeDbData.Result)
    fun saveFirstMoveToDb(idChallenge: String, firstMove: String?)
    fun saveFirstMoveEndedToDbAndSendToFirestore(challengeDbData: ChallengeDbData)
}
