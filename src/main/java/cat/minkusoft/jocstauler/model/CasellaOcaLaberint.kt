/*
 * An Oca jump square that sends the piece to the maze destination held by the ControladorOca, with
 * no repeat throw.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorOca

class CasellaOcaLaberint : CasellaOcaOca() {
    override fun desti(fitxa: Fitxa): Casella? {
        return (tauler!!.controlador as ControladorOca).destiLaberint
    }

    override fun premiRepetir(): Boolean {
        return false
    }
}
