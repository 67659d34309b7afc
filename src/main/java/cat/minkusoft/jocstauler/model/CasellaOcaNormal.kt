/*
 * A plain Oca square with no effect. It always scores normal, never allows capture, and lets any
 * piece stay, pass or move out; other Oca squares extend it and override single rules.
 */
package cat.minkusoft.jocstauler.model

open class CasellaOcaNormal : Casella() {
    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return true
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        return true
    }
}
