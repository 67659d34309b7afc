/*
 * Holds the Reversi pieces that are off the board. It is the exit square placements start from and
 * the store that CasellaReversi swaps captured pieces into. contaUn lists the board squares where
 * a piece may be placed, and getFitxaContrariaA hands out a stored piece to replace a captured
 * one.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaReversiGuardades : Casella(), ICasellaSortida {
    //totes les caselles de reversi del tauler
    private var totes: Array<CasellaReversi>? = null
    private val list = ArrayList<Casella>()

    // caselles on la fitxa es pot col·locar
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        if (totes == null) {
            // The exact class match leaves out any subclass of CasellaReversi.
            totes = tauler!!.caselles.filter { p1 -> p1::class == CasellaReversi::class }.map { p -> p as CasellaReversi }.toTypedArray()
        }
        // The list is shared between calls, so each call clears it and returns a fresh array copy.
        list.clear()
        totes!!.forEach {
            if (it.potQuedarsePerContaun(fit)) {
                list.add(it)
            }
        }
        return list.toTypedArray()
    }

    override fun esSortida(torn: Int): Boolean {
        return true
    }

    override fun guardaMortes(torn: Int): Boolean {
        return true//Que guardi totes la mortes, només en reversi...
    }

    fun getFitxaContrariaA(jugador: Jugador): Fitxa? {
        for (fi in fitxes) {
            // Pieces of the given turn are skipped, and a piece with no jugador is returned as
            // opposing.
            if (fi.jugador != null && fi.jugador!!.torn == jugador.torn) continue
            return fi
        }
        return null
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

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // Pieces may stay here only while the controller is editing; with no board or controller,
        // the answer is false.
        return tauler?.controlador?.editing?:false
    }
}
