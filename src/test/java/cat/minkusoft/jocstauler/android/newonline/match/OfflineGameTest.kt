/*
 * Robolectric tests of the offline game driven only through the UI: main menu, board carousel,
 * variants screen and players screen lead to a TaulerView, which the top-level helpers play by
 * synthetic taps. humanStep reads the controller's phase and current player to tap either the
 * human's dice or a highlighted piece and its destination. toScreen inverts the board's
 * screen-to-board mapping so those taps land where the pieces show. idle advances the main looper
 * so timers fire and the computer players' answers are handled. Every test loops on these helpers
 * with a step cap, then checks piece positions, navigation destinations or the final dialog.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import app.binding.ChooseBoardFragmentBinding
import app.binding.ChoosePlayersBinding
import app.binding.JustFinishedDialogBinding
import app.binding.MainMenuBinding
import app.board.BoardViewController
import app.board.FloatPoint
import app.boards.GameRegistry
import app.bridge.LectorFacade
import app.menu.MenuAdapter
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.StartApp
import cat.minkusoft.jocstauler.android.gamevariants.GameVariantsFragment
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the app's timers; the short sleep lets the computer players' background search answer. */
fun idle(ms: Long) {
    // idleFor advances the paused main looper's clock by ms, running everything posted up to then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    // The 1 ms real sleep gives the background search threads time, since the looper clock does
    // not drive them.
    Thread.sleep(1)
}

/**
 * Sends a down and an up at the same point 50 ms apart, which the board reads as a tap, then idles
 * wait ms so its reaction runs.
 */
fun tap(view: View, x: Float, y: Float, wait: Long = 400) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle(wait)
}

/** Where a point of the board shows on the screen (the board maps screen points back linearly). */
fun BoardViewController.toScreen(p: FloatPoint): FloatPoint {
    // Sampling the inverse mapping at 0 and 1 gives offset and scale: if fromScreenX(0)=10 and
    // fromScreenX(1)=12, board x 30 shows at (30-10)/(12-10)=10. This holds only while each axis
    // maps linearly on its own.
    val x0 = fromScreenX(0f)
    val y0 = fromScreenY(0f)
    return FloatPoint((p.x - x0) / (fromScreenX(1f) - x0), (p.y - y0) / (fromScreenY(1f) - y0))
}

/** One human action by taps, if it is the human's turn: roll the dice, or move a piece. */
fun humanStep(board: TaulerView, wait: Long = 400): Boolean {
    // Returns true when a tap was sent, and false with no tap when there is no current player,
    // when a computer is to play, or in any other phase; callers then idle instead.
    val w = board.taulerWraper
    val c = w.tauler.controlador
    val human = c.jugadorActual ?: return false
    if (human is JugadorVirtual) return false
    if (c.faseActual == Fases.esperantDaus) {
        // Taps the dice view that belongs to the current human; first throws if no dice view has
        // that player.
        val dice = w.dauViews!!.first { it.hasDau(human) }
        val p = w.getDauScreenPosition(dice)
        tap(board, p.x, p.y, wait)
        return true
    }
    // canMoveFitxa keeps taps off a move phase in which the board does not yet take piece taps.
    if (c.faseActual == Fases.esperantMoure && w.canMoveFitxa()) {
        // Always the first highlighted piece, so the tests play the first movable piece each time;
        // with none highlighted nothing is tapped and false is returned.
        val piece = w.highlightedFitxes.firstOrNull() ?: return false
        // Taps where the piece and its destination show: cells that share a point, or a piece beside another, are told apart.
        val p = w.toScreen(piece.computeTarget())
        tap(board, p.x, p.y, wait)
        // The destination is tapped only while the phase is still waiting for a move, so if the
        // first tap already completed the move, no stray tap follows.
        val dest = w.movimentHighlighter.getDestinationCells().firstOrNull()
        if (dest != null && c.faseActual == Fases.esperantMoure) {
            val d = w.toScreen(w.movimentHighlighter.getDestinationPoint(dest))
            tap(board, d.x, d.y, wait)
        }
        // True once the piece tap was sent, even when no destination tap followed.
        return true
    }
    return false
}

