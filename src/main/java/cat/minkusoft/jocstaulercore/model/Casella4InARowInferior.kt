/*
 * Column-and-row cell that inherits all behaviour from its Casella4inARow parent.
 */
package cat.minkusoft.jocstaulercore.model

class Casella4InARowInferior : Casella4inARow {
	constructor(col: Int, row: Int) : super(col, row)
}
