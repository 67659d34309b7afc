/*
 * Notified when the ability to zoom changes.
 */
package cat.minkusoft.jocstauler.model.controlador

interface IpotFerZoomListener {
    fun onPotFerZoomCanviat(potFerZoom: Boolean)
}
