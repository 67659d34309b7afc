/*
 * Notified with the die whenever it starts or stops rolling.
 */
package cat.minkusoft.jocstauler.model.controlador

interface IdauListener {
    fun onDauRodantCanviat(rodant: Boolean, dau: Dau)
}
