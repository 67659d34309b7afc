/*
 * Holds stored 4-in-a-row pieces. It is a start cell for every turn and reports guardaMortes true,
 * but pieces can neither stop on it nor pass through it. Its only way out is contaUn, which offers
 * the top cell of each column from the lazily resolved Controlador4inARow, so the board's
 * controller must be set first.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.Controlador4inARow

class Casella4inARowGuardades : Casella(), ICasellaSortida {


    private var controlador: Controlador4inARow? = null
        get() {
            // Resolved only once; tauler!! throws before the cell is on a board, and the cast
            // fails for any other controller.
            if (field == null) {
                val tauler = tauler
                field = tauler!!.controlador as Controlador4inARow
            }
            return field
        }

    override fun guardaMortes(torn: Int): Boolean {
        return true
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun esSortida(torn: Int): Boolean {
        return true
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        // A stored piece may enter any column: one candidate per column, each the top cell
        // returned by superior.
        return (0 until controlador!!.getCols()).map { controlador!!.superior(it) }.toTypedArray()
    }


    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }
}
