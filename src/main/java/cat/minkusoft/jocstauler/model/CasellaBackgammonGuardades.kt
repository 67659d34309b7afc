package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import app.boardgames.resources.SquareType

class CasellaBackgammonGuardades(internal var torn: Int) : Casella(), ICasellaFi {

    override fun quantesFalten(torn: Int): Int {
        // Only the owning player ever counts distance here; any other turn is treated as a bug.
        if (torn != this.torn)
            throw RuntimeException("Aquest jugador no hauria de contar en aquesta cassella")
        return 0
    }

    override fun afegirPuntPrincipalAlDestiPair(): Boolean {
        return true

    }

    override fun esFi(torn: Int): Boolean {
        return torn == this.torn
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        return false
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


    override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: Fitxa, aquestaEsCasellaOrigen: Boolean) {
        //comprovo si totes les altres fitxes del player estem a la lastquadrat
        for (fitxa in fit.jugador!!.fitxes)
            // Pieces not on a board point, for example captured ones, are skipped by this check.
            if (fitxa!!.casella !is CasellaBackgammon) continue/* si les altres fitxes estan a la preso....*/
            else if (!(fitxa!!.casella as CasellaBackgammon).isQuadreInterior(fitxa!!.jugador!!)) {
                llistaMoviments.add(Moviment(fitxa, GameMessage.msg_last_quadrant))
                return
            }

        //comprovo  si pot entrar-hi o no
        if (numero > 0) {
            val quantesFalten = fit.casella!!.quantesFalten(fit.jugador!!)
            // amb el exacte ja li val.super.. comprovo nomes si si l'altre te mes punts maxims
            for (fitxa in fit.jugador!!.fitxes)
                if (fitxa!!.casella is CasellaBackgammon && (fitxa!!.casella as CasellaBackgammon).quantesFalten(fitxa!!.jugador!!) > quantesFalten) {
                    llistaMoviments.add(Moviment(fitxa, GameMessage.msg_last_or_exact))
                    return
                }
        }
        //ja ho puc fer... por la lastquadrat si d? exacte
        deQuinesVinc.add(this)
        llistaMoviments.add(Moviment(fit, deQuinesVinc))
        return

    }

    override fun drawableResaltaDesti(movimentMultiple: Boolean): SquareType {
        return if (movimentMultiple) SquareType.casella_backgammon_guardades_suma_daus else SquareType.casella_backgammon_guardades
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.fi
    }

    override fun getSeguent(jugador: Jugador?): Casella? {
        return null
    }

}
