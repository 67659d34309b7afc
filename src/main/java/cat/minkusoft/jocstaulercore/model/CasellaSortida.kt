/*
 * Models a safe start square owned by one turn, where that turn's pieces may still enter when two
 * pieces already stand there, as long as one of them can be captured. potQuedarse decides whether
 * the entry is allowed. onFitxaAdding sends the captured piece to its dead-pieces square and
 * grants the award. podenMatar and getPuntuacio report that same two-piece case to the rest of the
 * game.
 */
package cat.minkusoft.jocstaulercore.model

import game.core.common.audio.effects.EffectPlayer.Effect
import game.core.common.resources.text.Missatges

class CasellaSortida(torn: Int) : CasellaSeguro(), ICasellaSortida {
    /**
     * The setter is internal, so only code in this module can reassign the owning turn.
     */
    var torn: Int = torn
        internal set

    override fun esSortida(torn: Int): Boolean {
        return this.torn == torn
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        // A full square scores matant only as a destination for its owner, while every other
        // player sees sortidaEstrangera whatever the occupancy.
        return if (!casellaOrigen && fitxes.size == 2 && jugador.torn == torn) PuntuacioCasella.matant else {
            if (torn == jugador.torn) super.getPuntuacio(jugador, casellaOrigen) else PuntuacioCasella.sortidaEstrangera
        }
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        if (fitxes.size == 2 && fitxa.jugador != null && fitxa.jugador!!.torn == torn) {
            var fitxaMort: Fitxa? = null
            // The loop keeps the last piece with no player or another turn; if both pieces belong
            // to the owner, nothing is captured.
            for (fit in fitxes) {
                if (fit.jugador == null || fit.jugador!!.torn != torn) {
                    fitxaMort = fit
                }
            }
            if (fitxaMort != null) {
                // A piece without a player goes to the dead-pieces square looked up with a null
                // turn.
                tauler!!.getCasellaMortes(if (fitxaMort.jugador == null) null else fitxaMort.jugador!!.torn).addFitxa(fitxaMort)
                // The capturing player gets a movement award of 20 along with the capture
                // messages.
                fitxa.jugador?.setPremiMoure(20, Missatges.msg_you_award_parxis_eat, Missatges.msg_he_award_parxis_eat)
            }
        }
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        var fitxaFinal: Fitxa? = null
        if (fitxes.size == 2) {
            for (fit in fitxes) {
                if (fit.jugador == null || fit.jugador!!.torn != torn) {
                    fitxaFinal = fit
                }
            }
        }
        // Uses identity: true only for the exact piece onFitxaAdding would capture.
        return fitxa === fitxaFinal
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return if (fitxes.contains(fitxa))
            true
        else {
            // With two pieces present, an owner's piece may still enter only if one of them is
            // capturable, and two owner pieces block it.
            if (fitxes.size == 2 && fitxa.jugador != null && fitxa.jugador!!.torn == torn) {
                for (fit in fitxes) {
                    if (fit.jugador == null || fit.jugador!!.torn != torn) {
                        return true
                    }
                }
                return false
            }
            super.potQuedarse(fitxa)
        }
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }


    /**
     * Només en el cas de que tingui un fitxa del mateix color farà el soroll peculiar de sortida.
     */
    override fun calculateMovementType(casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): Effect {
        val torn = torn
        if (fitxa != null && fitxa.jugador != null && torn == fitxa.jugador!!.torn) {
            return Effect.SORTIDA_FITXA
        }
        return super.calculateMovementType(casellaAnterior, last, fitxa)
    }


}
