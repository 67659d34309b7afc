package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador

/**
 * Callbacks for a marked move needing confirmation, phase changes, a piece dying, game start and
 * the default-display setting.
 */
interface ItutorialListener<E : Enum<E>> {
    fun movimentNecessitaConfirmarMarcat(movimentMarcat: Moviment)
    fun faseCanviada(fase : Controlador.Fases)
    fun unaFitxaHaMort(morta: Fitxa)
    fun partidaIniciada()
    fun setShowThisTutorialByDefault(showThisTutorialByDefault : Boolean)
}
