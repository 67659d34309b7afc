/*
 * Notified before a roll with the dice count, then with the values.
 */
package cat.minkusoft.jocstauler.model.controlador

interface IDausTiratsListener {
    fun beforeDausTirats(controlador: Controlador, numeroDaus: Int)
    fun dausTirats(numeroDaus: Int, d: IntArray)
}