/** The offline game as a user plays it: board, players, dice and moves by taps, final dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineGameTest {
    /**
     * Set by openBoards; any helper that uses it before then throws, since it is lateinit.
     */
    private lateinit var activity: MainActivity

    /**
     * The fragment shown by the nav host; the non-null assertion fails while navigation has no
     * primary fragment.
     */
    private fun screen(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Null when the controller has no destination yet; tests compare it with destination ids.
     */
    private fun currentDestination() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
            as NavHostFragment).navController.currentDestination?.id

    /** Main menu, new game: the choose-board carousel, on parchís. */
    private fun openBoards(): ChooseBoardFragmentBinding {
        // Each call builds a fresh activity; the 1000 ms idles let navigation and fragment
        // transitions finish before bindings are taken from the screen.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        MainMenuBinding.bind(screen().requireView()).newButton.performClick()
        idle(1000)
        // A game left unfinished by an earlier test asks before it is replaced.
        (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog?)?.takeIf { it.isShowing }
            ?.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.performClick()
        idle(1000)
        // Bound again because the screen was replaced after the new game button.
        return ChooseBoardFragmentBinding.bind(screen().requireView())
    }

    /** Choose, then on the players screen the given players of the board, start. */
    private fun start(boards: ChooseBoardFragmentBinding, boardId: String, playing: List<PlayerType>): TaulerView {
        // Select opens the players screen for the board in view on the carousel.
        boards.selectButton.performClick()
        idle(1000)
        val players = ChoosePlayersBinding.bind(screen().requireView())
        val types = LectorFacade.getLectorFromId(boardId, false).getPlayerTypes()!!
        // Spinner i of layoutJugs is seat i; each is set to the position of the wanted type in the
        // board's list of player types.
        playing.forEachIndexed { i, t -> (players.layoutJugs.getChildAt(i) as Spinner).setSelection(types.indexOf(t)) }
        players.buttonsBar.btStart.performClick()
        idle(1500)
        // Asserted before the board lookup, so a start that failed to navigate reports the
        // destination rather than a missing view.
        assertEquals(R.id.gameOffline_dest, currentDestination())
        return screen().requireView().findViewById(R.id.taulerView)
    }

    /** Main menu, new game, parchís (its board opens the variants, where the given rules are chosen), one human and the three computer levels, start. */
    private fun startParchis(variants: Map<String, String> = emptyMap()): TaulerView {
        openBoards()
        // Each variant goes to the variants screen and back, so the carousel binding is taken
        // afresh from the screen for every choice and again for start.
        variants.forEach { (key, value) -> choose(tapBoard(ChooseBoardFragmentBinding.bind(screen().requireView())), key, value) }
        return start(ChooseBoardFragmentBinding.bind(screen().requireView()), "tauler_parxis",
            listOf(PlayerType.TYPE_HUMAN, PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3))
    }

    /** Taps the board of the carousel's page in view (the game's chosen board): its rule variants. */
    private fun tapBoard(boards: ChooseBoardFragmentBinding): GameVariantsFragment {
        val pager = boards.viewPager
        // The pager holds the page in view between its neighbours.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }.sortedBy { it.left }[1]
        // A click on the page's second child must open the variants screen; the cast below fails
        // otherwise.
        page.getChildAt(1).performClick()
        idle(1000)
        return screen() as GameVariantsFragment
    }

    /** Opens a list of the variants screen and taps one of its entries; back to the carousel. */
    private fun choose(variants: GameVariantsFragment, key: String, value: String) {
        // The non-null assertion fails for a key the variants screen lacks.
        val list = variants.findPreference<ListPreference>(key)!!
        list.performClick()
        idle(500)
        // The list preference's choices show in an AppCompat AlertDialog, the latest one shown.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Clicks the entry at the value's position among the list's entry values, which selects
        // it.
        dialog.listView.performItemClick(null, list.findIndexOfValue(value), 0)
        idle(500)
        screenshot(activity, "variants_$value")
        // Back returns to the carousel, whose binding callers take again.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
    }

    /** Where every piece stands, by player and piece. */
    private fun position(board: TaulerView) = board.taulerWraper.tauler.jugadorsCollection
        .flatMap { j -> j.fitxes.map { j.torn to it.casella?.id } }

    /** Plays until the human is to move a piece. */
    private fun untilHumanMoves(board: TaulerView) {
        // Stops once the human is to move with at least one highlighted piece, or after 5000
        // rounds; it rolls the human's dice itself and otherwise idles 200 ms while computers
        // play.
        val c = board.taulerWraper.tauler.controlador
        var steps = 0
        // At the cap it returns without failing, so a stuck game shows up in the caller's next
        // step.
        while (!(c.jugadorActual !is JugadorVirtual && c.faseActual == Fases.esperantMoure && board.taulerWraper.canMoveFitxa()
                    && board.taulerWraper.highlightedFitxes.isNotEmpty()) && steps++ < 5000) {
            if (c.jugadorActual !is JugadorVirtual && c.faseActual == Fases.esperantDaus) humanStep(board) else idle(200)
        }
    }

    @Test
    fun theNinetySquareSnakesBoardIsChosenInTheVariantsAndPlayed() {
        val boards = openBoards()
        repeat(4) { boards.nextButton.performClick(); idle(500) } // parchís first, snakes fifth
        // The snakes game's board is set through the ultim_tauler-joc_escales list, and start then
        // opens the board with that id.
        choose(tapBoard(boards), "ultim_tauler-joc_escales", "tauler_escales_90")
        val board = start(ChooseBoardFragmentBinding.bind(screen().requireView()), "tauler_escales_90",
            listOf(PlayerType.TYPE_HUMAN, PlayerType.TYPE_AUTOMATIC))
        assertEquals("tauler_escales_90", board.taulerWraper.tauler.id)
        var steps = 0
        // The human plays by taps and the automatic seat plays by itself, for up to 20000 rounds
        // before the final dialog must show.
        while (currentDestination() != R.id.final_dialog_dest && steps++ < 20000) {
            if (!humanStep(board)) idle(200)
        }
        assertEquals(R.id.final_dialog_dest, currentDestination())
    }

    @Test
    fun chineseCheckersGoesFromTwoToThreePlayersAndBackThenToFourAndSix() {
        val boards = openBoards()
        boards.previousButton.performClick() // chinese checkers is the last game
        idle(500)
        // The game is found through one of its boards, and its selectedBoard must follow each
        // op_standard choice.
        val chinese = GameRegistry.findGameByBoardId("tauler_xines_2")
        // Three players, back to two, then four and six; after each choice the selected board must
        // have the matching id.
        listOf("Xines_3" to "tauler_xines_3", "Xines_2" to "tauler_xines_2", "Xines_4" to "tauler_xines_4", "Xines_6" to "tauler_xines_6")
            .forEach { (rules, boardId) ->
                choose(tapBoard(ChooseBoardFragmentBinding.bind(screen().requireView())), "op_standard", rules)
                assertEquals(boardId, chinese.selectedBoard.boardId)
            }
        ChooseBoardFragmentBinding.bind(screen().requireView()).selectButton.performClick()
        idle(1000)
        // Six spinners on the players screen show that the six-player board stayed selected.
        assertEquals(6, ChoosePlayersBinding.bind(screen().requireView()).layoutJugs.childCount)
    }

    @Test
    fun undoFromTheMenuTakesBackTheHumansMove() {
        val board = startParchis()
        untilHumanMoves(board)
        val before = position(board)
        humanStep(board)
        var waited = 0
        // Waits up to 50 rounds of 100 ms for the human's move to show in the pieces before
        // undoing it.
        while (before == position(board) && waited++ < 50) idle(100)
        assertTrue(before != position(board))
        screen().requireView().findViewById<View>(R.id.btMenu).performClick()
        idle(300)
        val menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The menu's first item must be undo: the pieces return to where they stood before the
        // human's move.
        menu.listView.performItemClick(null, 0, 0)
        idle(1000)
        assertEquals(before, position(board))
    }

    @Test
    fun theRunningGamesRulesShowReadOnlyFromTheMenu() {
        // Two pieces per player and bouncing back from the end, both set through the variants
        // screen before starting.
        val board = startParchis(mapOf("op_num_fitxes_parxis" to "2", "op_arribada_fitxa_parxis" to "reb"))
        assertTrue(board.taulerWraper.tauler.jugadorsCollection.all { it.fitxes.size == 2 })
        // the settings, chosen again for the next game, are not the running game's
        val settings = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity)
        // Written after the game started; the rules screen must still show 2, the running game's
        // value.
        settings.edit().putString("op_num_fitxes_parxis", "4").commit()
        screen().requireView().findViewById<View>(R.id.btMenu).performClick()
        idle(300)
        val menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The variants entry is found by its item rather than by a fixed position in the menu.
        menu.listView.performItemClick(null, (0 until menu.listView.count).first { menu.listView.getItemAtPosition(it) == MenuAdapter.MenuOption.variants }, 0)
        idle(1000)
        val variants = screen() as GameVariantsFragment
        screenshot(activity, "offline_game_rules")
        val texts = StartApp.texts(variants.requireView())
        // The texts are passed as the failure message so a missing label shows what the screen
        // held.
        assertTrue(texts.toString(), texts.containsAll(listOf("Custom rules", "Pieces per player", "2", "Reaching the end", "Bounce back from the end")))
        // A tap on a rule opens no choice: the game's rules cannot be changed there.
        val list = variants.listView
        (0 until list.childCount).map { list.getChildAt(it) }.forEach { it.performClick() }
        idle(300)
        // No child fragment and no dialog fragment means none of the taps opened an editor.
        assertTrue(variants.childFragmentManager.fragments.isEmpty() && variants.parentFragmentManager.fragments.none { it is DialogFragment })
        assertEquals("2", variants.findPreference<ListPreference>("op_num_fitxes_parxis")!!.value)
        assertEquals(false, variants.findPreference<CheckBoxPreference>("op_obliga_matar")!!.isChecked)
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        assertEquals(R.id.gameOffline_dest, currentDestination())
        // The stored setting is still 4 after leaving, so showing the game's rules wrote nothing
        // back to the settings.
        assertEquals("4", settings.getString("op_num_fitxes_parxis", null))
    }

    @Test
    fun aGameLeftMidwayContinuesFromTheMainMenu() {
        val board = startParchis()
        untilHumanMoves(board)
        humanStep(board)
        // After one human move and a second wait, the game is midway with the human again to move.
        untilHumanMoves(board)
        val before = position(board)
        // One back press leaves the game for the main menu, where the game can be continued.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        idle(1000)
        assertEquals(R.id.mainMenu_dest, currentDestination())
        val menu = MainMenuBinding.bind(screen().requireView())
        // The continue button is enabled only while a game is left to continue.
        assertTrue(menu.continueButton.isEnabled)
        menu.continueButton.performClick()
        idle(1500)
        assertEquals(R.id.gameOffline_dest, currentDestination())
        val again: TaulerView = screen().requireView().findViewById(R.id.taulerView)
        // The continued game shows the same piece positions as when it was left.
        assertEquals(before, position(again))
    }

    @Test
    fun tappingAPieceThatCannotMoveLeavesTheBoard() {
        val board = startParchis()
        untilHumanMoves(board)
        val w = board.taulerWraper
        // One of the current player's pieces that is not highlighted and shares no cell with a
        // highlighted one, so a tap at its cell cannot pick a movable piece; first throws when
        // there is no such piece.
        val still = w.fitxaViewMap.values.first { it.piece!!.jugador === w.tauler.controlador.jugadorActual && it !in w.highlightedFitxes
                && w.highlightedFitxes.none { h -> h.piece!!.casella === it.piece!!.casella } }
        val before = position(board)
        val p = w.getCasellaScreenPosition(still.piece!!.casella!!)
        tap(board, p.x, p.y)
        // 2000 ms lets any reaction run; the pieces and the move phase must be unchanged
        // afterwards.
        idle(2000)
        assertEquals(before, position(board))
        assertEquals(Fases.esperantMoure, w.tauler.controlador.faseActual)
    }

    /** Plays by taps (when a human plays) until the final dialog shows; its close button then shows all its buttons. */
    private fun playToTheFinalDialog(board: TaulerView, human: Boolean = true): JustFinishedDialogBinding {
        // humanMoves counts taps sent by humanStep; human=false asserts that none were sent, as
        // when every seat is a computer.
        var humanMoves = 0
        var steps = 0
        while (currentDestination() != R.id.final_dialog_dest && steps < 20000) {
            if (humanStep(board)) humanMoves++ else idle(200)
            steps++
        }
        val w = board.taulerWraper
        val c = w.tauler.controlador
        // A player finished, or the game ended (morris: a tie or a blocked player).
        assertTrue(w.tauler.jugadorsCollection.any { c.haAcabat(it) } || c.faseActual == Fases.haAcabat)
        assertEquals(human, humanMoves > 0)
        assertEquals(R.id.final_dialog_dest, currentDestination())
        // The dialog is taken from the nav host's child fragments, the first FinalDialog among
        // them.
        val dialog = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<FinalDialog>().first()
        val buttons = JustFinishedDialogBinding.bind(dialog.requireView())
        buttons.closeButton.performClick()
        idle(500)
        listOf(buttons.rematchButton, buttons.goToMenuButton, buttons.shareButton)
            .forEach { assertEquals(View.VISIBLE, it.visibility) }
        // The dialog's own window is captured, since the dialog is not part of the activity's
        // view.
        screenshot(dialog.dialog!!.window!!.decorView, "offline_final_dialog")
        return buttons
    }

    @Test
    fun humanAndComputersPlayParchisToTheFinalDialogThenPlayAgainAndMenu() {
        val board = startParchis()
        screenshot(activity, "offline_board")
        assertTrue(board.taulerWraper.fitxaViewMap.isNotEmpty())
        // Starting positions, kept to compare the human's pieces after the rematch.
        val start = position(board)
        // Play again: a new game on the same board, no one finished and the human's pieces back at their start.
        playToTheFinalDialog(board).rematchButton.performClick()
        idle(1500)
        assertEquals(R.id.gameOffline_dest, currentDestination())
        val again: TaulerView = screen().requireView().findViewById(R.id.taulerView)
        assertEquals("tauler_parxis", again.taulerWraper.tauler.id)
        assertTrue(again.taulerWraper.tauler.jugadorsCollection.none { again.taulerWraper.tauler.controlador.haAcabat(it) })
        // Only seat 0's pieces are compared; the other seats are left out.
        assertEquals(start.filter { it.first == 0 }, position(again).filter { it.first == 0 })
        // Menu: back on the main menu.
        playToTheFinalDialog(again).goToMenuButton.performClick()
        idle(1500)
        assertEquals(R.id.mainMenu_dest, currentDestination())
        screenshot(activity, "offline_menu_after_game")
    }

    /**
     * Two computers play nine men's morris to the final dialog, and again after a rematch. After a mill
     * the move's end refreshes the board's highlighted pieces while the computer to remove a piece
     * starts its search, which rebuilds the same move list.
     */
    @Test
    fun computersPlayNineMensMorrisGameAfterGame() {
        val boards = openBoards()
        repeat(10) { boards.nextButton.performClick(); idle(500) } // nine men's morris is the eleventh game
        // Two computer levels and no human, so playToTheFinalDialog is told to expect no taps.
        var board = start(boards, "tauler_nine_man_morris", listOf(PlayerType.TYPE_IA2, PlayerType.TYPE_IA3))
        // Two games in a row; board is read again after the rematch, since the new game's screen
        // holds its own TaulerView.
        for (game in 1..2) {
            val buttons = playToTheFinalDialog(board, human = false)
            val c = board.taulerWraper.tauler.controlador as ControladorNineManMorris
            // Some player has fewer than 9 pieces left.
            assertTrue(board.taulerWraper.tauler.jugadorsCollection.any { c.quantesVives(it) < 9 }) // mills took pieces
            if (game == 1) {
                buttons.rematchButton.performClick()
                idle(1500)
                assertEquals(R.id.gameOffline_dest, currentDestination())
                board = screen().requireView().findViewById(R.id.taulerView)
            }
        }
    }
}
