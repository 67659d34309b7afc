/*
 * Parchís controller: it places pieces at the start, turns a rolled die into the moves offered,
 * and handles rolls of six, including the third six in a row. It also drops non-killing moves when
 * killing is mandatory and gives a heuristic score for each player. The string and boolean rule
 * keys map onto the protected fields, which open subclasses can override. `logicaDespresDeDau`
 * depends on `getQuantMou` and on the `sisos` counter of `jugadorActual`.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaCami
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.ICasellaFi
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.PuntuacioCasella
import cat.minkusoft.jocstaulercore.model.standardrules.ParxisStandardRules
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.c.t0.n

open class ControladorParxis : Controlador() {

    override val standardRules: StandardRulesBase = ParxisStandardRules.default()
    protected var isObligatObrirQuanPot: Boolean = false
    var isObligaMatar : Boolean = false
        protected set
    open var isFitxaTreta = false
        protected set
    /**
     * Defaults to `set`, so a six rolled with all pieces out is offered as 7.
     */
    private var quefasis: QueFaSis = QueFaSis.set
    protected open var op3Sis: Op3Sis = Op3Sis.mata_menys_cami
    /**
     * A value of 0 means `barreresEnCasellaNormal` is true, and 2 means `mataDuesEnCasellaNormal`
     * is true.
     */
    protected var duesEnCasellaNormal: Int = 0
    protected var fitxesJugador: Int = 4

    protected enum class Op3Sis {
        res, // no feis res
        perd_torn, // perdeu es torn
        mata, // mataiu sa fitxa
        mata_menys_cami // mataiu sa fitxa si no es al camí
    }

    private enum class QueFaSis {
        sis, set, dotze, vint, sis_set, sis_dotze, sis_vint
    }


    /**
     * Each value in `pos` counts that many steps from the player's dead square, and piece `idx`
     * goes there; if `pos` has more values than the player has pieces, indexing throws.
     */
    private fun colocaFitxesDebug(jug: Jugador, vararg pos: Int) {
        pos.forEachIndexed { idx, i ->
            val casella: Casella = tauler.getCasellaMortes(jug.torn).contaRudimentari(i, jug)!!
            casella.addFitxa(jug.fitxes[idx])
        }
    }

    fun barreresEnCasellaNormal(): Boolean {
        return duesEnCasellaNormal == 0
    }

    /**
     * Every piece goes to the dead square first. When `isFitxaTreta` is set, the player's last
     * piece is then moved to their start square, so this order leaves exactly one piece out.
     */
    override fun colocaFitxesInici() {
        for (jugador in tauler.jugadorsCollection) {
            for (fit in jugador.fitxes) {
                tauler.getCasellaMortes(jugador.torn).addFitxa(fit)
            }
            if (isFitxaTreta && jugador.fitxes.isNotEmpty()) {
                val casella = tauler.getCasellaSortida(jugador.torn)!!
                casella.addFitxa(jugador.fitxes[jugador.fitxes.size - 1])
            }
        }
    }

    override fun getBooleanRule(key: String) = when (key) {
        "op_cinc_obliga" -> isObligatObrirQuanPot
        "op_obliga_matar" -> isObligaMatar
        "op_fitxa_treta" -> isFitxaTreta
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * A non-zero `premiMoure` replaces the die value. A six with all pieces out (`totesVives`)
     * returns the `quefasis` choices; for example, `sis_dotze` gives `[6, 12]`, while a six with a
     * piece still in gives `[6]`.
     */
    override fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        val premiMoure = jug.premiMoure
        val ret = if (premiMoure == 0) {
            if (numeroDau == 6 && jug.totesVives()) {
                return when (quefasis) {
                    QueFaSis.sis -> intArrayOf(6)
                    QueFaSis.set -> intArrayOf(7)
                    QueFaSis.dotze -> intArrayOf(12)
                    QueFaSis.vint -> intArrayOf(20)
                    QueFaSis.sis_set -> intArrayOf(6, 7)
                    QueFaSis.sis_dotze -> intArrayOf(6, 12)
                    QueFaSis.sis_vint -> intArrayOf(6, 20)
                }
            }
            numeroDau
        } else {
            premiMoure
        }
        return intArrayOf(ret)
    }

    override fun getStringRule(key: String) = when (key) {
        "op_sis" -> quefasis.name
        "op_3sis" -> op3Sis.name
        "op_arribada_fitxa_parxis" -> (getArribada() ?: Arribades.nor).name
        "op_dues_en_casella_normal" -> duesEnCasellaNormal.toString()
        "op_num_fitxes_parxis" -> fitxesJugador.toString()
        else -> throw RuntimeException("key not found: $key")
    }

    /**
     * Adds each piece's `quantesFalten` count, then adjusts it by the square's score: for example,
     * -15 on `fi` and +5 in `preso`. An unknown `torn` gives 0.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var j = 0
        tauler.getJugador(torn)?.also { jugador ->
            jugador.fitxes.forEach {
                val k = it.casella!!.quantesFalten(jugador)
                j += k
                val puntuacio = it.casella!!.getPuntuacio(jugador, true)
                when (puntuacio) {
                    PuntuacioCasella.fi -> j -= 15
                    PuntuacioCasella.sortidaEstrangera, PuntuacioCasella.normalBarrera -> j -= 3
                    PuntuacioCasella.seguro -> j -= 8
                    PuntuacioCasella.seguroBarrera -> j -= 12
                    PuntuacioCasella.normal -> {
                        // On a normal square, half the distance covered since the start square is
                        // added, truncated: start 68, remaining 40, so 14 is added.
                        val inicial = tauler.getCasellaSortida(torn)!!.quantesFalten(jugador)
                        j += ((inicial - k).toDouble() * 0.5).toInt()
                    }
                    PuntuacioCasella.preso -> j += 5
                    else -> j += 0
                }
            }
        }
        return j.toFloat()
    }

    /**
     * Returns false only when a third six was handled; it then has either already passed the turn
     * or deferred that until after the kill.
     */
    override fun logicaDespresDeDau(): Boolean {
        if (repetirTirada(jugadorActual!!.daus)) {
            jugadorActual!!.sisos = jugadorActual!!.sisos + 1
            setPremiRepetirTirada()
            // The counter is reset here so the next roll of six starts a new run of three.
            if (jugadorActual!!.sisos == 3 && op3Sis != Op3Sis.res) {
                jugadorActual!!.sisos = 0
                val fitxa = if (op3Sis == Op3Sis.perd_torn) {
                    null
                } else {
                    jugadorActual!!.ultimaFitxaMoguda
                }
                // `&&` binds tighter than `||`: with `mata` the last piece moved always dies; with
                // `mata_menys_cami` it dies only when it is on neither a `CasellaCami` nor an
                // `ICasellaFi`.
                if (fitxa != null && (op3Sis == Op3Sis.mata || fitxa.casella !is CasellaCami && fitxa.casella !is ICasellaFi)) {
                    // The callback runs after the kill, moves to the next player, and then clears
                    // itself so it fires only once.
                    setFerDespresMatar {
                        seguentJugador()
                        setFerDespresMatar(null)
                    }
                    tauler.getCasellaMortes(jugadorActual!!.torn).addFitxa(fitxa)
                    addMissatge(n.msg_dice_dead_tri_6, TIPUS_MISSATGE.tots)
                } else {
                    addMissatge(n.msg_dice_lose_tri_6, n.msg_dice_lose_tri_6_cpu)
                    seguentJugador()
                }
                return false
            }
            val s = getQuantMou(jugadorActual!!, 6)
            // The message is only shown when the six is offered as something other than a plain 6,
            // such as "7" or "6/12".
            if (s.size != 1 || s[0] != 6) {
                val ans = s.joinToString(separator = "/")
                addMissatgeFormat(n.msg_dice_6_all_out, ans, TIPUS_MISSATGE.persona)
                addMissatgeFormat(n.msg_dice_6_all_out_cpu, ans, TIPUS_MISSATGE.automatic)
            }
        } else {
            jugadorActual!!.sisos = 0
        }
        return true
    }

    fun mataDuesEnCasellaNormal(): Boolean {
        return duesEnCasellaNormal == 2
    }

    open fun msgMandatoryOpen(): n {
        return n.msg_mandatory_open_barrier_6
    }

    override fun numFitxesJugador(): Int {
        return fitxesJugador
    }

    /**
     * This is true only when the first die shows 5 and `op_cinc_obliga` is on.
     */
    open fun obligatObrir(): Boolean {
        return potObrir() && isObligatObrirQuanPot
    }

    open fun potObrir(): Boolean {
        return potObrir(jugadorActual!!.daus[0].numeroTirat)
    }

    open fun potObrir(numero: Int): Boolean {
        return numero == 5
    }

    /**
     * Bouncing is allowed only when every other piece of the same player is on a `CasellaCami` or
     * an `ICasellaFi`.
     */
    override fun potRebotar(fit: Fitxa): Boolean {
        return fit.jugador!!.fitxes
            .all { fit === it || it.casella is CasellaCami || it.casella is ICasellaFi }
    }

    open fun repetirTirada(daus: List<Dau>): Boolean {
        return daus[0].numeroTirat == 6
    }

    /**
     * Returns true only when killing is mandatory and at least one move kills; an empty list gives
     * false.
     */
    override fun revisarMoviments(movimentsCalculats: MutableList<Moviment>, aThis: Jugador): Boolean {
        if (this.isObligaMatar) {
            var ferMata = false
            for (moviment in movimentsCalculats) {
                if (moviment.mataFitxa()) {
                    ferMata = true
                    break
                }
            }
            if (ferMata) {
                // `filter` builds a separate list, so the discarded moves can be cancelled with a
                // message and then removed without changing the list being iterated.
                movimentsCalculats.filter {
                    !it.mataFitxa()
                }.apply {
                    forEach {
                        it.fitxaAMoure!!.lazyMoviments().movimentAnulat(it, n.msg_mandatory_kill)
                    }
                    movimentsCalculats.removeAll(this)
                }
            }
            return ferMata
        }
        return false
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_cinc_obliga" -> isObligatObrirQuanPot = value
            "op_obliga_matar" -> isObligaMatar = value
            "op_fitxa_treta" -> isFitxaTreta = value
            else -> throw RuntimeException("key not found: $key")
        }
    }

    protected open fun setPremiRepetirTirada() {
        jugadorActual!!.setPremiRepetirTirada(true, n.msg_you_6, n.msg_he_6)
    }

    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_arribada_fitxa_parxis" -> estableixArribada(value)
            "op_dues_en_casella_normal" -> duesEnCasellaNormal = value.toInt()
            "op_num_fitxes_parxis" -> fitxesJugador = value.toInt()
            "op_sis" -> try {
                quefasis = QueFaSis.valueOf(value)
            } catch (e: Exception) {
                // valor desconegut: es manté l'opció anterior
            }
            "op_3sis" -> try {
                op3Sis = Op3Sis.valueOf(value)
            } catch (e: Exception) {
                // valor desconegut: es manté l'opció anterior
            }
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun newInstance(): ControladorParxis {
        return ControladorParxis()
    }

    override fun opcionsDau(): Array<IntArray> {
        return arrayOf(intArrayOf(1), intArrayOf(2), intArrayOf(3), intArrayOf(4), intArrayOf(5), intArrayOf(6))
    }
}
