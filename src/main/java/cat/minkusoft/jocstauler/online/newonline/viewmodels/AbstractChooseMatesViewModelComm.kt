/*
 * Base view model for choosing mates. It holds the chosen mate of each board seat in a state flow
 * and signals game creation over a channel. setup must run before lt is read: it stores the board
 * id and board, empties the current map, and calls putMate once per board player with that seat's
 * index.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.boards.BoardBase
import app.result.OriginFlowWrapper
import app.result.OriginStateFlowWrapper
import app.flow.toOriginFlowWrapper
import app.flow.toOriginStateFlowWrapper
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class AbstractChooseMatesViewModelComm<T>(scope: CoroutineScope) : CancelableViewModel(scope), IChooseMatesViewModelComm<T> {
    override var idBoard: String? = null
    override lateinit var lt: BoardBase

    private val _chosenMates = MutableStateFlow(HashMap<Int, ChosenMateInfo>())
    /**
     * Lazy, so one wrapper is created over _chosenMates.
     */
    override val chosenMates: OriginStateFlowWrapper<HashMap<Int, ChosenMateInfo>> by lazy { _chosenMates.toOriginStateFlowWrapper() }

    /**
     * Emits from a coroutine in scope, so nothing is emitted once the scope is cancelled.
     */
    protected fun emmitChosenMates(hashMap: HashMap<Int, ChosenMateInfo>) {
        scope.launch {
            _chosenMates.emit(hashMap)
        }
    }
    override var daysToMove : Int? = null

    override fun setup(idBoard: String, lectorTauler: BoardBase) {
        this.idBoard = idBoard
        // Cleared in place, which does not itself notify collectors.
        chosenMates.value.clear()
        var pos = 0
        lt = lectorTauler
        // pos gives the seat index. With four players, putMate runs for seats 0 to 3.
        for (jugador in lt.getJugadors()) {
            putMate(pos, lt.getPlayerType(pos))
            pos++
        }
    }

    /**
     * This is a rendezvous channel, so send suspends until a collector receives, and each value
     * reaches one collector.
     */
    protected val gameCreatedChannel: Channel<Any?> = Channel<Any?>()
    override val gameCreatedFlow: OriginFlowWrapper<Any?> by lazy { gameCreatedChannel.receiveAsFlow().toOriginFlowWrapper() }

    enum class CreateMatchResult {
        Ok,
        NoYou,
        NoOthers,
    }

}
