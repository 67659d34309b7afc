/*
 * Two per-turn queries plus one turn-independent flag, each answered by the implementing cell.
 */
package cat.minkusoft.jocstaulercore.model

interface ICasellaSortida {
    fun esSortida(torn : Int) : Boolean
    fun guardaMortes(torn: Int) : Boolean
    fun guardaPosicio() : Boolean
}
