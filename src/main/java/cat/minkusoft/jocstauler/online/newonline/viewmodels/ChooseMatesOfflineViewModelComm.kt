/*
 * Builds a local game from the player types picked for each turn. putMate records or drops a type
 * per turn index, and createMatch turns the recorded entries into players on a new Tauler built
 * from lt, then hands the game to gameCreatedChannel from a coroutine in scope.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.boards.GameRegistry
import app.bridge.TextFacade
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChooseMatesOfflineViewModelComm(scope: CoroutineScope = CancelableViewModel.defaultScopeForIos()) :
    AbstractChooseMatesViewModelComm<Tauler>(scope) {
    override val spinnersAsButttons = false
    private val types = mutableMapOf<Int, PlayerType>()
    override fun putMate(i: Int, type: PlayerType?) {
        // A null type or TYPE_DONT_PLAY clears the turn, so types only holds turns that take part.
        if (type != null && type != PlayerType.TYPE_DONT_PLAY) types[i] = type
        else types.remove(i)
    }

    override fun createMatch(): CreateMatchResult {
        // With no turn recorded there is nobody to play, so no board lookup is attempted.
        if (types.values.size <= 0) return CreateMatchResult.NoOthers
        val idTauler = idBoard ?: return CreateMatchResult.NoOthers
        val tauler = GameRegistry.findBoard(idTauler)
        val game = Tauler(lt)
        val players = LinkedHashMap<Int, Jugador>()
        types.forEach { (turn, type) ->
            // Falls back to the 1-based turn number when the board has no name for this player
            val name =
                tauler.getPlayers().getOrNull(turn)?.nameId?.let { TextFacade.getPlayerName(it) }
                    ?: (turn + 1).toString()
            val player = game.controlador.nouJugador(type, turn, name)
            players[turn] = player
        }
        game.controlador.setRulesFromPrefs()
        game.setJugadorsMap(players)
        game.controlador.crearEstadistiquesPartida()
        // The send runs in a coroutine, so Ok is returned before any receiver has taken the game.
        scope.launch {
            gameCreatedChannel.send(game)
        }

        return CreateMatchResult.Ok
    }

    override fun myUserId(): String? = null
    override fun totalInvitationsLinks() = 0
}
