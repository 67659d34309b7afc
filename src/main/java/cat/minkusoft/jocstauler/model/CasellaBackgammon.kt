/*
 * Models a backgammon point. Direction depends on the player: turn 0 walks the base links one way,
 * while every other player, or a null one, walks them the other way over the same cells. A point
 * accepts a piece when it is empty, owned by the mover, or holds one opposing piece. onFitxaAdding
 * sends that lone opponent to its owner's captured-pieces cell.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.SquareType

open class CasellaBackgammon : Casella() {


    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        // As an origin, leaving a point that has more than one piece scores normalBarrera. As a
        // destination, an empty point is normal, the mover's own point is normalBarrera and an
        // opponent's point is matant.
        return if (casellaOrigen) if (fitxes.size <= 1) PuntuacioCasella.normal else PuntuacioCasella.normalBarrera else if (fitxes.isEmpty()) PuntuacioCasella.normal else if (fitxes[0].jugador?.torn == jugador.torn) PuntuacioCasella.normalBarrera else PuntuacioCasella.matant
    }

    override fun getAnterior(jugador: Jugador?): Casella? {
        return if (jugador != null && jugador.torn == 0) super.getAnterior(jugador) else super.getSeguent(0)
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return if (jugador != null && jugador.torn == 0) super.getSeguent(jugador) else super.getAnterior(0)
    }

    override fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return true
    }

    //region moviment

    override fun podenMatar(fitxa: Fitxa): Boolean {
        // Only a lone piece that is the very same object as the one given counts as hittable.
        return fitxes.size == 1 && fitxa === fitxes[0]
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // Blocked only by two or more opposing pieces; a single opposing piece still allows
        // stopping.
        if (fitxes.isEmpty()) return true
        else if (fitxes[0].jugador?.torn == fitxa.jugador?.torn) return true
        else
            return fitxes.size == 1
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }





    fun isQuadreInterior(jug: Jugador): Boolean {
        // True when quantesFalten for that player is at most 6, which is the check the end cell
        // uses before letting pieces leave.
        return this.quantesFalten(jug) <= 6
    }

    //endregion moviment

    //region draw

    override fun drawableResaltaDesti(movimentMultiple: Boolean): SquareType {
        return if (movimentMultiple) SquareType.casella_backgammon_normal_suma_daus else SquareType.casella_backgammon_normal
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        if (fitxes.isNotEmpty()) {
            val enemic = fitxes[0]
            // Only a piece with a different owner is moved out, to the cell getCasellaMortes
            // returns for its turn.
            if (enemic.jugador !== fitxa.jugador) tauler!!.getCasellaMortes(enemic.jugador!!.torn).addFitxa(enemic)
        }
    }
//endregion  draw

}
