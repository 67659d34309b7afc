/*
 * A start cell of a player's corner on the Chinese-checkers board, which is also a goal cell for
 * the player given by tornContrari. The torn passed to the constructor is converted once through
 * tornModelSegonsNumJugadors when the controller is first fetched, so every method that reads torn
 * calls lazyGetControlador first.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorXines

open class CasellaXinesSortida(fila: Int, columna: Int, protected var torn: Int) : CasellaXines(fila, columna), ICasellaSortida, ICasellaFi {
    override fun lazyGetControlador() {
        if (controladorXines == null) {
            controladorXines = tauler!!.controlador as ControladorXines
            torn = controladorXines!!.tornModelSegonsNumJugadors(torn)
        }
    }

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

    override fun guardaMortes(torn: Int): Boolean {
        return this.esSortida(torn)
    }

    /**
     * True for cells in the two outermost rows or columns, plus four listed cells near the sides.
     */
    fun primerOrSegon(): Boolean {
        return this.columna == 0 || this.columna == 1 ||
                this.columna == 23 || this.columna == 24 ||
                this.fila == 0 || this.fila == 1 ||
                this.fila == 15 || this.fila == 16 ||
                (this.columna == 2 || this.columna == 22) && (this.fila == 4 || this.fila == 12)
    }


}
