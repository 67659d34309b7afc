package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.Moviment

/**
 * Implemented by controllers whose moves turn pieces over.
 */
interface IControladorAnimacioGirarFitxes {
    /**
     * Una llista amb les llistes de les fitxes involucrades per cada dau.
     */
    fun fitxesAGirar(moviment: Moviment): List<List<Fitxa?>>
}
