/*
 * Starts a quick online match for a named board: it resets the board controller's rules, computes
 * the first-player setup, asks the match creator to join or create a match, and hands the result
 * to observers through a channel-backed flow.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.boards.GameRegistry
import app.result.OriginFlowWrapper
import app.flow.toOriginFlowWrapper
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class OnlineCreateMatchViewModelComm(
    scope: CoroutineScope
) : CancelableViewModel(
    scope
) {

    constructor() : this(CancelableViewModel.defaultScopeForIos())

    /**
     * An unbuffered channel: send suspends until a collector of gameCreatedFlow takes the value,
     * and each value reaches one collector.
     */
    internal val gameCreatedChannel = Channel<OnlineMatch?>()
    val gameCreatedFlow: OriginFlowWrapper<OnlineMatch?> = gameCreatedChannel.receiveAsFlow().toOriginFlowWrapper()

    fun playToQuickMatch(nomXml: String) {
        scope.launch {
            val d = GameRegistry.findBoard(nomXml)
            val controlador = d.controller
            controlador.setDefaultRules()
            val initialTotalBoard = controlador.determinarPosPrimer(d.playerCount)
            val rules = controlador.getRulesToString()
            val onlineMatchCreatorProviderComm = OnlineMatchCreatorProviderComm()
            // Every seat is online here, since total and online players both take the board's
            // playerCount.
            val match = onlineMatchCreatorProviderComm.joinOrCreateQuickMatch(
                type = nomXml,
                totalPlayers = d.playerCount,
                onlinePlayers = d.playerCount,
                posPrimer = initialTotalBoard,
                preferences = rules
            )
            println("match joined ${match?.id}")
            gameCreatedChannel.send(match)
        }
    }

}
