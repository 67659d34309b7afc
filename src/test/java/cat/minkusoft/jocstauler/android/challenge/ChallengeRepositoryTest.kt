/*
 * Checks ChallengeRepository against the challenges collection, which is emptied before each test.
 * It covers three things: which stored challenges load as past or current, how move and result
 * counts build up per move string, and how added challenges are numbered. Callback results are
 * awaited with idleUntil, while the counter calls are followed by a single main-looper idle before
 * the document is read.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.os.Looper
import cat.minkusoft.jocstauler.challenge.ChallengeDbData
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.challenge.ChallengeMove
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The repository's queries and counters over the Firestore stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChallengeRepositoryTest {
    private val store = FirebaseFirestore.getInstance().collection("challenges")

    @Before
    fun emptyStore() = ChallengeFixtures.emptyStore()

    @Test
    fun activeChallengesAreThePublishedOnesSplitByEndDate() {
        val now = System.currentTimeMillis()
        // Dates are relative to now, with DAY at 86,400,000 ms. past ran from three days ago to
        // yesterday, and current runs from yesterday to tomorrow. The challenge starting tomorrow
        // and the one with both dates 0 must appear in neither list.
        val past = ChallengeFixtures.add(ChallengeFixtures.challenge(now - 3 * DAY, now - DAY))
        val current = ChallengeFixtures.add(ChallengeFixtures.challenge(now - DAY, now + DAY))
        ChallengeFixtures.add(ChallengeFixtures.challenge(now + DAY, now + 2 * DAY))
        ChallengeFixtures.add(ChallengeFixtures.challenge(0, 0))

        var lists: ChallengeRepository.ChallengeLists? = null
        ChallengeRepository.loadActiveChallenges { result, _ -> lists = result }
        OnlineFixtures.idleUntil { lists != null }

        assertEquals(listOf(past), lists!!.past.map { it.challengeDbData.idChallenge })
        assertEquals(listOf(current), lists!!.current.map { it.challengeDbData.idChallenge })
        // For this load, future is null rather than an empty list.
        assertNull(lists!!.future)
    }

    @Test
    fun firstMovesAndResultsAreCountedPerMove() {
        val now = System.currentTimeMillis()
        val id = ChallengeFixtures.add(ChallengeFixtures.challenge(now - DAY, now + DAY))
        // These are two move records of one challenge with different move strings, and counts are
        // kept per string in the document's moves map.
        val first = ChallengeDbData(1, id, "3->10", true, -1, null)
        val other = ChallengeDbData(2, id, "5->12", true, -1, null)

        ChallengeRepository.incrementMoveCount(first)
        ChallengeRepository.incrementMoveCount(first)
        ChallengeRepository.incrementMoveCount(other)
        ChallengeRepository.recordResult(first, ChallengeDbData.Result.Win)
        ChallengeRepository.recordResult(first, ChallengeDbData.Result.Lose)
        ChallengeRepository.recordResult(other, ChallengeDbData.Result.Tie)
        shadowOf(Looper.getMainLooper()).idle()

        val moves = store.document(id).get().result.toObject(ChallengeInfo::class.java)!!.moves!!
        // Two increments plus one win and one loss on the first move give times 2, wins 1, loses
        // 1. The other move has times 1 and ties 1.
        assertEquals(ChallengeMove(times = 2, wins = 1, loses = 1), moves["3->10"])
        assertEquals(ChallengeMove(times = 1, ties = 1), moves["5->12"])
    }

    @Test
    fun addedChallengesAreNumberedAfterTheLatest() {
        var added = 0
        ChallengeRepository.addChallenge(ChallengeFixtures.challenge(0, 0)) { added++ }
        OnlineFixtures.idleUntil { added == 1 }
        // The second add waits for the first to finish, so it sees number 100 already taken and
        // gets 101.
        ChallengeRepository.addChallenge(ChallengeFixtures.challenge(0, 0)) { added++ }
        OnlineFixtures.idleUntil { added == 2 }

        val numbers = store.get().result.map { it.toObject(ChallengeInfo::class.java).number }
        assertEquals(listOf(100, 101), numbers.sortedBy { it })
    }

    companion object {
        /**
         * 24 × 3600 × 1000 = 86,400,000 milliseconds.
         */
        const val DAY = 24 * 3600 * 1000L
    }
}
