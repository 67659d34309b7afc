package cat.minkusoft.jocstauler.android.challenge

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.add
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.challenge
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.idleUntil
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.screenshot
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepositoryTest.Companion.DAY
import cat.minkusoft.jocstauler.challenge.ChallengeDbData
import cat.minkusoft.parxis.R
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The challenges list, a finished challenge's results charts and the editor's date check, as a user meets them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChallengesTest {
    @Before
    fun emptyStore() = ChallengeFixtures.emptyStore()

    /** Main menu → challenges button; waits for the list to load. */
    private fun openChallenges(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btChallenge).performClick()
        idleUntil { activity.findViewById<RecyclerView?>(R.id.rvChallenges)?.adapter?.getItemViewType(0)?.let { it != 0 } == true }
        return activity
    }

    @Test
    fun listShowsOnlyThePublishedChallenge() {
        val now = System.currentTimeMillis()
        add(challenge(now - DAY, now + DAY))
        add(challenge(now + DAY, now + 2 * DAY))

        val activity = openChallenges()

        // One row: the pager of playable challenges, holding the published one only.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvChallenges).adapter!!.itemCount)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vwPager).adapter!!.count)
        screenshot(activity, "challenges_list")
    }

    @Test
    fun finishedChallengeShowsItsResultsCharts() {
        val now = System.currentTimeMillis()
        val id = add(challenge(now - 3 * DAY, now - DAY))
        listOf("3->10" to ChallengeDbData.Result.Win, "3->10" to ChallengeDbData.Result.Lose, "5->12" to ChallengeDbData.Result.Win)
            .forEachIndexed { i, (move, result) ->
                val played = ChallengeDbData(i.toLong(), id, move, true, -1, null)
                ChallengeRepository.incrementMoveCount(played)
                ChallengeRepository.recordResult(played, result)
            }
        val activity = openChallenges()

        // Rows: the "past challenges" title, then the finished challenge.
        val list = activity.findViewById<RecyclerView>(R.id.rvChallenges)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val charts = Robolectric.buildActivity(ChallengeTaulerActivity::class.java, started).setup().get()
        idleUntil { charts.findViewById<View>(R.id.chartDonut).width > 0 }

        val moves = charts.findViewById<ChallengeDonutChart>(R.id.chartDonut).moves
        assertEquals(listOf(2, 1), moves.map { it.totalFinished })
        screenshot(charts, "challenge_charts")
    }

    @Test
    fun publishingWithoutDatesIsRefused() {
        runBlocking { Firebase.auth.signInAnonymously() }
        add(challenge(0, 0))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.btChallenge).performLongClick()
        idleUntil { activity.findViewById<View?>(R.id.btExport) != null }
        activity.findViewById<View>(R.id.btExport).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("la data de publicació ha d'estar informada i ha de ser anterior a la de final", ShadowToast.getTextOfLatestToast())
        screenshot(activity, "challenge_editor")
    }
}
