/*
 * A 4-in-a-row cell where pieces never stop, yet each empty pass adds it to the path.
 */
package cat.minkusoft.jocstauler.model

class Casella4InARowSuperior(col: Int, row: Int) : Casella4inARow(col, row) {

    override fun afegeixoCasellaIntermitja(): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return false
    }




}
