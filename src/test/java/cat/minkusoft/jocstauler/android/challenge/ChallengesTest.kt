package cat.minkusoft.jocstauler.android.challenge

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.add
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.challenge
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.openChallenges
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepositoryTest.Companion.DAY
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.challenge.ChallengeDbData
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.model.Casella4inARow
import cat.minkusoft.jocstauler.model.controlador.Controlador.Fases
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import cat.minkusoft.parxis.R
import com.google.firebase.firestore.FirebaseFirestore
import storage.GameDatabase
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The challenges list, and a challenge played from it to its results charts, as a user meets them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChallengesTest {
    @Before
    fun emptyStore() = ChallengeFixtures.emptyStore()

    /** The games' database stays open in this process; closed, the next test opens its own. */
    @After
    fun closeDatabase() = GameDatabase.getInstance().close()

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(1)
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
    fun aPlayedChallengeIsCountedInItsResultsCharts() {
        val now = System.currentTimeMillis()
        val id = add(challenge(now - DAY, now + DAY))
        val activity = openChallenges()

        // The page opens the challenge's start screen; its button opens the board.
        activity.findViewById<ViewPager>(R.id.vwPager).getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val start = Robolectric.buildActivity(ChallengeTaulerActivity::class.java, started.intent).setup().get()
        start.findViewById<View>(R.id.btRepeat1).performClick()
        shadowOf(activity).receiveResult(started.intent, shadowOf(start).resultCode, shadowOf(start).resultIntent)
        idle(1500)
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val board: TaulerView = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.taulerView)

        // The player drops a piece in the first free column of the grid at each turn, to the end of the game.
        val w = board.taulerWraper
        val c = w.tauler.controlador
        var steps = 0
        while (c.faseActual != Fases.haAcabat && steps++ < 1000) {
            val piece = w.highlightedFitxes.firstOrNull()?.piece
            val dest = if (c.jugadorActual !is JugadorVirtual && c.faseActual == Fases.esperantMoure && w.canMoveFitxa() && piece != null)
                w.movimentHighlighter.apply { this.piece = piece }.getDestinationCells().filterIsInstance<Casella4inARow>().firstOrNull() else null
            if (dest == null) idle(200) else {
                val p = w.getCasellaScreenPosition(dest)
                val t = SystemClock.uptimeMillis()
                board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
                board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0))
                idle(400)
            }
        }
        assertEquals("${c.jugadorActual} ${w.canMoveFitxa()} ${w.highlightedFitxes.size}", Fases.haAcabat, c.faseActual)
        idle(3000)
        screenshot(activity, "challenge_played")

        // The store counts the first move (as the game recorded it) and the result.
        val firstMove = GameDatabase.getInstance().findChallenge(id).firstMove
        val store = FirebaseFirestore.getInstance().collection("challenges")
        val counted = store.document(id).get().result.toObject(ChallengeInfo::class.java)!!.moves!![firstMove]!!
        assertEquals(1, counted.times)
        assertEquals(1, counted.wins + counted.loses + counted.ties)

        // Once the challenge has ended, its row opens the charts with this play in them.
        store.document(id).update("endDate", System.currentTimeMillis() - 1)
        val again = openChallenges()
        again.findViewById<RecyclerView>(R.id.rvChallenges).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val charts = Robolectric.buildActivity(ChallengeTaulerActivity::class.java, shadowOf(again).nextStartedActivityForResult.intent).setup().get()
        idleUntil { charts.findViewById<View>(R.id.chartDonut).width > 0 }
        assertEquals(listOf(firstMove to 1), charts.findViewById<ChallengeDonutChart>(R.id.chartDonut).moves.map { it.name to it.totalFinished })
        screenshot(charts, "challenge_charts")
    }

    /** The list refreshes a challenge as the fragment does on coming back from its start screen. */
    @Test
    fun aRefreshedChallengeIsRedrawnAndOnceFinishedLeavesThePager() {
        val now = System.currentTimeMillis()
        val newest = add(challenge(now - DAY / 2, now + DAY))
        val other = add(challenge(now - DAY, now + DAY))
        val activity = openChallenges()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvChallenges).adapter as ChallengeAdapter
        val db = GameDatabase.getInstance()
        val store = FirebaseFirestore.getInstance().collection("challenges")
        fun refreshed(id: String) = db.getOrCreateChallenge(store.document(id).get().result.toObject(ChallengeInfo::class.java)!!, id)
            .copy(challengeDbData = db.findChallenge(id))
        fun pages() = activity.findViewById<ViewPager>(R.id.vwPager).let { p -> (0 until p.childCount).map { p.getChildAt(it) } }

        // Its first move played: its page tells it has started.
        db.markFirstMoveEnded(newest)
        adapter.updateChallenge(refreshed(newest))
        idle(500)
        assertEquals(1, pages().count { it.findViewById<TextView>(R.id.txtInfo).text == activity.getString(R.string.challenge_started_not_finished) })

        // Finished: the title and its row are inserted below the pager, whose first page is now the other challenge.
        var inserted = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        db.updateChallengeResult(newest, ChallengeDbData.Result.Win)
        adapter.updateChallenge(refreshed(newest))
        assertEquals(1 + inserted, adapter.itemCount)
        idle(500)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vwPager).adapter!!.count)
        pages().minBy { it.left }.performClick()
        assertEquals(other, shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("extraChallengeId"))
    }
}
