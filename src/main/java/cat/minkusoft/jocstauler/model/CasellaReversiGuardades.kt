/*
 * Holds the Reversi pieces that are off the board. contaUn gives the board squares where a pot
 * piece may be placed, and getFitxaContrariaA supplies the pieces that CasellaReversi.onFitxaAdded
 * swaps in when it flips.
 */
package cat.minkusoft.jocstauler.model

// És el pot de Reversi: hi van les fitxes que no són al tauler :D
class CasellaReversiGuardades : Casella(), ICasellaSortida {
    /**
     * Filled on the first contaUn and never refreshed. The exact class match leaves out subclasses
     * of CasellaReversi.
     */
    private var totes: Array<CasellaReversi>? = null
    private val aux: ArrayList<Casella> = ArrayList<Casella>()

    // Caselles del tauler on es pot posar la fitxa treta del pot.
    protected override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        if (totes == null) {
            val tauler = tauler!!
            val caselles: List<Casella> = tauler.caselles
            val caselles1 = caselles.filter { it.javaClass == CasellaReversi::class.java }

            totes = caselles1.map { it as CasellaReversi }.toTypedArray()
        }
        // aux is reused, so it is cleared on each call and copied into a new array.
        aux.clear()
        for (c in totes!!) {
            if (c.potQuedarsePerContaun(fit)) {
                aux.add(c)
            }
        }
        return aux.toTypedArray()
    }


    /**
     * Returns the first piece with no player or a different turn, or null when there is none.
     */
    fun getFitxaContrariaA(jugador: Jugador): Fitxa? {
        for (f in fitxes!!) {
            if (f.jugador == null || f.jugador!!.torn != jugador.torn) {
                return f
            }
        }

        return null
    }


    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella? {
        return PuntuacioCasella.preso
    }

    override fun esSortida(torn: Int): Boolean {
        return true
    }

    override fun guardaMortes(torn: Int): Boolean {
        return true
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // Pieces can be dropped here only in edit mode; with no board or controller, the answer is
        // false.
        return tauler?.controlador?.editing ?: false // Només si està en edició.
    }
}
