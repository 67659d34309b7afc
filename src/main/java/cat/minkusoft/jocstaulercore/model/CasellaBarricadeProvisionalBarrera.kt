/*
 * Dead-pieces square for neutral barrier pieces. Arrivals are reported to the controller, and the
 * current player gets premiMoure = 1 and takes the piece through addFitxaNeutra. Removing a piece
 * calls removeFitxaNeutra on whoever is current. Saved data is the holder's torn as text, and
 * loading gives the piece back to that player. The only move from here is one step to any empty
 * square that may hold a barrier.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Dau
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual

import e.a.a.c.t0.n

class CasellaBarricadeProvisionalBarrera : CasellaBarricade(), ICasellaSortida, IcasellaAmbDades {
    override fun quantesFalten(torn: Int): Int {
        // A distance this large keeps the square from winning any nearest-to-the-end comparison.
        return 10000
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        // A non-neutral piece throws before any state changes.
        if (fitxa !is FitxaNeutra) { throw RuntimeException("no es poden afegir fitxes no neutres a la casella provisional barreres") }
        tauler!!.controlador.unaFitxaHaMort(fitxa)
        var jugador = tauler!!.controlador.jugadorActual!!

        //vol dir que ha colocado una y por tanto puede mover
        jugador.premiMoure = 1
        jugador.addFitxaNeutra(fitxa)
    }

    override fun onFitxaRemoved(fitxa: Fitxa) {
        val jugador = tauler!!.controlador.jugadorActual!!
        jugador.removeFitxaNeutra()
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        throw RuntimeException("no hauria de passar mai que se li demani la seguent a la CasellaBarricadeProvisionalBarrera")
    }

    override fun reiniciarDades() {
    }

    override var isPotBarrera: Boolean
        get() = false
        set(value) {super.isPotBarrera = value}


    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        // Only negative torns are stored here. CasellaBarricade.onFitxaAdding sends captured
        // barriers to getCasellaMortes(-1).
        return torn < 0
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun teMotiuObligatoriMoureFitxa(fitxa: Fitxa, numDau: MutableList<Dau>): n {
        return n.msg_mandatory_barricade
    }

    override fun getDadesGuardables(fitxa: Fitxa): String {
        // With no piece, or a piece without a player, nothing is saved. Otherwise the text is the
        // torn, for example "2".
        var result = ""
        if (fitxes.isNotEmpty() && fitxes[0].jugador != null)
            result = "${fitxes[0].jugador!!.torn}"
        return result
    }

    /**
     * An unknown torn is ignored, and text that is not a number makes toInt throw.
     */
    override fun addDadesGuardades(fitxa: Fitxa, string: String) {
        if (string.isNotEmpty()) {
            val jugador = tauler?.getJugador(string.toInt())
            if (jugador != null) {
                jugador.addFitxaNeutra(fitxa as FitxaNeutra)
            }
        }
    }

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        // Only a single step from this origin with no history is accepted. Every other call
        // throws.
        if (deQuinesVinc.isEmpty() && numero == 1 && aquestaEsCasellaOrigen) {
            super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen)
        } else {
            throw RuntimeException("no pot venir d'enlloc ni contar més d'un")
        }
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella?> {
        // Any history, or a piece that is not neutral, throws.
        if (!deQuinesVinc.isEmpty()) {throw RuntimeException("això no és possible")}
        var fitxaNeutra = fit as? FitxaNeutra ?: throw RuntimeException("només haurien de ser neutres")

        val casellas = mutableListOf<Casella?>()

        var virtual = fitxaNeutra.jugador is JugadorVirtual

        for (cas in tauler!!.caselles) {
            // Every board square is cast to CasellaBarricade. For virtual players, junctions are
            // exempt from the neighbour check, and other squares need torn 1's previous and next
            // squares to be non-null, or !! throws.
            if (cas.fitxes.isEmpty() && (cas as CasellaBarricade).isPotBarrera) {
                //els jugadors virtuals només posen barreres al costat d'alguna casella ocupada
                if (!virtual || cas is CasellaBarricadeBifurcacio ||
                    cas.getAnterior(1)!!.fitxes.isNotEmpty()
                    || cas.getSeguent(1)!!.fitxes.isNotEmpty()) {
                    casellas.add(cas)
                }
            }
        }

        return casellas.toTypedArray()
    }
}
