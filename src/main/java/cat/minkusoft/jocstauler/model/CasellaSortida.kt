/*
 * A safe start square owned by player torn. When two pieces already sit here and the owner brings
 * another, potQuedarse admits it only if a foreign piece is present, and podenMatar names the last
 * foreign piece as the victim. onFitxaAdding then sends that piece to its owner's dead square and
 * awards the mover 20 moves. Sound and scoring favour the owner.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import app.bridge.SoundFacade

class CasellaSortida(torn: Int) : CasellaSeguro(), ICasellaSortida {

    var torn: Int = torn
        internal set

    override fun esSortida(torn: Int): Boolean {
        return this.torn == torn
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        // Only a full square entered by the owner triggers a capture, and the piece removed is the
        // last non-owner piece in the list, the same one podenMatar reports.
        if (this.fitxes.size == 2 && fitxa.jugador?.torn == this.torn) {
            val fitxaMort = this.fitxes.lastOrNull { it.jugador?.torn != this.torn }
            fitxaMort?.let {
                this.tauler!!.getCasellaMortes(it.jugador?.torn).addFitxa(it)
                fitxa.jugador?.setPremiMoure(20, GameMessage.msg_you_award_parxis_eat, GameMessage.msg_he_award_parxis_eat)
            }
        }
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return if (this.fitxes.size == 2) {
            this.fitxes.lastOrNull { it.jugador?.torn != this.torn } === fitxa
        } else
            false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return when {
            this.fitxes.contains(fitxa) -> true
            this.fitxes.size == 2 && fitxa.jugador?.torn == this.torn -> this.fitxes.any { it.jugador?.torn != this.torn }
            else -> super.potQuedarse(fitxa)
        }
    }

    override fun so(casellaAnterior: Casella?, last: Boolean, fitxa: Fitxa?): SoundFacade.SoundEffect? {
        return if (fitxa?.jugador?.torn == this.torn)
            SoundFacade.SoundEffect.SORTIDA_FITXA
        else
            super.so(casellaAnterior, last, fitxa)
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella? {
        return when {
            // Moving the owner's piece into a full square from another square scores as a kill,
            // and a player of any other torn always gets sortidaEstrangera.
            !casellaOrigen && this.fitxes.size == 2 && jugador.torn == this.torn -> PuntuacioCasella.matant
            this.torn == jugador.torn -> super.getPuntuacio(jugador, casellaOrigen)
            else -> PuntuacioCasella.sortidaEstrangera
        }
    }


}
