/*
 * Holds pieces captured in draughts: adding a piece reports its death to the board's controller,
 * and pieces may pass or stay here but never leave. It scores as preso, keeps captured pieces,
 * saves no position and is an exit for no torn.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaDamesMortes : Casella(), ICasellaSortida {

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }

    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return true
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }
}
