/*
 * Receives the new and previous phase, either of which may be null.
 */
package cat.minkusoft.jocstaulercore.model.controlador

interface IfaseActualCanviatListener
{
    fun faseCanviada(faseNova: Controlador.Fases?, faseAnterior: Controlador.Fases?)
}
