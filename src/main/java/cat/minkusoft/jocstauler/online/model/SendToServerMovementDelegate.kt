/*
 * Acts as the player whose turn is being played here for online play: each roll, move or no-move
 * callback calls newOnlinePlayerTurnSendToServer and returns false or null, so the controller
 * never receives a move from it. engegarDaus is true only while reproducedUpToRound is zero or
 * negative.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Moviment

import ai.AbstractPlayer

class SendToServerMovementDelegate(private val gameDefinitionAndTurns: GameDefinitionAndTurns) : AbstractPlayer() {
    
    private fun sendToServer() {
        println("Send to server")
        gameDefinitionAndTurns.newOnlinePlayerTurnSendToServer()
    }

    override fun engegarDaus(): Boolean {
        return gameDefinitionAndTurns.reproducedUpToRound <= 0
    }

    override fun generateMovement(): Moviment? {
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
