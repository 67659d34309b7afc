/*
 * An Oca bridge square whose jump target is its paired bridge, with a repeat throw that uses the
 * bridge message.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage

open class CasellaOcaPont : CasellaOcaOca() {
    /**
     * Setting one side also links the other while that side is unlinked, so setting A to B leaves
     * B pointing to A. The inner assignment stops there because A already has its partner.
     */
    var parella: CasellaOcaPont? = null
        set(parella) {
            field = parella
            // Keep the pair linked in both directions
            if (parella != null && parella.parella == null) {
                parella.parella = this
            }
        }

    override fun setPremiRepetirTirada(fitxa: Fitxa) {
        fitxa.jugador
            ?.setPremiRepetirTirada(true, GameMessage.msg_oca_bridge, GameMessage.msg_oca_bridge)
    }

    override fun desti(fitxa: Fitxa): Casella? {
        return parella
    }
}
