/*
 * Callback that returns the groups of pieces to flip for a move, or null.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Moviment

interface IControladorAnimacioGirarFitxes {
    fun fitxesAGirar(moviment: Moviment): List<List<Fitxa>>?
}
