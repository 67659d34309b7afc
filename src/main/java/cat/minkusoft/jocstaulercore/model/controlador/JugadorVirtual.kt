/*
 * Base for computer-driven players. A phase change triggers tirarDaus while waiting for dice and
 * moureFitxa while waiting for a move, and moves by summed dice are never added.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Jugador

abstract class JugadorVirtual(torn: Int, nom: String, totalDaus: Int) : Jugador(torn, nom, totalDaus) {
    protected abstract fun tirarDaus()
    protected abstract fun moureFitxa()
    fun faseCanviada(fase: Controlador.Fases) {
        if (fase == Controlador.Fases.esperantDaus) {
            tirarDaus()
        } else if (fase == Controlador.Fases.esperantMoure) {
            moureFitxa()
        }
    }
    override fun afegeixMovimentAmbSumaDaus(): Boolean {
        return false
    }
}
