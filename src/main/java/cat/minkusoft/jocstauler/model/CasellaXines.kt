/*
 * One cell of a hexagonal Chinese-checkers board, addressed by row and a doubled column so that
 * horizontal neighbours differ by two columns. Neighbours are looked up through the
 * ControladorXines, which is cached from tauler on first use. addMoviments builds single steps
 * into empty neighbours from the origin cell, and chains of jumps where contaUn finds landing
 * cells beyond occupied neighbours and recursion extends each chain. Only empty cells can be
 * entered or passed, and pieces are never captured.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorXines

open class CasellaXines(val fila: Int, val columna: Int) : Casella() {
    private enum class Direccio {
        E, NE, NO, O, SO, SE
    }

    // Horizontal neighbours are two columns apart; diagonal ones one column and one row
    private fun casellaContigua(dir: Direccio): CasellaXines? {
        lazyGetControlador()
        return when (dir) {
            Direccio.E -> controladorXines!!.getCasella(columna - 2, fila)
            Direccio.NE -> controladorXines!!.getCasella(columna - 1, fila - 1)
            Direccio.NO -> controladorXines!!.getCasella(columna + 1, fila - 1)

            Direccio.O -> controladorXines!!.getCasella(columna + 2, fila)
            Direccio.SO -> controladorXines!!.getCasella(columna + 1, fila + 1)
            Direccio.SE -> controladorXines!!.getCasella(columna - 1, fila + 1)
        }
    }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)

        if (aquestaEsCasellaOrigen) {
            for (dir in Direccio.values()) {
                this.casellaContigua(dir)?.let {
                    if (it.potQuedarse(fit)) {
                        val resultLlista = ArrayList<Casella>(2)
                        resultLlista.add(this)
                        resultLlista.add(it)
                        llistaMoviments.add(Moviment(fit, resultLlista))
                    }
                }
            }
        } else if (potPassar(fit)) {
            val casellesContigues = contaUn(deQuinesVinc, fit)
            val maxSize = casellesContigues.size
            for (i in 0 until maxSize) {
                val casella = casellesContigues[i]
                // A landing cell already in deQuinesVinc is skipped, and each recursive branch
                // receives its own copy of the list so that sibling branches do not share it.
                if (casella.potQuedarse(fit) && !deQuinesVinc.contains(casella)) {
                    casella.addMoviments(llistaMoviments, ArrayList(deQuinesVinc), 0, fit, false)
                }
            }
        }
    }

    fun casellesContigues(): ArrayList<CasellaXines> {
        val casellesContigues = ArrayList<CasellaXines>()
        for (dir in Direccio.values()) {
            this.casellaContigua(dir)?.let { casellesContigues.add(it) }
        }
        return casellesContigues
    }

    override fun computeQuantesFalten(torn: Int): Int {
        lazyGetControlador()
        val last = this.controladorXines!!.getLast(torn)
        // For example, a column difference of 6 and a row difference of 2 give 2 + (6 - 2) / 2 = 4
        // steps, while a column difference of 1 and a row difference of 3 give 3, because the
        // diagonal steps absorb the column offset.
        val column = Math.abs(this.columna - last.columna)
        val row = Math.abs(this.fila - last.fila)
        // Each diagonal step covers one row and one column; horizontal steps cover two columns
        return if (column > row) {
            row + (column - row) / 2
        } else
            row
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        val listResult = ArrayList<Casella>()
        for (dir in Direccio.values()) {
            this.casellaContigua(dir)?.let {
                // A jump needs an occupied neighbour. The cell beyond it in the same direction is
                // returned even if it is full or visited, so callers filter the results with
                // potQuedarse and deQuinesVinc.
                if (!it.fitxes.isNullOrEmpty()) {
                    it.casellaContigua(dir)?.let { casella -> listResult.add(casella) }
                }
            }
        }

        return listResult.toTypedArray()
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    /**
     * Returns the cell jumped over to reach desti, or null when desti is not exactly two steps
     * away in a single direction.
     */
    fun intermitja(desti: Casella): CasellaXines? {
        return Direccio.values().find {
            casellaContigua(it)?.casellaContigua(it) === desti
        }?.let {
            casellaContigua(it)
        }
    }

    /**
     * Requires tauler to be set and its controlador to be a ControladorXines; otherwise the !! or
     * the cast throws.
     */
    protected open fun lazyGetControlador() {
        if (controladorXines == null)
            controladorXines = tauler!!.controlador as ControladorXines
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return this.fitxes.isEmpty()
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return this.fitxes.isEmpty()
    }

    protected var controladorXines: ControladorXines? = null
    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }
}
