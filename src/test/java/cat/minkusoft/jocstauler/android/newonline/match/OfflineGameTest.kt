package cat.minkusoft.jocstauler.android.newonline.match

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.ChooseBoardFragmentBinding
import app.binding.ChoosePlayersBinding
import app.binding.JustFinishedDialogBinding
import app.binding.MainMenuBinding
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.android.vista.dialogs.FinalDialog
import cat.minkusoft.jocstauler.model.controlador.Controlador.Fases
import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.parxis.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Runs the app's timers; the short sleep lets the computer players' background search answer. */
fun idle(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    Thread.sleep(1)
}

fun tap(view: View, x: Float, y: Float, wait: Long = 400) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle(wait)
}

/** One human action by taps, if it is the human's turn: roll the dice, or move a piece. */
fun humanStep(board: TaulerView, wait: Long = 400): Boolean {
    val w = board.taulerWraper
    val c = w.tauler.controlador
    val human = c.jugadorActual ?: return false
    if (human is JugadorVirtual) return false
    if (c.faseActual == Fases.esperantDaus) {
        val dice = w.dauViews!!.first { it.hasDau(human) }
        val p = w.getDauScreenPosition(dice)
        tap(board, p.x, p.y, wait)
        return true
    }
    if (c.faseActual == Fases.esperantMoure && w.canMoveFitxa()) {
        val piece = w.highlightedFitxes.firstOrNull() ?: return false
        val p = w.getCasellaScreenPosition(piece.piece!!.casella!!)
        tap(board, p.x, p.y, wait)
        val dest = w.movimentHighlighter.getDestinationCells().firstOrNull()
        if (dest != null && c.faseActual == Fases.esperantMoure) {
            val d = w.getCasellaScreenPosition(dest)
            tap(board, d.x, d.y, wait)
        }
        return true
    }
    return false
}

