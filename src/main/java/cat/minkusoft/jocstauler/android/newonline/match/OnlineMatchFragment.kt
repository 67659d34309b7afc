/*
 * Runs an online match on top of MatchFragment's board. setupLayout gives the match id to the view
 * model and starts the board; loadGame collects the match-evolution and rematch flows while the
 * view lives. The shared state is `turns`: it is null until the first emission builds it from the
 * board, and later emissions are fed into it. Resuming or running the game marks the player
 * active. Stopping it saves the temporary status with those turns and marks the player inactive.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.match.nav.OnlineMatchFragmentArgs
import app.match.nav.OnlineMatchViewModel
import app.result.ResultTexts.GameMode
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.Controlador.Fases
import cat.minkusoft.jocstauler.online.model.GameDefinitionAndTurns
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.parxis.R
import kotlinx.coroutines.launch

/** An online match: the board follows the match evolution from the database and sends the local turns. */
class OnlineMatchFragment : MatchFragment() {
    private val navArgs: OnlineMatchFragmentArgs by navArgs()
    private val viewModel: OnlineMatchViewModel by viewModels()
    /**
     * This is null until the evolution flow first emits; onPlayerRanked and saveTempStatusIfNeeded
     * receive it as it stands, so before that first emission they get null.
     */
    private var turns: GameDefinitionAndTurns? = null

    override val boardId: String get() = navArgs.idBoard
    override val menuRequestCode: Int get() = R.id.gameOnline_dest
    override val finalDialogStyle: GameMode get() = GameMode.Online
    override val isTaulaTreball: Boolean get() = false

    override fun setupLayout(view: View) {
        viewModel.setIdMatch(navArgs.idMatch)
        // setIdMatch runs before startMatch, so the view model already holds the match id when the
        // board starts.
        startMatch(-1)
    }

    override fun loadGame(idJoc: Long) {
        // Both collectors are tied to the view lifecycle: they stop when the view is destroyed,
        // and a rebuilt view collects again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.createMatchEvolutionFlow().collect {
                // The first data builds the board's turns (and plays them in); later data goes through putNewData.
                val local = turns
                if (local == null) turns = viewModel.getGameDefinitionAndTurns(taulerWrapper.tauler, 0)
                else local.putNewData(it as GameDefinitionAndTurns?)
                refreshBoard()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only a non-null OnlineMatch navigates. Its def and boardId must be non-null, and the
            // rematch screen opens with the new match's id.
            viewModel.rematchCreated.collect {
                (it as OnlineMatch?)?.let { m -> findNavController().navigate(GameNavDirections.createRematch(m.def!!.boardId!!, m.id)) }
            }
        }
    }

    override fun refreshBoard() = taulerWrapper.resume()

    // On screen the player is marked active (active/t{n}); onPause marks them inactive.
    override fun onResume() {
        super.onResume()
        viewModel.playerIsActiveInTheMatch()
    }

    /**
     * Stopping the game stores the board's current state together with the turns before the player
     * is marked inactive.
     */
    override fun setGameRunning(running: Boolean) {
        if (running) viewModel.playerIsActiveInTheMatch()
        else {
            viewModel.saveTempStatusIfNeeded(turns, taulerWrapper.tauler)
            viewModel.playerIsNotActiveInTheMatch(true)
        }
    }

    override fun onPlayerRanked(jugador: Jugador?) {
        jugador?.let { viewModel.onPlayerFinished(it, turns, false) }
    }

    override fun onGoToMenu(jugador: Jugador) {
        // Leaving a match that goes on for others abandons it; a finished one is just left.
        if (taulerWrapper.tauler.controlador.faseActual != Fases.haAcabat) viewModel.abandon()
        exitWithAd()
    }

    override fun buildFinalDialogResult(allowKeepPlaying: Boolean, idBdd: Long, textsFinalDialogTexts: FinalDialogTextsParcelable) =
        GameNavDirections.createFinalDialog(allowKeepPlaying, idBdd, textsFinalDialogTexts, null)

    override fun restartMatch() = viewModel.rematch()
}
