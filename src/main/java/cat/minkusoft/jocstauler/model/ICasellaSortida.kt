/*
 * Asks a square, per player turn, whether it is a start, plus two storage flags.
 */
package cat.minkusoft.jocstauler.model

interface ICasellaSortida {
    fun esSortida(torn: Int): Boolean
    fun guardaMortes(torn: Int): Boolean
    fun guardaPosicio(): Boolean
}
