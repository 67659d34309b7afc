/*
 * An Oca bridge-type square that grants the repeat throw with the dice message instead of the
 * bridge message.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage

class CasellaOcaDaus : CasellaOcaPont() {
    override fun setPremiRepetirTirada(fitxa: Fitxa) {
        fitxa.jugador
            ?.setPremiRepetirTirada(true, GameMessage.msg_oca_dice, GameMessage.msg_oca_dice)
    }
}
