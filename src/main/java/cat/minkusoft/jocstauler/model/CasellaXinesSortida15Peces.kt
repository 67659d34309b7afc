/*
 * A start cell that keeps its player only when each player has 15 pieces. Otherwise
 * lazyGetControlador sets torn to -1, so esSortida matches only a torn of -1. esPuntaNoFi always
 * returns false.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorXines

class CasellaXinesSortida15Peces(fila: Int, columna: Int, torn: Int) : CasellaXinesSortida(fila, columna, torn) {
    override fun lazyGetControlador() {
        if (this.controladorXines == null) {
            this.controladorXines = this.tauler!!.controlador as ControladorXines
            this.torn = if (this.controladorXines!!.numFitxesJugador() == 15)
                this.controladorXines!!.tornModelSegonsNumJugadors(torn)
            else
                -1
        }
    }

    override fun esPuntaNoFi(torn: Int): Boolean {
        return false
    }
}
