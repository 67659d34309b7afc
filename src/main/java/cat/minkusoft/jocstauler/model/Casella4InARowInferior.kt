/*
 * Subclass of Casella4inARow that adds nothing beyond its column and row constructor.
 */
package cat.minkusoft.jocstauler.model

class Casella4InARowInferior(col: Int, row: Int) : Casella4inARow(col, row) {


}
