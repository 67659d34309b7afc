/*
 * Prison square for one torn. It stores that player's dead pieces, reports each arriving piece to
 * the controller's unaFitxaHaMort, and lets only that player's pieces stay. Its next square is
 * that player's exit square, and asking for it with a null or different player throws. Pieces
 * cannot pass through it or be killed there.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaBarricadePreso (val torn: Int): CasellaBarricade(), ICasellaSortida {
    override fun guardaMortes(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return fitxa.jugador!!.torn == torn
    }

    override var seguent: Casella?
        get() = super.seguent
        set(value) {throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")}

    override var isPotBarrera: Boolean
        get() = false
        set(value) {super.isPotBarrera = value}

    override fun getSeguent(jugador: Jugador?): Casella? {
        if (jugador == null || jugador.torn != this.torn) {throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")}
        return tauler!!.getCasellaSortida(torn)
    }

    override fun guardaPosicio(): Boolean {
        return true
    }

    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

}
