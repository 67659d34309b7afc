/*
 * Start square for one torn, built as a junction. It stores neither dead pieces nor barriers. Its
 * moves are the junction moves minus any prison square, so a piece cannot step back into prison.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaBarricadeSortida(torn: Int) : CasellaBarricadeBifurcacio(),
    ICasellaSortida {
    var torn: Int = torn
        internal set

    override fun esSortida(torn: Int): Boolean {
        return this.torn == torn
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }


    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella?> {
        var casellas = super.contaUn(deQuinesVinc, fit)
        var casellasList = mutableListOf<Casella?>()
        for (casella in casellas!!)
        if (casella !is CasellaBarricadePreso) {
                casellasList.add(casella)
        }
        return casellasList.toTypedArray()
    }

    override var isPotBarrera: Boolean
        get() = false
        set(value) {super.isPotBarrera = value}
}
