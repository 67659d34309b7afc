/*
 * Represents one hole of a hexagonal jump board in doubled coordinates, where horizontal
 * neighbours lie two columns apart and diagonal ones one column and one row apart. Neighbours are
 * resolved through the board's ControladorXines, fetched lazily from tauler, so the cell must be
 * on a board before any neighbour query. addMoviments builds single steps from the origin and,
 * through contaUn, chains jumps over occupied holes into empty ones. A hole accepts or lets a
 * piece pass only when empty, and nothing is ever captured.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorXines

open class CasellaXines(val fila: Int, val columna: Int) : Casella() {
    protected var controladorXines: ControladorXines? = null

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: List<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)
        // From the origin, each empty neighbour becomes a one-step move whose path is this cell
        // followed by the neighbour.
        if (aquestaEsCasellaOrigen) {
            for (dir in Direccio.values()) {
                val casella: CasellaXines? = casellaContigua(dir)
                if (casella != null && casella.potQuedarse(fit)) {
                    llistaMoviments.add(Moviment(fit, arrayListOf(this, casella)))
                }
            }
        } else if (potPassar(fit)) {
            // A hole reached by a jump continues the chain only while it is empty; each landing
            // hole not already on the path recurses with its own copy of the path.
            val caselles = contaUn(deQuinesVinc, fit)
            for (casella in caselles) {
                if (casella.potQuedarse(fit) && !deQuinesVinc.contains(casella)) {
                    casella.addMoviments(llistaMoviments, ArrayList(deQuinesVinc), 0, fit, false)
                }
            }
        }
    }

    private fun casellaContigua(dir: Direccio): CasellaXines? {
        lazyGetControlador()
        return when (dir) {
            Direccio.O -> controladorXines!!.getCasella(columna + 2, fila)
            Direccio.NO -> controladorXines!!.getCasella(columna + 1, fila - 1)
            Direccio.NE -> controladorXines!!.getCasella(columna - 1, fila - 1)
            Direccio.E -> controladorXines!!.getCasella(columna - 2, fila)
            Direccio.SE -> controladorXines!!.getCasella(columna - 1, fila + 1)
            Direccio.SO -> controladorXines!!.getCasella(columna + 1, fila + 1)
        }

    }

    fun casellesContigues(): ArrayList<CasellaXines> {
        val casellesContiguesArray = ArrayList<CasellaXines>()
        Direccio.values().forEach {
            val casella = casellaContigua(it)
            if (casella != null) {
                casellesContiguesArray.add(casella)
            }
        }
        return casellesContiguesArray
    }

    /**
     * Direcció:
     * O:  ·-·
     *    / \
     * SO·   ·NO
     *  |     |
     * SE·   ·NE
     *    \ /
     *     ·E
     *
     */
    private enum class Direccio { E, NE, NO, O, SO, SE }

    override fun computeQuantesFalten(torn: Int): Int {
        lazyGetControlador()
        val last = controladorXines!!.getLast(torn)
        // Diagonal steps cover the row gap, and any column gap beyond it takes one step per two
        // columns; for example, a row gap of 2 and a column gap of 6 give 2 + 4/2 = 4.
        val nums = Math.abs(columna - last.columna)
        return if (nums > Math.abs(fila - last.fila)) {
            Math.abs(fila - last.fila) + (nums - Math.abs(fila - last.fila)) / 2
        } else {
            Math.abs(fila - last.fila)
        }
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        val caselles = ArrayList<Casella>()
        for (dir in Direccio.values()) {
            val casella = casellaContigua(dir)
            // A jump needs an occupied neighbour and a hole beyond it in the same direction; the
            // caller checks whether that landing hole is empty.
            if (casella != null && !casella.fitxes.isEmpty()) {
                val casella2 = casella.casellaContigua(dir)
                if (casella2 != null) {
                    caselles.add(casella2)
                }
            }
        }
        return caselles.toTypedArray()
    }


    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    /**
     * Returns the hole jumped over when desti lies exactly two steps away in a straight line,
     * otherwise null.
     */
    fun intermitja(desti: Casella): CasellaXines? {
        for (dir in Direccio.values()) {
            val casella = casellaContigua(dir)
            val casella1 = casella?.casellaContigua(dir)
            if (casella1 === desti) {
                return casella
            }
        }
        return null
    }

    protected open fun lazyGetControlador() {
        if (controladorXines == null) {
            // tauler must already be set, and the cast throws if the board's controller is not a
            // ControladorXines.
            this.controladorXines = tauler!!.controlador as ControladorXines
        }
    }


}
