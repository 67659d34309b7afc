/*
 * Keeps the Firestore "challenges" collection and the local GameDatabase in step, and sorts
 * challenges by server time. Each load first gets the time from ServerTimeSource and then queries
 * Firestore. It stores every accepted document locally through getOrCreateChallenge and removes
 * local challenges that are missing from the fetched set. The results are split into past, current
 * and, when all challenges are loaded, future lists. Writes add numbered challenge documents or
 * raise counters under "moves" with atomic increments. Most results return through Firestore task
 * listeners, while the two suspend methods await their tasks.
 */
package cat.minkusoft.jocstauler.android.challenge

import app.bridge.LogFacade
import cat.minkusoft.jocstauler.android.notifications.Notifications
import cat.minkusoft.jocstauler.challenge.ChallengeDbData
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import i3.ServerTimeSource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools
import storage.GameDatabase
import java.util.Calendar
import java.util.TimeZone

object ChallengeRepository : KoinComponent {

    /**
     * Result of a load; future stays null for loadActiveChallenges and is only filled by
     * loadAllChallenges.
     */
    data class ChallengeLists(
        val past: List<ChallengeGame>,
        val current: List<ChallengeGame>,
        val future: List<ChallengeGame>? = null
    ) {
        /**
         * Searches past before current and returns the first match; challenges only in future are
         * never found.
         */
        fun findChallenge(challengeId: String): ChallengeGame? =
            (past + current).find { it.challengeDbData.idChallenge == challengeId }
    }

    /**
     * The Koin lookup waits until service is first read, not when the object is created.
     */
    private val serviceLazy = lazy(KoinPlatformTools.defaultLazyMode()) {
        get<ServerTimeSource>()
    }

    private val service get() = serviceLazy.value

