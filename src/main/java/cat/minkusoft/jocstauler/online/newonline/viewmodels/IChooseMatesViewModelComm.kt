/*
 * Declares what a mate-choosing view model offers for a new online match on a board: a
 * created-game flow, the chosen mates as state, and calls to set up, place a mate by number and
 * create the match.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.boards.BoardBase
import app.result.OriginFlowWrapper
import app.result.OriginStateFlowWrapper
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import kotlinx.coroutines.CoroutineScope

interface IChooseMatesViewModelComm<T> {
    val gameCreatedFlow: OriginFlowWrapper<Any?>
    val chosenMates: OriginStateFlowWrapper<HashMap<Int, ChosenMateInfo>>
    val spinnersAsButttons: Boolean
    val scope: CoroutineScope

    val lt: BoardBase

    var idBoard: String?

    var daysToMove: Int?

    fun setup(id: String, lt: BoardBase)

    fun myUserId(): String?

    fun totalInvitationsLinks(): Int

    fun putMate(valor: Int, type: PlayerType?)
    fun createMatch(): AbstractChooseMatesViewModelComm.CreateMatchResult
}