/** The offline game as a user plays it: board, players, dice and moves by taps, final dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineGameTest {
    private lateinit var activity: MainActivity

    private fun screen(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun currentDestination() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
            as NavHostFragment).navController.currentDestination?.id

    /** Main menu, new game, the game [pages] taps on from parchís, the players [types] in its seats, start. */
    private fun start(pages: Int, boardId: String, vararg types: PlayerType): TaulerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        MainMenuBinding.bind(screen().requireView()).newButton.performClick()
        idle(1000)
        // A game left unfinished by an earlier test asks before it is replaced.
        (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog?)?.takeIf { it.isShowing }
            ?.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.performClick()
        idle(1000)
        val boards = ChooseBoardFragmentBinding.bind(screen().requireView())
        repeat(pages) { boards.nextButton.performClick(); idle(500) }
        boards.selectButton.performClick()
        idle(1000)
        val players = ChoosePlayersBinding.bind(screen().requireView())
        val seats = LectorFacade.getLectorFromId(boardId, false).getPlayerTypes()!!
        types.forEachIndexed { i, t -> (players.layoutJugs.getChildAt(i) as Spinner).setSelection(seats.indexOf(t)) }
        players.buttonsBar.btStart.performClick()
        idle(1500)
        assertEquals(R.id.gameOffline_dest, currentDestination())
        return screen().requireView().findViewById(R.id.taulerView)
    }

    /** Main menu, new game, parchís, one human and the three computer levels, start. */
    private fun startParchis() =
        start(0, "tauler_parxis", PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3)

    private fun finalDialog() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .childFragmentManager.fragments.filterIsInstance<FinalDialog>().first()

    /** The human's taps and the computers' moves until the final dialog; the human's actions. */
    private fun playToTheFinalDialog(board: TaulerView): Int {
        var humanMoves = 0
        var steps = 0
        while (currentDestination() != R.id.final_dialog_dest && steps < 20000) {
            if (humanStep(board)) humanMoves++ else idle(200)
            steps++
        }
        return humanMoves
    }

    /** Where every piece stands, by player and piece. */
    private fun position(board: TaulerView) = board.taulerWraper.tauler.jugadorsCollection
        .flatMap { j -> j.fitxes.map { j.torn to it.casella?.id } }

    /** Plays until the human is to move a piece. */
    private fun untilHumanMoves(board: TaulerView) {
        val c = board.taulerWraper.tauler.controlador
        var steps = 0
        while (!(c.jugadorActual !is JugadorVirtual && c.faseActual == Fases.esperantMoure && board.taulerWraper.canMoveFitxa()
                    && board.taulerWraper.highlightedFitxes.isNotEmpty()) && steps++ < 5000) {
            if (c.jugadorActual !is JugadorVirtual && c.faseActual == Fases.esperantDaus) humanStep(board) else idle(200)
        }
    }

    @Test
    fun undoFromTheMenuTakesBackTheHumansMove() {
        val board = startParchis()
        untilHumanMoves(board)
        val before = position(board)
        humanStep(board)
        var waited = 0
        while (before == position(board) && waited++ < 50) idle(100)
        assertTrue(before != position(board))
        screen().requireView().findViewById<View>(R.id.btMenu).performClick()
        idle(300)
        val menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        menu.listView.performItemClick(null, 0, 0)
        idle(1000)
        assertEquals(before, position(board))
    }

    @Test
    fun aGameLeftMidwayContinuesFromTheMainMenu() {
        val board = startParchis()
        untilHumanMoves(board)
        humanStep(board)
        untilHumanMoves(board)
        val before = position(board)
        repeat(3) { if (currentDestination() != R.id.mainMenu_dest) { activity.onBackPressedDispatcher.onBackPressed(); idle(1000) } }
        assertEquals(R.id.mainMenu_dest, currentDestination())
        MainMenuBinding.bind(screen().requireView()).continueButton.performClick()
        idle(1500)
        assertEquals(R.id.gameOffline_dest, currentDestination())
        val again: TaulerView = screen().requireView().findViewById(R.id.taulerView)
        assertEquals(before, position(again))
    }

    @Test
    fun tappingAPieceThatCannotMoveLeavesTheBoard() {
        val board = startParchis()
        untilHumanMoves(board)
        val w = board.taulerWraper
        val still = w.fitxaViewMap.values.first { it.piece!!.jugador === w.tauler.controlador.jugadorActual && it !in w.highlightedFitxes
                && w.highlightedFitxes.none { h -> h.piece!!.casella === it.piece!!.casella } }
        val before = position(board)
        val p = w.getCasellaScreenPosition(still.piece!!.casella!!)
        tap(board, p.x, p.y)
        idle(2000)
        assertEquals(before, position(board))
        assertEquals(Fases.esperantMoure, w.tauler.controlador.faseActual)
    }

    @Test
    fun humanAndComputersPlayParchisToTheFinalDialog() {
        val board = startParchis()
        screenshot(activity, "offline_board")
        assertTrue(board.taulerWraper.fitxaViewMap.isNotEmpty())
        val humanMoves = playToTheFinalDialog(board)
        val w = board.taulerWraper
        val c = w.tauler.controlador
        assertTrue(w.tauler.jugadorsCollection.any { c.haAcabat(it) })
        assertTrue(humanMoves > 0)
        assertEquals(R.id.final_dialog_dest, currentDestination())
        val dialog = finalDialog()
        dialog.onBackPressed()
        idle(500)
        val buttons = JustFinishedDialogBinding.bind(dialog.requireView())
        listOf(buttons.rematchButton, buttons.goToMenuButton, buttons.shareButton)
            .forEach { assertEquals(View.VISIBLE, it.visibility) }
        screenshot(dialog.dialog!!.window!!.decorView, "offline_final_dialog")
    }

    /**
     * Two computers play nine men's morris to the final dialog, and again after a rematch. After a mill
     * the move's end refreshes the board's highlighted pieces while the computer to remove a piece
     * starts its search, which rebuilds the same move list.
     */
    @Test
    fun computersPlayNineMensMorrisGameAfterGame() {
        // nine men's morris is the eleventh game
        var board = start(10, "tauler_nine_man_morris", PlayerType.TYPE_IA2, PlayerType.TYPE_IA3)
        for (game in 1..2) {
            if (game == 2) {
                JustFinishedDialogBinding.bind(finalDialog().requireView()).rematchButton.performClick()
                idle(1500)
                assertEquals(R.id.gameOffline_dest, currentDestination())
                board = screen().requireView().findViewById(R.id.taulerView)
            }
            playToTheFinalDialog(board)
            assertEquals(R.id.final_dialog_dest, currentDestination())
            val c = board.taulerWraper.tauler.controlador as ControladorNineManMorris
            assertTrue(board.taulerWraper.tauler.jugadorsCollection.any { c.quantesVives(it) < 9 }) // mills took pieces
        }
    }
}
