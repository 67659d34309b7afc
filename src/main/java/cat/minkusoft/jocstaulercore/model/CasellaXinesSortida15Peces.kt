/*
 * Start hole that keeps its owner only in 15-piece games, and otherwise sets its turn to -1.
 * esPuntaNoFi always returns false here.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorXines

class CasellaXinesSortida15Peces(fila: Int, columna: Int, torn: Int) : CasellaXinesSortida(fila, columna, torn) {
    override fun lazyGetControlador() {
        if (controladorXines == null) {
            controladorXines = tauler!!.controlador as ControladorXines
            torn = if (controladorXines!!.numFitxesJugador() == 15)
                controladorXines!!.tornModelSegonsNumJugadors(torn)
            else
                -1
        }
    }

    override fun esPuntaNoFi(torn: Int): Boolean {
        return false
    }

}
