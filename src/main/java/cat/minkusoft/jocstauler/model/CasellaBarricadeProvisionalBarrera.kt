/*
 * Holds a neutral barrier that the current player has taken and must place. Adding one reports it
 * dead, gives the current player a premiMoure of 1 and registers the piece with them, and removing
 * it unregisters it. Its moves do not follow a path: contaUn lists the empty squares that may take
 * a barrier, and addMoviments allows only a count of one from this square. The owner's turn is
 * saved as text and restored into that player's neutral pieces.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.Dau
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import app.boardgames.resources.GameMessage

/**
 * Casella que representa on ha d'anar la barrera del
 * jugador actual.
 * Els moviments oferts són totes les caselles
 * barrera disponibles
 */

class CasellaBarricadeProvisionalBarrera : CasellaBarricade(), ICasellaSortida, IcasellaAmbDades {

    override var isPotBarrera: Boolean
        get() = false
        set(potBarrera) {
            super.isPotBarrera = potBarrera
        }


    /**
     * The moves come from contaUn, not from a path, so asking for a next square throws.
     */
    override fun getSeguent(jugador: Jugador?): Casella? {
        throw RuntimeException("no hauria de passar mai que se li demani la seguent a la CasellaBarricadeProvisionalBarrera")
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        if (fitxa !is FitxaNeutra)
            throw RuntimeException("no es poden afegir fitxes no neutres a la casella provisional barreres")
        tauler!!.controlador.unaFitxaHaMort(fitxa)

        // The barrier goes to the player whose turn it is, not to the piece's own player.
        val j = tauler!!.controlador.jugadorActual!!
        j.premiMoure = 1
        j.addFitxaNeutra(fitxa)
    }

    override fun onFitxaRemoved(fitxa: Fitxa) {
        val j = tauler!!.controlador.jugadorActual!!
        j.removeFitxaNeutra()
    }


    /**
     * motiu pel qual s'ha de moure obligatòriament la fitxa
     * @return missatge a mostrar
     */
    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: List<Dau>): GameMessage? {
        // The move is always mandatory, whatever the dice show.
        return GameMessage.msg_mandatory_barricade
    }

    override fun reiniciarDades() {

    }

    /**
     * crida el super només si és la casella d'origen,
     * no ve d'enlloc i compta un
     */
    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        // Only a first count of one from this square is accepted, so contaUn is always reached
        // with an empty path.
        if (!deQuinesVinc.isEmpty() || numero != 1 || !aquestaEsCasellaOrigen)
            // aixo no es possible
            throw RuntimeException("no pot venir d'enlloc ni contar més d'un")
        super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)
    }


    /**
     * caselles buides on es pot col·locar la barrera
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {

        if (!deQuinesVinc.isEmpty())
            throw RuntimeException("això no és possible")
        if (fit !is FitxaNeutra)
            throw RuntimeException("només haurien de ser neutres")
        val ret = ArrayList<Casella>()

        // els jugadors virtuals només posen barreres a bifurcacions o al costat d'altres fitxes
        val espotpensar = fit.jugador !is JugadorVirtual

        for (c in tauler!!.caselles) {
            val mirarEKY = c.fitxes.isEmpty()
            // The cast expects every square on the board to be a CasellaBarricade. End, prison,
            // start and provisional squares report isPotBarrera false, so they never reach the
            // neighbour checks below.
            if (mirarEKY && (c as CasellaBarricade).isPotBarrera) {
                if (espotpensar || c is CasellaBarricadeBifurcacio) {
                    ret.add(c)
                } else {
                    // A virtual player can use a square that is not a branch only if its previous
                    // or next square for turn 1 holds a piece. Both neighbours must exist, or this
                    // throws.
                    val ant = c.getAnterior(1)!!
                    if (!ant.fitxes.isEmpty()) {
                        // hi ha algo!
                        ret.add(c)
                    } else {
                        val seg = c.getSeguent(1)!!
                        if (!seg.fitxes.isEmpty())
                            ret.add(c)
                    }
                }
            }


        }
        return ret.toTypedArray()
    }

    override fun quantesFalten(torn: Int): Int {
        // This large count keeps this square from being chosen as the nearest neighbour to the
        // end.
        return 10000
    }


    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        // It stores the dead pieces for negative turns, matching the turn of -1 under which
        // captured neutral barriers are filed.
        return torn < 0
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    /**
     * The saved data is the turn of the first piece's player as text, for example "2", or empty
     * when there is no piece or it has no player.
     */
    override fun getDadesGuardables(fitxa: Fitxa): String {
        var ret = ""
        if (!fitxes.isEmpty() && fitxes[0].jugador != null) {
            ret += "" + fitxes[0].jugador!!.torn
        }
        return ret
    }

    override fun addDadesGuardades(fitxa: Fitxa, string: String) {
        if (string.isNotEmpty()) {
            val t = tauler
            if (t != null) {
                // The text is parsed as a turn number, and text that is not a number makes this
                // throw.
                val j = t.getJugador(string.toInt())
                if (j != null)
                    j.addFitxaNeutra(fitxa as FitxaNeutra)
            }

        }
    }

}
