/*
 * The start square of one turn: a branch square whose esSortida is true only for that turn. It
 * cannot hold a barrier, stores no dead pieces and no position, and drops prison squares from the
 * counted moves so no piece steps back into prison.
 */
package cat.minkusoft.jocstauler.model

class CasellaBarricadeSortida(torn: Int) : CasellaBarricadeBifurcacio(), ICasellaSortida {


    override var isPotBarrera: Boolean
        get() = false
        set(potBarrera) {
            super.isPotBarrera = potBarrera
        }

    var torn: Int = 0
        internal set

    init {
        this.torn = torn
    }


    override fun esSortida(torn: Int): Boolean {
        return this.torn == torn
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        // The branch logic picks the neighbours, and the filter below removes the prison square.
        val ret = super.contaUn(deQuinesVinc, fit)
        // hem de treure les caselles preso
        val resEnd = mutableListOf<Casella>()
        for (c in ret) {
            if (c !is CasellaBarricadePreso)
                resEnd.add(c)
        }

        return resEnd.toTypedArray()
    }


    /**
     * It never stores dead pieces, whatever the turn.
     */
    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }
}
