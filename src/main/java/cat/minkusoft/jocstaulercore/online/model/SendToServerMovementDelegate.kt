/*
 * Stands in for a player whose turn is played elsewhere. Asking it to roll, move or report being
 * stuck each hands the turn to the game through newOnlinePlayerTurnSendToServer. It then returns
 * null or false, so nothing is applied or forwarded locally.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Moviment

import e.a.a.a.a

internal class SendToServerMovementDelegate(private val gameDefinitionAndTurns: GameDefinitionAndTurns) : a() {

    override fun engegarDaus(): Boolean {
        // Dice are started only when reproducedUpToRound is zero or less.
        return gameDefinitionAndTurns.reproducedUpToRound <=0
    }


    private fun sendToServer() {
        println("Send to server*********")
        gameDefinitionAndTurns.newOnlinePlayerTurnSendToServer()
    }

    override fun generateMovement(): Moviment?
    {
        sendToServer()
        return null
    }


    override fun onNoPotMoureCap(): Boolean {
        sendToServer()
        return false
    }

    override fun onRollDice(): Boolean {
        sendToServer()
        return false
    }


    override fun needBackground(): Boolean {
        return false
    }

    override fun reiniciar() {

    }

    override fun sendMovementToControlador(): Boolean {
        return false
    }

    override fun tagradenElsDaus(): Boolean {
        return true
    }

}
