/*
 * Drives computer-controlled players from game phase changes: faseCanviada calls the subclass hook
 * tirarDaus or moureFitxa for the two phases that need a player action and ignores every other
 * phase.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Jugador

abstract class JugadorVirtual(torn: Int, nom: String?, totalDaus: Int) : Jugador(torn, nom, totalDaus) {
    override fun afegeixMovimentAmbSumaDaus() = false

    fun faseCanviada(fase: Controlador.Fases) {
        when (fase) {
            Controlador.Fases.esperantDaus -> tirarDaus()
            Controlador.Fases.esperantMoure -> moureFitxa()
            else -> {}
        }
    }

    protected abstract fun moureFitxa()

    protected abstract fun tirarDaus()
}
