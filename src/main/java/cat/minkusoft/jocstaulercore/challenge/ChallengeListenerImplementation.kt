/*
 * Storage callbacks used by ChallengeListener: some only save to the local database, others also
 * send to Firestore.
 */
package cat.minkusoft.jocstaulercore.challenge

interface ChallengeListenerImplementation {
    fun saveResultToDbAndSendToFirestore(challengeDbData: ChallengeDbData, result: ChallengeDbData.Result)
    fun saveFirstMoveEndedToDbAndSendToFirestore(challengeDbData: ChallengeDbData)

    /**
     * ChallengeListener passes an empty string here after an undo.
     */
    fun saveFirstMoveToDb(idChallenge: String, firstMove: String?)
}
