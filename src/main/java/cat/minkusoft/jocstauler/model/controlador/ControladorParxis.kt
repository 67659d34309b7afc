/*
 * Supplies parcheesi-style rules on top of the shared controller: number of pieces, starting
 * layout, how far a 6 moves, repeated rolls and the three-sixes penalty, bounce and forced-kill
 * checks, and a score for each player's board position. The configurable fields are set through
 * string and boolean rule keys, and several methods are open so subclasses can override them.
 * After each roll, logicaDespresDeDau counts sixes, grants the repeat-roll prize, and may send a
 * piece home or pass the turn. getQuantMou turns the die value into the move lengths the player is
 * offered.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.CasellaCami
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.PuntuacioCasella
import cat.minkusoft.jocstauler.model.standardrules.ParxisStandardRules
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import app.boardgames.resources.GameMessage
import app.result.MathUtils

open class ControladorParxis() : Controlador() {
    protected open var op3Sis: Op3Sis = Op3Sis.mata_menys_cami
    private var quefasis: QueFaSis = QueFaSis.set
    protected var isObligatObrirQuanPot: Boolean = false
    var isObligaMatar: Boolean = false
        protected set
    protected var fitxesJugador: Int = 4
    protected var duesEnCasellaNormal: Int = 0
    open var isFitxaTreta: Boolean = false
        protected set

    override val standardRules: StandardRulesBase = ParxisStandardRules.default()


    private fun colocaFitxesDebug(jugador: Jugador, vararg posicions: Int) {
        for (i in posicions.indices) {
            jugador.torn.let {
                tauler.getCasellaMortes(it).contaRudimentari(posicions[i], jugador)!!.addFitxa(
                    jugador.fitxes[i]
                )
            }
        }
    }

    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }

    /**
     * Every piece first goes to its owner's home of dead pieces. When isFitxaTreta is on, the
     * player's last piece is then also added to their start square.
     */
    override fun colocaFitxesInici() {
        for (jugador: Jugador in tauler.jugadorsCollection) {
            for (f in jugador.fitxes) {
                tauler.getCasellaMortes(jugador.torn).addFitxa(f)
            }
            if (isFitxaTreta && jugador.fitxes.size > 0) {
                tauler.getCasellaSortida(jugador.torn)!!.addFitxa(jugador.fitxes[jugador.fitxes.size - 1])
            }
        }
    }

    override fun numFitxesJugador(): Int {
        return fitxesJugador
    }

    /**
     * By default a roll is repeated only when the first die shows 6.
     */
    open fun repetirTirada(daus: List<Dau>): Boolean {
        return daus[0].numeroTirat == 6
    }

    open fun msgMandatoryOpen(): GameMessage {
        return GameMessage.msg_mandatory_open_barrier_6
    }

    /**
     * True only when the rule is enabled and the first die currently allows opening, which by
     * default means a 5.
     */
    open fun obligatObrir(): Boolean {
        return potObrir() && isObligatObrirQuanPot
    }

    open fun potObrir(valor: Int): Boolean {
        return valor == 5
    }

    open fun potObrir(): Boolean {
        val d: Dau = jugadorActual!!.daus[0]
        return potObrir(d.numeroTirat)
    }

    /**
     * duesEnCasellaNormal set to 0 allows barriers on normal squares and 2 kills a pair on a
     * normal square; any other value, such as 1, makes both checks false.
     */
    fun barreresEnCasellaNormal(): Boolean {
        return duesEnCasellaNormal == 0
    }

    fun mataDuesEnCasellaNormal(): Boolean {
        return duesEnCasellaNormal == 2
    }

    /**
     * A pending move prize in premiMoure replaces the die completely. Otherwise a 6 rolled while
     * totesVives() is true becomes the choices set by quefasis: for example, sis_dotze offers 6 or
     * 12, and the default set offers only 7. Any other roll moves by its own value.
     */
    override fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        val a: IntArray
        val mma = jug.premiMoure
        if (mma != 0) {
            a = intArrayOf(mma)
        } else {
            if (numeroDau == 6 && jug.totesVives()) {
                when (quefasis) {
                    QueFaSis.sis_dotze -> a = intArrayOf(6, 12)
                    QueFaSis.sis_vint -> a = intArrayOf(6, 20)
                    QueFaSis.sis -> a = intArrayOf(6)
                    QueFaSis.set -> a = intArrayOf(7)
                    QueFaSis.dotze -> a = intArrayOf(12)
                    QueFaSis.vint -> a = intArrayOf(20)
                    QueFaSis.sis_set -> a = intArrayOf(6, 7)
                }
            } else
                a = intArrayOf(numeroDau)
        }
        return a
    }

    /**Heuristica individual*/
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val j: Jugador? = tauler.getJugador(torn)
        if (j == null) {
            return 0f
        }
        var valor = 0
        for (f in j.fitxes) {
            val falten: Int = f.casella!!.quantesFalten(j)
            valor += falten
            when (f.casella!!.getPuntuacio(j, true)) {
                PuntuacioCasella.preso -> valor += 5
                PuntuacioCasella.seguro -> valor -= 8
                PuntuacioCasella.seguroBarrera -> valor -= 12
                PuntuacioCasella.fi -> valor -= 15
                PuntuacioCasella.normalBarrera -> valor -= 3
                PuntuacioCasella.sortidaEstrangera -> valor -= 3
                PuntuacioCasella.normal -> {
                    val fal: Int = tauler.getCasellaSortida(torn)!!.quantesFalten(j)
                    valor += ((fal - falten) * 0.5).toInt()
                }

                else -> {
                    // Do nothing
                }
            }
        }
        return valor.toFloat()
    }

    override fun logicaDespresDeDau(): Boolean {
        var ferDespresMatar = true
        // A roll that does not repeat resets the six counter to 0.
        if (repetirTirada(jugadorActual!!.daus)) {
            jugadorActual!!.sisos++
            setPremiRepetirTirada()
            // On the third repeat in a row, unless op3Sis is res, the counter resets and a penalty
            // applies.
            if (jugadorActual!!.sisos == 3 && op3Sis !== Op3Sis.res) {
                jugadorActual!!.sisos = 0
                var fitxa: Fitxa? = null
                if (op3Sis !== Op3Sis.perd_torn) {
                    fitxa = jugadorActual!!.ultimaFitxaMoguda
                }
                // The last moved piece goes home if the rule is mata. Under mata_menys_cami it
                // goes home only when it is on neither the final path nor an end square. With
                // perd_torn, with no moved piece, or with a protected piece, the turn passes
                // instead.
                if (fitxa != null && (op3Sis === Op3Sis.mata || (fitxa.casella !is CasellaCami && fitxa.casella !is ICasellaFi))) {
                    ferDespresMatar = false
                    // Returning false skips the normal follow-up step. Instead this deferred
                    // action passes the turn and then clears itself, so it runs only once.
                    this.ferDespresMatar = {
                        seguentJugador()
                        this.ferDespresMatar = null
                    }
                    tauler.getCasellaMortes(jugadorActual!!.torn).addFitxa(fitxa)
                    addMissatge(GameMessage.msg_dice_dead_tri_6, Controlador.TIPUS_MISSATGE.tots)
                } else {
                    addMissatge(GameMessage.msg_dice_lose_tri_6, GameMessage.msg_dice_lose_tri_6_cpu)
                    seguentJugador()
                    ferDespresMatar = false
                }
            } else {//Tirada normal
                // Asks for the move lengths of a 6 only so the players can be told when a 6 means
                // something other than a plain 6, for example "6/12".
                val mx: IntArray = getQuantMou(jugadorActual!!, 6)
                if (mx.size != 1 || mx[0] != 6) {
                    val s: String? = MathUtils.joinInts(mx, "/")
                    addMissatgeFormat(
                        GameMessage.msg_dice_6_all_out,
                        s,
                        Controlador.TIPUS_MISSATGE.persona
                    )
                    addMissatgeFormat(
                        GameMessage.msg_dice_6_all_out_cpu,
                        s,
                        Controlador.TIPUS_MISSATGE.automatic
                    )
                }
            }
        } else jugadorActual!!.sisos = 0
        return ferDespresMatar
    }

    /**
     * Bouncing is allowed only when every other piece of the same owner is on a final-path or end
     * square. A player with a single piece always qualifies.
     */
    override fun potRebotar(fit: Fitxa): Boolean {
        val j: Jugador = fit.jugador!!
        for (f: Fitxa in j.fitxes) {
            if (fit === f) {
                continue
            }
            if (f.casella !is CasellaCami && f.casella !is ICasellaFi) {
                return false
            }
        }
        return true
    }

    /**
     * If killing is mandatory and at least one move kills, every move that does not kill is
     * cancelled on its piece with the mandatory-kill message and removed from the list, and the
     * method returns true. Otherwise the list stays unchanged and the method returns false.
     */
    override fun revisarMoviments(movimentsCalculats: MutableList<Moviment>, aThis: Jugador): Boolean {
        if (isObligaMatar) {
            for (m: Moviment in movimentsCalculats) {
                if (m.mataFitxa()) {
                    val esborrar: MutableList<Moviment> = ArrayList()
                    for (m2: Moviment in movimentsCalculats) {
                        if (!m2.mataFitxa()) {
                            m2.fitxaAMoure!!.lazyMoviments()
                                .movimentAnulat(m2, GameMessage.msg_mandatory_kill)
                            esborrar.add(m2)
                        }
                    }
                    movimentsCalculats.removeAll(esborrar)
                    return true
                }
            }
        }
        return false
    }

    public override fun newInstance(): ControladorParxis {
        return ControladorParxis()
    }

    override fun getStringRule(key: String): String {
        return when (key) {
            "op_arribada_fitxa_parxis" -> (arribada ?: Arribades.nor).name
            "op_dues_en_casella_normal" -> duesEnCasellaNormal.toString()
            "op_3sis" -> op3Sis.name
            "op_sis" -> quefasis.name
            "op_num_fitxes_parxis" -> fitxesJugador.toString()
            else -> throw RuntimeException("key not found: $key")
        }
    }

    /**
     * An unknown name for op_sis or op_3sis is ignored and the previous value stays. The numeric
     * keys throw if the value is not a number.
     */
    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_arribada_fitxa_parxis" -> estableixArribada(value)

            "op_sis" -> try {
                quefasis = QueFaSis.valueOf(value)
            } catch (ignored: Exception) {
            }

            "op_num_fitxes_parxis" -> fitxesJugador = value.toInt()
            "op_dues_en_casella_normal" -> duesEnCasellaNormal = value.toInt()

            "op_3sis" -> try {
                op3Sis = Op3Sis.valueOf(value)
            } catch (e: Exception) {
            }

            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_obliga_matar" -> isObligaMatar = value

            "op_fitxa_treta" -> isFitxaTreta = value

            "op_cinc_obliga" -> isObligatObrirQuanPot = value

            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getBooleanRule(key: String): Boolean {
        return when (key) {
            "op_obliga_matar" -> isObligaMatar
            "op_fitxa_treta" -> isFitxaTreta
            "op_cinc_obliga" -> isObligatObrirQuanPot
            else -> throw RuntimeException("key not found: $key")
        }
    }

    /**
     * Penalty for three sixes in a row: res does nothing, perd_torn passes the turn, mata sends
     * the last moved piece home, and mata_menys_cami does the same except when that piece is on
     * the final path or an end square.
     */
    protected enum class Op3Sis {
        res,
        perd_torn,
        mata,
        mata_menys_cami
    }

    /**
     * Move lengths offered for a 6 when totesVives() is true: each name lists the choices, with
     * set meaning 7, dotze meaning 12 and vint meaning 20.
     */
    private enum class QueFaSis {
        sis,
        set,
        dotze,
        vint,
        sis_set,
        sis_dotze,
        sis_vint
    }

    /**
     * Called on every repeated roll, before the three-sixes check.
     */
    protected open fun setPremiRepetirTirada() {
        jugadorActual!!.setPremiRepetirTirada(true, GameMessage.msg_you_6, GameMessage.msg_he_6)
    }
}
