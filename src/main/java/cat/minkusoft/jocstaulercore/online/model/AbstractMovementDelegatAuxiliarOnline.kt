/*
 * Base movement delegate for online games that keeps the player's original type and tells whether
 * that player is driven from outside this device.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.controlador.PlayerType
import lib.board.core.players.MovementDelegate

abstract class AbstractMovementDelegatAuxiliarOnline(protected var game: GameDefinitionAndTurns,
                                                     originalType: PlayerType) :MovementDelegate(){

    var originalType: PlayerType = originalType
        protected set

    /**
     * True only for a human or online type whose jugador the game's itsMe rejects; any other type
     * gives false.
     */
    val isOnlinePlayer : Boolean get()= (originalType == PlayerType.TYPE_HUMAN|| originalType == PlayerType.TYPE_ONLINE)&&
            !game.itsMe(jugador)
}
