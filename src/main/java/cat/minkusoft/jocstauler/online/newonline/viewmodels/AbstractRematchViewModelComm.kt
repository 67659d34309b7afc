/*
 * Starts a rematch with the same players, board, preferences and move time as a finished match.
 * rematch checks its inputs before launching anything. Then, in scope, it lists the mates in
 * sorted-player order and asks controlador for the first seat. It creates the match through
 * OnlineMatchCreatorProviderComm and sends the result, which may be null, on rematchChannel, which
 * rematchCreated exposes.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.flow.toOriginFlowWrapper
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

// Crea la partida amb tothom
abstract class AbstractRematchViewModelComm(scope: CoroutineScope) : CancelableViewModel(scope) {
    private val rematchChannel: Channel<OnlineMatch?> = Channel()
    /**
     * send suspends until rematchCreated is collected, and each result is delivered once.
     */
    val rematchCreated = rematchChannel.receiveAsFlow().toOriginFlowWrapper()

    fun rematch(definition: FirebaseGameDefinition?, rematchOfMatchId: String, controlador: Controlador) {
        val providerComm = OnlineMatchCreatorProviderComm()
        val boardId= definition?.boardId
        // Checked before the launch, so the exception reaches the caller and not the coroutine.
        if (boardId==null || definition == null || definition.players.isNullOrEmpty()) {
            throw RuntimeException("Rematch without enough info")
        }
        scope.launch {
            // This order fixes the seat indexes that posPrimer refers to.
            val mates : List<ChosenMateInfo> = definition.playersSortedMap()!!.values.map {
                ChosenMateInfo(it.id, it.torn, it.nom, it.avatar)
            }
            // With three mates the result must be 0 to 2. startPlayerId is that mate's turn value.
            val posPrimer: Int = controlador.determinarPosPrimer(mates.size)
            val startPlayerId = mates[posPrimer].turn
            val gametoplay = definition.boardId!!
            // A missing preference is passed on as an empty string.
            val idIntent = definition.preferences ?: ""

            val crm = providerComm.createNewMatch(
                gametoplay,
                mates,
                startPlayerId,
                idIntent,
                definition.timeToMove,
                rematchOfMatchId
            )
            rematchChannel.send(crm)
        }
    }
}
