/*
 * Callbacks for tutorial events: phase changes, a piece dying, the game starting, and a move
 * marked as needing confirmation.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.Controlador

interface ItutorialListener<E : Enum<E>> {
    fun faseCanviada(fase: Controlador.Fases)
    fun unaFitxaHaMort(fitxa: Fitxa)
    fun partidaIniciada()
    fun movimentNecessitaConfirmarMarcat(m: Moviment)
    fun setShowThisTutorialByDefault(show: Boolean)
}
