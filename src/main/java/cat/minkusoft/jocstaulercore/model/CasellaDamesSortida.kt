/*
 * A draughts square that promotes a piece to queen when it lands on the far row for its player's
 * torn; esSortida holds only for the torn given at construction.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaDamesSortida(fila: Int, columna: Int, internal var torn: Int) : CasellaDames(fila, columna), ICasellaSortida {

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun onFitxaAdded(fitxa: Fitxa) {
        if (darrera(fitxa.jugador!!.torn))
            fitxa.dades = CasellaDames.DADES_REINA
    }

    /**
     * Torn 0's last row is row 0 and torn 1's is midaGraella() - 1, matching the directions in
     * which pieces advance.
     */
    fun darrera(torn: Int): Boolean {
        return torn == 0 && fila == 0 || torn == 1 && fila == lazyGetControlador().midaGraella() - 1
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun esSortida(torn: Int): Boolean {
        return torn == this.torn
    }
}
