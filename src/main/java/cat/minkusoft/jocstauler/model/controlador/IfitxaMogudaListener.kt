/*
 * Notified before a piece moves, with the turn, and after it moves; the move may be null.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Moviment

interface IfitxaMogudaListener {
    fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment?, torn: Int)
    fun fitxaMoguda(controlador: Controlador, moviment: Moviment?)
}
