/*
 * Marks a hole of a home triangle that counts as a start for its own turn and as a finish for the
 * turn ControladorXines gives as its opposite. The stored torn is remapped once, on first
 * controller access, according to the number of players.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorXines

open class CasellaXinesSortida(fila: Int, columna: Int, protected var torn: Int) : CasellaXines(fila, columna), ICasellaSortida, ICasellaFi {
    override fun esFi(torn: Int): Boolean {
        lazyGetControlador()
        return torn == controladorXines!!.tornContrari(this.torn)
    }

    open fun esPuntaNoFi(torn: Int): Boolean {
        lazyGetControlador()
        return !esFi(torn)
    }

    override fun esSortida(torn: Int): Boolean {
        lazyGetControlador()
        return torn == this.torn
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    /**
     * Every turn check calls this first, so comparisons use the remapped turn; the remap runs once
     * because the controller is then cached.
     */
    override fun lazyGetControlador() {
        if (controladorXines == null) {
            this.controladorXines = tauler!!.controlador as ControladorXines
            torn = controladorXines!!.tornModelSegonsNumJugadors(torn)
        }
    }

    override fun guardaMortes(torn: Int): Boolean {
        return esSortida(torn)
    }

    fun primerOrSegon(): Boolean {
        return columna == 0 || columna == 1 || columna == 23 || columna == 24 ||
                fila == 0 || fila == 1 || fila == 15 || fila == 16 ||
                ((columna == 2 || columna == 22) && (fila == 4 || fila == 12))
    }

}
