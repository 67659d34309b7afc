package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.Moviment

/**
 * Animation callbacks for a piece's move. The UI must call queFerDespres in onNoPotMoureCap and
 * onFitxaMorta to continue the game, since the controller hands control over to it there.
 */
interface IfitxesIniciAccioListener {
    /**
     * Quan s'inicia un moviment d'una fitxa de forma lineal.
     * Per defecte s'anima quan es dibuixa.
     * També es pot cridar OnFitxaSaltCasella per fer desapareixer la ficha en el punt inicial i que no es dibuixi fins a aterrar.
     * @param moviment el moviment fet
     * @param delay opcional per indicar el temps que tarda en arribar a cada casella.
     */
    fun onMovimentCircuitIniciat(moviment: Moviment, delay: Long)

    /**
     * Quan una fitxa salta necessàriament a una casella, es crida.
     * S'ha de desar el lloc i no mostrar-la fins que es cridi a onMovimentFinalitzat.
     * @param fitxa la fitxa
     * @param casellaOrigen la casella d'origen
     */
    fun onFitxaSaltCasella(fitxa: Fitxa, casellaOrigen: Casella)

    /**
     * S'ha d'implementar y a d'allò que dibuixi tot el tauler, perquè es mostre la fitxa canviada
     */
    fun onMovimentFinalitzat()

    /**
     * S'ha d'implementar y a d'allò que dibuixi tot el tauler, perquè es mostre la fitxa canviada
     */
    fun onMovimentGirarIniciat(moviment: Moviment)

    /**
     * Quan no es pot mourer cap fitxa. Es pot implementar un dialog o deixar per defecte.
     */
    fun onNoPotMoureCap(torn: Int, queFerDespres: () -> Unit)

    /**
     * Quan una fitxa mor.
     */
    fun onFitxaMorta(fitxa: Fitxa, queFerDespres: () -> Unit)
}
