/*
 * Notified when a die starts or stops rolling.
 */
package cat.minkusoft.jocstaulercore.model.controlador

interface IdauListener {
    fun onDauRodantCanviat(rodant: Boolean, dau: Dau)
}
