/*
 * End square of a track, with no next square: it decides whether a move ending here is exact,
 * bounces back or is refused, awards a bonus on arrival and counts as finished. No move can start
 * from it, and setting seguent throws.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Controlador

import e.a.a.c.t0.n

/**
 * casella final del joc: no té cap casella següent
 */
open class CasellaFi : Casella(), ICasellaFi {

    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        // A piece already here gets a move carrying the already-finished message.
        if (fit.casella === this)
            llistaMoviments.add(Moviment(fit, n.msg_alredy_finished))
        else if (tauler!!.controlador.arribada != Controlador.Arribades.nor && numero != 0) {
            // With steps left over and arrival mode not nor, mode exa or a refused rebound gives
            // the exceed-end message; an allowed rebound hands the remaining count to the base
            // Casella handling.
            if (tauler!!.controlador.arribada != Controlador.Arribades.exa && tauler!!.controlador.potRebotar(fit))
                super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false)
            else
                llistaMoviments.add(Moviment(fit, n.msg_exceed_end))
        } else {
            // The move ends exactly here, or arrival mode is nor.
            deQuinesVinc.add(this)
            llistaMoviments.add(Moviment(fit, deQuinesVinc))
        }
    }

    /**
     * Counting one step from the end goes back to the player's previous square, or nowhere if
     * there is none.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        val anterior = getAnterior(fit.jugador)
        return if (anterior == null) arrayOf() else arrayOf(anterior)
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.fi
    }

    /**
     * @return null tal i com és la casella de final de joc de qualsevol jugador
     */
    override fun getSeguent(jugador: Jugador?): Casella? {
        return null
    }

    override var seguent: Casella?
        get() = super.seguent
        set(casella) {
            // Throws on every assignment, so the end square can never be given a next square.
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun onFitxaAdded(fitxa: Fitxa) {
        // Awards 10 bonus moves unless the piece count here equals the player's total pieces. For
        // example, for a player with 4 pieces, the third one arriving alone gives 3 ≠ 4 and a
        // bonus; the fourth gives none.
        if (fitxes.size != fitxa.jugador!!.fitxes.size)
            fitxa.jugador!!.setPremiMoure(10, n.msg_you_award_parxis_end, n.msg_he_award_parxis_end)
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun esFi(torn: Int): Boolean {
        return true
    }

    override fun quantesFalten(torn: Int): Int {
        return 0
    }
}
