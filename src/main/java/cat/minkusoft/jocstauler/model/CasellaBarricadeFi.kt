/*
 * The end square of the path. It has no next square, counts as zero steps and zero barriers from
 * the end, cannot hold a barrier, never captures, and offers no move or kill.
 */
package cat.minkusoft.jocstauler.model

class CasellaBarricadeFi : CasellaBarricade(), ICasellaFi {
    /**
     * The getter always reports false; the setter still writes the parent's value, which is not
     * read through this property.
     */
    override var isPotBarrera: Boolean
        get() = false
        set(potBarrera) {
            super.isPotBarrera = potBarrera
        }

    override var seguent: Casella?
        get() = super.seguent
        set(seguent) {
            // The next square is fixed at null by getSeguent, so assigning one is refused.
            throw RuntimeException("aquesta casella no se li pot definir manualment la seguent")
        }


    /**
     * a la casella final no en falta cap
     * @param torn  el torn del jugador
     */
    override fun quantesFalten(torn: Int): Int {
        // The base case that the step counts of the other squares are measured against.
        return 0
    }

    override fun esFi(torn: Int): Boolean {
        return true
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return null
    }

    override fun onFitxaAdding(fitxa: Fitxa) {
        // a la casella final no es captura cap fitxa
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.barricadeFi
    }

    /**
     * The barrier-counting recursion stops here and adds nothing.
     */
    override fun quantesBarreresCamiMinim(torn: Int, contarMesCaselles: Int): Int {
        return 0
    }
}
