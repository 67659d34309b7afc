/*
 * Base for a player that counts as online only when its original type is human or online and
 * game.itsMe rejects its jugador.
 */
package cat.minkusoft.jocstauler.online.model

import ai.AbstractPlayer
import cat.minkusoft.jocstauler.model.controlador.PlayerType

abstract class AbstractMovementDelegatAuxiliarOnline(
    val game: GameDefinitionAndTurns,
    originalType: PlayerType
) : AbstractPlayer() {
    fun isOnlinePlayer() = originalType.let {
        (it == PlayerType.TYPE_HUMAN || it == PlayerType.TYPE_ONLINE) && !game.itsMe(jugador)
    }

    var originalType: PlayerType = originalType
        protected set

}
