/*
 * Adapts the Controlador flow to Barricade: one six-sided die, five pieces per player that start
 * on their player's mortes square, and neutral barricade pieces on squares flagged to hold one at
 * the start. crearBarreres builds the barricade list once, on demand. It is called from
 * colocaFitxesInici, which also places the barricades, or from getFitxesNeutres, which only
 * creates them. heuristicaIndividual rates a player by the distances of its pieces and the
 * barricades ahead of the closest one. nouComputeMovementDelegate and getTipusJugador map player
 * types to DelegateIA settings and back.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaBarricade
import cat.minkusoft.jocstaulercore.model.CasellaBarricadeBifurcacio
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.FitxaNeutra
import cat.minkusoft.jocstaulercore.model.ICasellaSortida
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.a.ComputeMovementDelegate
import e.a.a.a.DelegateIA
import e.a.a.f.TouchController

class ControladorBarricade : Controlador() {


    private var standardRules: StandardRulesBase? = null

    /**
     * Null until crearBarreres runs. After that it holds one barricade per flagged starting
     * square, in the order of tauler.caselles.
     */
    private var barricades: MutableList<FitxaNeutra>? = null


    override fun newInstance(): ControladorBarricade {
        return ControladorBarricade()
    }

    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        // True when the square returned by getCasellaMortes(-1) holds any piece.
        return !tauler.getCasellaMortes(-1).fitxes.isEmpty()
    }

    override fun dobleConfirmacioFitxaMarcadaAutomaticament(): Boolean {
        return true
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in backgammon")
    }

    /**
     * With false, this only creates the list if it is missing. With true, it also adds
     * barricades[i] to the i-th flagged square, so the list order must follow the same board scan.
     */
    private fun crearBarreres(tambeColocarAlInici: Boolean) {
        if (barricades != null && !tambeColocarAlInici) {
            return
        }
        val lstBarreres = ArrayList<Casella>()
        for (c in tauler.caselles) {
            if (c is CasellaBarricade && c.isTeBarricadeAlInici()) {
                lstBarreres.add(c)
            }
        }
        if (barricades == null) {
            barricades = ArrayList()
            val size = lstBarreres.size
            for (i in 0 until size) {
                val f = FitxaNeutra()
                barricades!!.add(f)
            }
        }
        if (tambeColocarAlInici) {
            val size = lstBarreres.size
            for (i in 0 until size) {
                lstBarreres[i].addFitxa(barricades!![i])
            }
        }
    }

    override fun colocaFitxesInici() {
        for (j in tauler.jugadorsCollection) {
            for (f in j.fitxes) {
                tauler.getCasellaMortes(j.torn).addFitxa(f)
            }
        }
        crearBarreres(true)
        //obtenció per a la direcció
        val jugador = tauler.jugadorsCollection.first()

        // The return values are discarded, so these calls run only for what they compute on each
        // square. The first player is used for every square.
        for (c in tauler.caselles) {
            c.getAnterior(jugador)
            if (c !is ICasellaSortida) {
                c.quantesFalten(jugador)
            }
            if (c is CasellaBarricadeBifurcacio) {
                c.getAnterior2(jugador)
            }
        }
    }

    override fun factorFitxesDestins(
        casella: Casella,
        movimentFitxaList: MovimentFitxaList,
        touchController: TouchController
    ): Float {
        // Only the destination of the move currently being dragged scores 1. Every other square
        // scores 0.5, as does any square when nothing is moving.
        if (touchController.isMovent() && touchController.movimentSeleccionat != null) {
            if (casella === touchController.movimentSeleccionat?.casellaDesti) {
                return 1f
            }
        }
        return .5f
    }

    override fun logicaDespresDeDau(): Boolean {
        return true
    }

    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val jugador = tauler!!.getJugador(torn)
        var suma = 0f
        if (jugador != null) {
            val distancies = IntArray(jugador.fitxes.size)
            var f: Fitxa? = null
            var millor = Int.MAX_VALUE
            var i = 0
            for (fi in jugador.fitxes) {
                val c = fi.casella!!
                distancies[i] = c.quantesFalten(jugador)
                // If any piece has already reached the goal, the rating for this player is 0.
                if (distancies[i] == 0) { //ja ha sortit
                    return 0f
                } else if (distancies[i] < millor) {
                    millor = distancies[i]
                    f = fi
                }
                i++
            }
            distancies.sort()
            // Needs at least one piece, and the closest piece must sit on a CasellaBarricade, or
            // the !! or the cast fails. Each barricade on its shortest path adds 5. For the rival,
            // the count taken with the extra argument 6 adds 1 per barricade.
            suma += (f!!.casella as CasellaBarricade).quantesBarreresCamiMinim(torn) * 5f
            if (!propi) {
                suma += ((f.casella as CasellaBarricade).quantesBarreresCamiMinim(torn, 6) * 1f).toFloat()
            }
            // After sorting, the j-th closest distance is divided by (j+1)^2. For distances 3, 7,
            // 10, 12 and 15 this gives 3 + 1.75 + 1.11 + 0.75 + 0.6, about 7.21.
            for (j in distancies.indices) {
                //les fitxes més properes pesen més
                suma += (distancies[j].toDouble() / Math.pow((j + 1).toDouble(), 2.0)).toFloat()
            }
            // Holding a neutral piece lowers the score by 15, and the player's own total is then
            // scaled by 1.5.
            if (jugador.fitxaNeutre != null) {
                suma -= 15.0f
            }
            return if (propi) suma * 1.5f else suma
        }
        return suma
    }

    /**
     * Distance of the closest piece, or Int.MAX_VALUE if the player has no pieces.
     */
    override fun quantesFalten(jug: Jugador): Int {
        var min = Int.MAX_VALUE
        for (f in jug.fitxes) {
            val c = f.casella!!
            min = Math.min(min, c.quantesFalten(jug))
        }
        return min
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun unaFitxaHaMort(morta: Fitxa) {
        super.unaFitxaHaMort(morta)
        // A captured barricade is recorded against the player whose turn it is, and only when
        // statistics are being kept.
        if (morta is FitxaNeutra && estadistiquesPartida != null) {
            estadistiquesPartida!!.registraBarreraMorta(jugadorActual!!.torn)
        }
    }

    override fun getFitxesNeutres(): List<FitxaNeutra>? {
        if (barricades == null) {
            // Creates the barricades without placing them. A later colocaFitxesInici reuses the
            // same objects and places them.
            crearBarreres(false)
        }
        return barricades
    }

    override fun getTipusJugador(delegate: ComputeMovementDelegate): PlayerType {
        // Matches the exact class, so a subclass of DelegateIA falls through to TYPE_AUTOMATIC.
        // voltes 0, 1 and 2 map to AUTOMATIC, IA2 and IA3. A delegate built for TYPE_ONLINE or
        // TYPE_IA1 therefore reports TYPE_AUTOMATIC.
        if (delegate.javaClass == DelegateIA::class.java) {
            val voltes = (delegate as DelegateIA).voltes
            if (voltes == ControladorBarricade.voltes2) {
                return PlayerType.TYPE_AUTOMATIC
            }
            if (voltes == ControladorBarricade.voltes4) {
                return PlayerType.TYPE_IA2
            }
            if (voltes == ControladorBarricade.voltes5) {
                return PlayerType.TYPE_IA3
            }
        }
        return PlayerType.TYPE_AUTOMATIC
    }


    companion object {
        private val voltes2 = 0


        private val voltes4 = 1

        private val voltes5 = 2
    }


    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in backgammon")
    }

    override fun numFitxesJugador(): Int {
        return 5
    }

    override fun lazyCasellesMaximes(): Int {
        return tauler!!.lazyCasellesMaximesUnaFitxa()
    }

    override fun getStandardRules(): StandardRulesBase? {
        return standardRules
    }

    /**
     * TYPE_ONLINE uses voltes2 with 0.5, TYPE_AUTOMATIC and TYPE_IA1 use voltes2 with 0.4, and
     * TYPE_IA2 uses voltes4 with 0.2. Every other type uses voltes5 with 0.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): ComputeMovementDelegate {
        if (type == PlayerType.TYPE_ONLINE) {
            return DelegateIA(type, ControladorBarricade.voltes2, .5f, 0)
        } else if (type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1) {
            return DelegateIA(
                type,
                ControladorBarricade.voltes2,
                .4f,
                0
            )
        } else if (type == PlayerType.TYPE_IA2) {
            return DelegateIA(
                type,
                ControladorBarricade.voltes4,
                .2f,
                0
            )
        } else {
            return DelegateIA(type, ControladorBarricade.voltes5, .0f, 0)
        }
    }
}
