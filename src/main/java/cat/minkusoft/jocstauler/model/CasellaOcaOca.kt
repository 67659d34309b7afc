/*
 * An Oca square that, on arrival, jumps the piece to the next square of the same type for its
 * turn, grants a repeat throw and notifies the controller. Subclasses change the target, the
 * message or the reward through desti, setPremiRepetirTirada and premiRepetir.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.ControladorOca

open class CasellaOcaOca : CasellaOcaNormal() {
    protected open fun desti(fitxa: Fitxa): Casella? {
        var n = tauler!!.getSeguentDelMateixTipus(this, fitxa.jugador!!.torn)
        // When there is no further square of this type and the last-oca-wins rule is on, the first
        // ICasellaFi on the board becomes the target; otherwise null means no jump.
        if (n == null && tauler!!.controlador is ControladorOca && (tauler!!.controlador as ControladorOca).isUltimaOcaGuanya) {
            for (c in tauler!!.caselles) {
                if (c is ICasellaFi) {
                    n = c
                    break
                }
            }
        }
        return n
    }

    override fun onFitxaAdded(fitxa: Fitxa) {
        super.onFitxaAdded(fitxa)
        // A player with a repeat already pending is not jumped again, so arriving at the target
        // oca square ends the chain instead of jumping on.
        if (fitxa.jugador!!.isPremiRepetirTirada) {
            return
        }
        val d = desti(fitxa)
        if (d != null) {
            // The reward is set before addFitxa so that the check above, run on the target square,
            // sees it.
            if (premiRepetir()) {
                setPremiRepetirTirada(fitxa)
            }
            d.addFitxa(fitxa)
            tauler!!.controlador.unaFitxaHaFetUnSalt(fitxa, this)
        }
    }

    protected open fun setPremiRepetirTirada(fitxa: Fitxa) {
        fitxa.jugador
            ?.setPremiRepetirTirada(true, GameMessage.msg_oca_oca, GameMessage.msg_oca_oca)
    }

    protected open fun premiRepetir(): Boolean {
        return true
    }
}
