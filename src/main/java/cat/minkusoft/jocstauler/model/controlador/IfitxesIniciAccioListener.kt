/*
 * Callbacks for piece events: jumping a square, a piece dying with an optional callback, a turn
 * with no possible move, a circuit or flip move starting, and a move ending.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Moviment

interface IfitxesIniciAccioListener {
    fun onFitxaSaltCasella(fitxa: Fitxa, casella: Casella)
    fun onFitxaMorta(fitxa: Fitxa, callback: (() -> Unit)?)
    fun onNoPotMoureCap(torn: Int, callback: () -> Unit)
    fun onMovimentCircuitIniciat(m: Moviment, numCaselles: Long)
    fun onMovimentGirarIniciat(m: Moviment)
    fun onMovimentFinalitzat()
}