    /**
     * The reminder hour is the UTC hour of server time plus 30 minutes. For example, 13:45 UTC
     * becomes 14:15, so the hour is 14. At 23:40 the add rolls over to 00:10, giving hour 0.
     */
    fun setNotificationsEnabled(enabled: Boolean) {
        if (enabled) {
            service.getServerTime { time ->
                Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                    timeInMillis = time
                    add(Calendar.MINUTE, 30)
                }.get(Calendar.HOUR_OF_DAY).let { Notifications.setReminderHour(it) }
            }
        } else {
            Notifications.cancelReminder()
        }
    }

    fun addChallenge(
        info: ChallengeInfo,
        onSuccess: () -> Unit
    ) {
        val db = FirebaseFirestore.getInstance()
        GlobalScope.launch {
            // Set inside the coroutine because getLatestChallengeNumber suspends. If the latest
            // number is 105, the new challenge gets 106.
            info.number = getLatestChallengeNumber() + 1
            db
                .collection("challenges")
                .add(info)
                .addOnSuccessListener { ref ->
                    println("DocumentSnapshot added with ID: ${ref.id}")
                    // Runs from the Firestore success listener, not from the coroutine. On failure
                    // the error is only logged and no callback is made.
                    onSuccess()
                }
                .addOnFailureListener { LogFacade.logError(it) }
        }
    }

    /**
     * Deletes only the remote document. The local copy stays until a later successful load leaves
     * its id out of deleteOldChallenge's list.
     */
    fun deleteChallenge(
        challengeId: String,
        onComplete: () -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val db = FirebaseFirestore.getInstance()
        val challengeRef = db.collection("challenges").document(challengeId)

        challengeRef.delete()
            .addOnSuccessListener {
                onComplete()
            }
            .addOnFailureListener { e ->
                LogFacade.logError(e)
                onFailure(e)
            }
    }

    /**
     * Increments the counter for the first move used. For firstMove "e4" the field path is
     * "moves.e4.times". Failures of either the read or the update are only logged.
     */
    fun incrementMoveCount(challengeDbData: ChallengeDbData) {
        val db = FirebaseFirestore.getInstance()
        val challengeRef = db.collection("challenges").document(challengeDbData.idChallenge)
        // Fetch the document before updating it
        challengeRef.get()
            .addOnSuccessListener {
                // Update the specific field using dot notation
                challengeRef.update(
                    "moves.${challengeDbData.firstMove}.times",
                    FieldValue.increment(1)
                ).addOnFailureListener { LogFacade.logError(it) }
            }
            .addOnFailureListener { LogFacade.logError(it) }
    }

    /**
     * An empty collection yields 99, so the first challenge added gets number 100. A Firestore
     * error yields 0, which gives number 1. Other exceptions propagate to the caller.
     */
    suspend fun getLatestChallengeNumber(): Int = try {
        val snapshot = FirebaseFirestore.getInstance().collection("challenges")
            .orderBy("number", Query.Direction.DESCENDING)
            .limit(1)
            .get()
            .await()

        val info = snapshot
            .firstOrNull()
            ?.toObject(ChallengeInfo::class.java)

        info?.number ?: 99
    } catch (e: FirebaseFirestoreException) {
        0
    }

    /**
     * The callback gets null and true when the query fails. It gets non-null lists with true when
     * some documents could not be stored locally; those documents are left out.
     */
    fun loadActiveChallenges(result: (ChallengeLists?, Boolean) -> Unit) {
        service.getServerTime { time ->
            queryChallenges(time) { fetchedChallenges, wasFetchError ->
                val fetchedLists =
                    fetchedChallenges?.let {
                        ChallengeLists(
                            past = fetchedChallenges.filter { it.challengeServerData.past(time) },
                            current = fetchedChallenges.filter { it.challengeServerData.current(time) }
                        )
                    }
                result(fetchedLists, wasFetchError)
            }
        }
    }

    /**
     * Passing null selects the query by number, so unpublished and future challenges are included.
     * The error flag is ignored here.
     */
    fun loadAllChallenges(result: (ChallengeLists?) -> Unit) {
        service.getServerTime { time ->
            queryChallenges(null) { fetchedChallenges, _ ->
                result(fetchedChallenges?.let {
                    ChallengeLists(
                        past = fetchedChallenges.filter { it.challengeServerData.past(time) },
                        current = fetchedChallenges.filter { it.challengeServerData.current(time) },
                        future = fetchedChallenges.filter { it.challengeServerData.future(time) }
                    )
                })
            }
        }
    }

    /**
     * With a time, the query returns at most 15 challenges, newest first, with publishDate between
     * 0 and now (both excluded). Without a time, it returns the 30 highest numbers.
     */
    private fun queryChallenges(now: Long?, onResult: (List<ChallengeGame>?, Boolean) -> Unit) {
        val query =
            FirebaseFirestore.getInstance().collection("challenges").let {
                if (now != null) {
                    it.orderBy("publishDate", Query.Direction.DESCENDING)
                        .whereLessThan("publishDate", now)
                        .whereGreaterThan("publishDate", 0)
                        .limit(15)
                } else {
                    it.orderBy("number", Query.Direction.DESCENDING)
                        .limit(30)
                }
            }

        query
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    var fetchError = false
                    val fetchedChallenges = task
                        .result
                        .mapNotNull { document ->
                            val challengeInfo = document.toObject(ChallengeInfo::class.java)
                            // Time-bounded loads skip documents whose endDate is not positive.
                            // Loading all challenges keeps every document.
                            if (now == null || challengeInfo.endDate > 0) {
                                try {
                                    GameDatabase.getInstance()
                                        .getOrCreateChallenge(
                                            challengeInfo,
                                            document.id
                                        )
                                } catch (e: Exception) {
                                    LogFacade.logError(e)
                                    // The failed document is dropped from the list, and the flag
                                    // marks the whole load as failed.
                                    fetchError = true
                                    null
                                }
                            } else null
                        }
                    // Pruning is skipped after any store failure. The failed document's id is
                    // missing from the list, so its local row would otherwise be deleted.
                    if (!fetchError) {
                        GameDatabase.getInstance().deleteOldChallenge(fetchedChallenges.map { it.challengeDbData.idChallenge })
                    }
                    onResult(fetchedChallenges, fetchError)
                } else {
                    // Covers both a failed task and a missing result; only a present exception is
                    // logged.
                    task.exception?.let { LogFacade.logError(it) }
                    onResult(null, true)
                }
            }
            .addOnFailureListener { onResult(null, true) }
    }

    /**
     * Maps the outcome to a counter. For example, Win with firstMove "e4" updates "moves.e4.wins".
     */
    fun recordResult(challengeDbData: ChallengeDbData, result: ChallengeDbData.Result) {

        val fieldName = when (result) {
            ChallengeDbData.Result.Tie -> "ties"
            ChallengeDbData.Result.Win -> "wins"
            ChallengeDbData.Result.Lose -> "loses"
        }

        val db = FirebaseFirestore.getInstance()
        // Only a failed read is logged; the update result is not observed.
        val challengeRef = db.collection("challenges").document(challengeDbData.idChallenge)

        // Fetch the document before updating it
        challengeRef.get()
            .addOnSuccessListener {
                // Update the specific field using dot notation
                challengeRef.update(
                    "moves.${challengeDbData.firstMove}.$fieldName",
                    FieldValue.increment(1)
                )
            }
            .addOnFailureListener { LogFacade.logError(it) }
    }

    /**
     * Applies a partial update to the challenge document and suspends until Firestore finishes.
     */
    suspend fun updateChallengeFields(challengeId: String, data: HashMap<String, Any>) {
        val document =
            FirebaseFirestore
                .getInstance()
                .collection("challenges")
                .document(challengeId)
        try {
            document.update(data).await()
        } catch (e: FirebaseFirestoreException) {
            LogFacade.logError(e)
            // Rethrown after logging so the caller sees the failure. Exceptions of other types
            // propagate without being logged.
            throw e
        }

    }

}
