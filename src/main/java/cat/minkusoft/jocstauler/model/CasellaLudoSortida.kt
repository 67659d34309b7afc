/*
 * Start square for one turn that is safe like its parent and answers false to guardaPosicio and to
 * guardaMortes for every turn.
 */
package cat.minkusoft.jocstauler.model

class CasellaLudoSortida(val torn: Int) : CasellaLudoSeguro(), ICasellaSortida {

    override fun esSortida(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }
}
