/*
 * End square of the barricade track. It has no next square and reports both distance and barrier
 * count as 0. Pieces cannot be killed or moved on from here, and arrivals send nothing to the
 * dead-pieces square.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaBarricadeFi : CasellaBarricade(), ICasellaFi {
    override fun quantesBarreresCamiMinim(torn: Int, contarMesCaselles: Int): Int {
        return 0
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
    }

    /**
     * Assigning seguent always throws, so links must be set from the neighbouring square.
     */
    override var seguent: Casella?
        get() = super.seguent
        set(value) {throw RuntimeException("aquesta casella no se li pot definir manualment la" +
            " seguent")}

    /**
     * The setter writes the base value, but the getter always answers false, so no barrier is ever
     * placed here.
     */
    override var isPotBarrera: Boolean
        get() = false
        set(value) { super.isPotBarrera = value }

    override fun esFi(torn: Int): Boolean {
        return true
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return null
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.barricadeFi
    }

    override fun quantesFalten(torn: Int): Int {
        return 0
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

}
