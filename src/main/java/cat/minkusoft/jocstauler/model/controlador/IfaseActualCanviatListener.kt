/*
 * Notified with the previous and new phase when the phase changes.
 */
package cat.minkusoft.jocstauler.model.controlador

interface IfaseActualCanviatListener {
    fun faseCanviada(faseAnterior: Controlador.Fases, faseNova: Controlador.Fases)
}
