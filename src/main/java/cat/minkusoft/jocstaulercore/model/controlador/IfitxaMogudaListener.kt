/*
 * Callbacks before and after a piece move, with the controller and move; the before call also gets
 * the turn.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Moviment

interface IfitxaMogudaListener {
    fun fitxaMoguda(controlador: Controlador, moviment: Moviment)
    fun beforeFitxaMoguda(controlador: Controlador, moviment: Moviment, torn: Int)
}
