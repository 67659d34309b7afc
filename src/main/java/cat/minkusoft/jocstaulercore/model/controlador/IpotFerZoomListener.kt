/*
 * Notified when the zoom availability flag changes.
 */
package cat.minkusoft.jocstaulercore.model.controlador

interface IpotFerZoomListener {
    fun onPotFerZoomCanviat(potFerZoom: Boolean)
}
