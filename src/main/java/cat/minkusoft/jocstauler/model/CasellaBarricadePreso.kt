/*
 * Holds one turn's captured pieces. Each piece added is reported dead to the controller, only
 * pieces of the owning turn may stay, nothing can pass through it, and its next square is the
 * board's start square for that turn. The board saves its position and it stores the dead pieces
 * of its own turn.
 */
package cat.minkusoft.jocstauler.model

class CasellaBarricadePreso(torn: Int) : CasellaBarricade(), ICasellaSortida {

    override var isPotBarrera: Boolean
        get() = false
        set(potBarrera) {
            super.isPotBarrera = potBarrera
        }

    val torn: Int

    init {
        this.torn = torn
    }

    /**
     * It throws for a null player or one of another turn, which is why branch squares ignore
     * errors while scanning.
     */
    override fun getSeguent(jugador: Jugador?): Casella? {
        if (jugador == null || jugador.torn != this.torn)
            throw RuntimeException("la casella origen no pot tenir mai fitxes d'aquest jugador")
        return tauler!!.getCasellaSortida(torn)
    }

    override var seguent: Casella?
        get() = super.seguent
        set(seguent) {
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }

    override fun potPassar(fitxa: Fitxa): Boolean {
        // no s'hi pot passar de llarg
        return false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        // només s'hi poden quedar les fitxes del seu torn
        val jugador = fitxa.jugador
        // A piece with no player makes this throw.
        return jugador!!.torn == this.torn
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        // Every piece added is reported dead, with no check of where it came from.
        tauler!!.controlador.unaFitxaHaMort(fitxa)
    }


    override fun esSortida(torn: Int): Boolean {
        return false
    }

    override fun guardaMortes(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun guardaPosicio(): Boolean {
        return true
    }


    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.preso
    }
}
