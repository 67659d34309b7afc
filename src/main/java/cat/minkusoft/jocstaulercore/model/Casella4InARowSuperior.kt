/*
 * Column-and-row cell where no piece may stay; answers true to afegeixoCasellaIntermitja.
 */
package cat.minkusoft.jocstaulercore.model

class Casella4InARowSuperior(col: Int, row: Int) : Casella4inARow(col, row) {
    override fun potQuedarse(fitxa:Fitxa): Boolean {
           return false
    }

    override fun afegeixoCasellaIntermitja(): Boolean {
        return true
    }
}
