/*
 * CasellaBackgammon is a board point whose direction depends on the player. The player with torn 0
 * follows the base-class links as they stand, and every other turn, or a null player, walks them
 * in reverse. potQuedarse and getPuntuacio encode blocking and hitting. When a piece lands on a
 * point holding an opposing piece, onFitxaAdding moves that opposing piece to its owner's
 * captured-pieces cell.
 */
package cat.minkusoft.jocstaulercore.model

import engine.shared.core.ui.resources.Drawable

open class CasellaBackgammon() : Casella() {

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun getAnterior(jugador: Jugador?): Casella? {
        // Reversed links for any turn other than 0, and also when jugador is null.
        return if (jugador != null && jugador.torn == 0) super.getAnterior(jugador) else super.getSeguent(0)
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return if (jugador != null && jugador.torn == 0) super.getSeguent(jugador) else super.getAnterior(0)
    }

    override fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return true
    }

    /**
     * Inner quadrant: six or fewer steps remain to the end for this player.
     */
    fun isQuadreInterior(jug: Jugador): Boolean = quantesFalten(jug) <= 6

    /**
     * Only the first piece is checked. Entry into an opposing point is limited by potQuedarse to a
     * point holding a single piece, so that piece is the one sent to its owner's captured cell.
     */
    override fun onFitxaAdding(fitxa: Fitxa ) {
        if (fitxes.isNotEmpty()) {
            val fit = fitxes[0]
            if (fit.jugador !== fitxa.jugador) {
                tauler!!.getCasellaMortes(fit.jugador!!.torn).addFitxa(fit)
            }
        }
    }

    override fun drawableResaltaDesti(movimentMultiple: Boolean): Drawable {
        return if (movimentMultiple) Drawable.casella_backgammon_normal_suma_daus else Drawable.casella_backgammon_normal
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        // True only when the given piece is the single piece on this point.
        return fitxes.size==1 && fitxa===fitxes[0]
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // Worked example: empty gives true, own colour gives true, one opposing piece gives true
        // (a hit), and two opposing pieces give false.
        if (fitxes.isEmpty()) return true
        if (fitxes[0].jugador?.torn == fitxa.jugador?.torn) return true
        if (fitxes.size==1) return true
        return  false
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        // As origin, leaving a single piece scores normal, and breaking up two or more scores
        // normalBarrera. As destination, an empty point is normal, joining one's own pieces is
        // normalBarrera, and landing on an opponent is matant.
        return if (casellaOrigen) {
            if (fitxes.size<=1)
                PuntuacioCasella.normal
            else
                PuntuacioCasella.normalBarrera
        } else {
            if (fitxes.isEmpty())
                PuntuacioCasella.normal
            else if (fitxes[0].jugador!=null && fitxes[0].jugador!!.torn == jugador.torn)
                PuntuacioCasella.normalBarrera
            else
                PuntuacioCasella.matant
        }
    }
}
