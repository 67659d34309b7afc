/*
 * Callbacks around a dice roll: one before it, one with the resulting values.
 */
package cat.minkusoft.jocstaulercore.model.controlador

interface IDausTiratsListener {
    fun dausTirats(tornJugador: Int, daus: IntArray)
    fun beforeDausTirats(controlador: Controlador, tornJugador: Int)
}
