/*
 * Runs a dice-free Nine Men's Morris game. At the start it places every piece on its player's exit
 * casella. After each move it checks whether the destination closed a mill: a mill resets a
 * no-mill counter and gives the mover a reward to remove an opposing piece. Without a mill, the
 * counter grows once either side is down to three pieces, and reaching MOVES_FOR_TIE ends the
 * game. The counter and the last mill are saved as a "count-ids" string and restored from it. For
 * automatic players, positions are scored by game phase, and search delegates are built whose
 * depth and dispersion pairs getTipusJugador maps back to a player type.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaNineManMorris
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.ICasellaSortida
import cat.minkusoft.jocstaulercore.model.IControladorAmbDades
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.LineWithEmpty
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.standardrules.NineManMorrisStandardRules
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.a.b_2
import e.a.a.a.e_2
import e.a.a.c.t0.n

/**
 * numFitxes is the piece count per player and drives the alive count, the tie logic and
 * computeCasellesMaximes.
 */
class ControladorNineManMorris(val numFitxes: Int) : ControladorSenseDaus(), IControladorAmbDades {
    companion object {
        /**
         * Number of counted moves without a mill after which onMovimentFinalitzat ends the game
         * and posicioJugadorAraAcaba can report a tie.
         */
        private const val MOVES_FOR_TIE = 20
        /**
         * Each level is a dispersion/depth pair; getTipusJugador recognises a level only by an
         * exact match of both values, so changing one constant changes that mapping too.
         */
        private const val dispersioIA1 = 1.8f
        private const val dispersioIA2 = 0.8f
        private const val dispersioIA3 = 0.01f
        private const val voltesIA1 = 0
        private const val voltesIA2 = 1
        private const val voltesIA3 = 2
    }

    override val screenTouchFactorForSelectPieces: Float
        get() = 1.3f

    override val standardRules: StandardRulesBase = NineManMorrisStandardRules.default()

    /**
     * Only the IA3 and IA2 pairs are recognised. A delegate built for IA1 (1.8, 0) or online play
     * (0.8, 0) matches neither, so it maps to TYPE_AUTOMATIC, as does any delegate that is not a
     * b_2.
     */
    override fun getTipusJugador(delegate: e.a.a.a.a): PlayerType {
        if (delegate is b_2) {
            val voltes = delegate.voltes
            val dis = delegate.dispersio
            when {
                dis == dispersioIA3 && voltes == voltesIA3 -> return PlayerType.TYPE_IA3
                dis == dispersioIA2 && voltes == voltesIA2 -> return PlayerType.TYPE_IA2
                else -> return PlayerType.TYPE_AUTOMATIC
            }
        } else return PlayerType.TYPE_AUTOMATIC
    }

    /**
     * Counts moves without a mill, but only while some player has exactly three pieces alive; a
     * mill resets it to zero.
     */
    private var movesWithoutMill = 0


    /**
     * The first casella that is an exit for turn 0. It is resolved once, on first use, so the
     * board must exist by then; if no casella matches, first throws.
     */
    val casellaGuardades by lazy { tauler.caselles.first { it is ICasellaSortida && it.esSortida(0) } }

    var lastMill: Set<Casella>? = null
        private set

    override fun numFitxesJugador(): Int = numFitxes

    /**
     * For example, 5 moves and a mill on ids 3, 4 and 5 give "5-3,4,5"; with no mill the result is
     * "5-".
     */
    override fun generarDadesPerGuardar(): String? {
        val mills = lastMill?.joinToString(",") { it.id.toString() } ?: ""
        return "$movesWithoutMill-$mills"
    }

    /**
     * Each saved id is looked up as a position in tauler.caselles. For "5-" the id list is [""]:
     * it parses to -1, finds nothing, and lastMill keeps its current value.
     */
    override fun addDadesGuardades(dades: String?) {
        val trossets = dades?.split("-")
        val indexos = trossets?.getOrNull(1)?.split(",")
        // A null string, or one without "-", resets both the counter and the mill.
        if (trossets == null || indexos == null) {
            movesWithoutMill = 0
            lastMill = null
            return
        }
        movesWithoutMill = trossets.firstOrNull()?.toIntOrNull() ?: 0
        val caselles = indexos.map { tauler.caselles.getOrNull(it.toIntOrNull() ?: -1) }.filterNotNull()
        // a saved mill is only restored when it has exactly three caselles
        if (caselles.size == 3) lastMill = caselles.toSet()
    }

    override fun guardarABaseDeDades(): Boolean {
        return true
    }

    /**
     * only move fitxas in casellaGuardades if the last move has not generate a "mill"
     */
    override fun seleccionarFitxaAutomaticament(): Boolean {
        val teFitxesAGuardar = casellaGuardades.fitxes.isNotEmpty()
        // A null current player also passes this check, because null != true.
        return teFitxesAGuardar && jugadorActual?.premiMenjarContraria != true
    }

    override fun showMsgConfirmMove(): Boolean {
        // No confirmation is asked while the player still holds the reward to remove an opposing
        // piece.
        return jugadorActual?.premiMenjarContraria != true
    }

    override fun showMsgPieceMoving(): Boolean {
        return false
    }

    /**
     * For example, 9 pieces give 7.
     */
    override fun computeCasellesMaximes(): Int {
        return numFitxesJugador() - 2
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false //no rebotara
    }

    override fun newInstance(): ControladorNineManMorris {
        return ControladorNineManMorris(numFitxes)
    }

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    /**
     * Position 0 is a tie and 1 means the given player won. Any other position credits the next
     * player, with the "no moves" message whenever the loser's opponent still has more than two
     * pieces.
     */
    protected override fun missatgesHaAcabat(jugadorActual: Jugador) {
        val posicio = posicioJugadorAraAcaba(jugadorActual)
        when (posicio) {
            // tie after too many moves without a mill
            0 -> addMissatge(n.msg_tie_10_moves, Controlador.TIPUS_MISSATGE.tots)
            1 -> {
                if (quantesFalten(jugadorActual) > 0) {
                    addMissatgeFormat(n.msg_player_wins_no_moves, jugadorActual.nom, Controlador.TIPUS_MISSATGE.tots)
                } else {
                    super.missatgesHaAcabat(jugadorActual)
                }
            }
            else -> {
                // the next player is the winner
                val jugGuanyador = tauler.getSeguentJugador(jugadorActual)
                if (quantesFalten(jugadorActual) > 0) {
                    addMissatgeFormat(n.msg_player_wins_no_moves, jugGuanyador.nom, Controlador.TIPUS_MISSATGE.tots)
                } else {
                    addMissatgeFormat(n.msg_player_wins, jugGuanyador.nom, Controlador.TIPUS_MISSATGE.tots)
                }
            }
        }
    }

    /**
     * Outside the tutorial, or if every player is an e_2, the base choice applies.
     */
    override fun determinarPosPrimer(maxJugadors: Int): Int {
        // in the tutorial the first player that isn't an e_2 starts
        if ((tutorialListener?.q() == true)) {
            return (tauler.jugadorsCollection.firstOrNull { it !is e_2 })?.torn
                    ?: super.determinarPosPrimer(maxJugadors)
        }
        return super.determinarPosPrimer(maxJugadors)
    }

    /**
     * A player without an exit casella for its turn keeps its pieces where they are.
     */
    override fun colocaFitxesInici() {
        tauler.jugadorsCollection.forEach { jug ->
            jug.fitxes.forEach { fit ->
                val sortida = tauler.getCasellaSortida(jug.torn)
                sortida?.addFitxa(fit)
            }
        }
    }

    override fun onMovimentFinalitzat(moviment: Moviment?) {
        // The result is null when there is no move, the destination is not a Morris casella or no
        // mill was formed; lastMill takes that value either way.
        val mills = (moviment?.casellaDesti as? CasellaNineManMorris)?.hasAMill()
        lastMill = mills
        if (mills != null) {
            movesWithoutMill = 0
            // The mill's owner gets the removal reward, along with one message for itself and one
            // for the opponent.
            moviment?.fitxaAMoure?.jugador?.setPremiMenjarContraria(true, n.msg_you_mill_remove, n.msg_he_mill_remove)
        } else {
            jugadorActual?.let {
                // For example, with 3 pieces left on one side, each mill-less move adds 1, so 20
                // such moves end the game.
                if (quantesVives(it) == 3 || quantesVives(tauler.getSeguentJugador(it)) == 3) movesWithoutMill += 1 // only counted once a player is down to 3 pieces

                if (movesWithoutMill >= MOVES_FOR_TIE) partidaAcabada()
            }
        }
    }

    ///// DADES PREFERENCIES
    var fly: Boolean = true
        private set

    /**
     * Only the boolean key "op_fly_nine_man_morris" exists; the string accessors always throw.
     */
    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in nine man morris")
    }

    override fun getBooleanRule(key: String): Boolean {
        return when (key) {
            "op_fly_nine_man_morris" -> fly
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in nine man morris")
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_fly_nine_man_morris" -> fly = value
            else -> throw RuntimeException("key not found: $key")
        }
    }


    /**
     * falten is the opponent's alive count minus 2. If the opponent is down to 2, the player wins
     * (1). If the player itself is down to 2, it loses (2). Otherwise it is a tie (0) at
     * MOVES_FOR_TIE, and if not, it loses when it is the current player (for instance, blocked at
     * turn start) and wins otherwise.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        val falten = quantesFalten(jugador)
        if (falten != 0) {
            val jugGuanyador = tauler.getSeguentJugador(jugador)
            val faltenGuanyador = quantesFalten(jugGuanyador)
            if (faltenGuanyador == 0) {
                return 2
            } else {
                if (movesWithoutMill >= MOVES_FOR_TIE) return 0//tie
                else {
                    if (jugador == jugadorActual) return 2 else return 1
                }
            }
        }
        return 1
    }

    override fun noPotMoureCapAlIniciDelTorn() {
        partidaAcabada()
    }

    /**
     * For example, an opponent with 5 pieces alive gives 3; 0 means the opponent has exactly two
     * left.
     */
    override fun quantesFalten(jug: Jugador): Int {
        val vi = quantesVives(tauler.getSeguentJugador(jug))
        val fal = vi - 2
        return fal
    }

    // pieces kept dead in an exit casella don't count as alive
    fun quantesVives(jug: Jugador): Int {
        var vives = numFitxesJugador()
        jug.fitxes.forEach { fit ->
            if ((fit.casella as? ICasellaSortida)?.guardaMortes(jug.torn) == true) vives--
        }
        return vives
    }


    /**
     * Caselles already covered by a found line are skipped, so a line is not collected once per
     * member. max <= 0 means no limit, and since a single casella can add several lines, the
     * result can exceed max.
     */
    private fun getAlmostMills(caselles: List<CasellaNineManMorris>, turn: Int, max: Int = -1): List<LineWithEmpty> {
        val lines = mutableListOf<LineWithEmpty>()
        val usedCasellas = mutableListOf<Casella>()
        caselles.forEach { casella ->
            if (!usedCasellas.contains(casella)) {
                val lineWithEmpty = casella.getAlmostMill(turn)
                lines.addAll(lineWithEmpty)
                usedCasellas.addAll(lineWithEmpty.flatMap { it.line })
                if (max > 0 && lines.size >= max) return lines
            }
        }
        return lines
    }

    /**
     * Same scan as getAlmostMills, but collecting two-in-a-line patterns.
     */
    private fun getTwoInARow(caselles: List<CasellaNineManMorris>, turn: Int, max: Int = -1): List<LineWithEmpty> {
        val lines = mutableListOf<LineWithEmpty>()
        val usedCasellas = mutableListOf<Casella>()
        caselles.forEach { casella ->
            if (!usedCasellas.contains(casella)) {
                val lineWithEmpty = casella.getTwoInALine(turn)
                lines.addAll(lineWithEmpty)
                usedCasellas.addAll(lineWithEmpty.flatMap { it.line })
                if (max > 0 && lines.size >= max) return lines
            }
        }
        return lines
    }

    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        // The base score is scaled by 100, and a pending removal reward costs 100.
        var result = super.heuristicaIndividual(type, torn, propi) *100
        val player = tauler.getJugador(torn)
        if (player != null) {
            if (player.premiMenjarContraria) result -= 100

            var phase: Int
            when {
                // Placement lasts while the casellaGuardades exit casella still holds pieces;
                // otherwise flying applies at three or fewer pieces alive, if enabled.
                casellaGuardades.fitxes.isNotEmpty() -> phase = 1
                fly && quantesVives(player) <= 3 -> phase = 3
                else -> phase = 2
            }

            val casellas = player.fitxes.map { it.casella }
            val casellasMorris = casellas.filterIsInstance<CasellaNineManMorris>()
            // Total empty connections around this player's pieces on the board, used as a mobility
            // measure.
            val caselasConnection = casellasMorris.sumBy { it.emptyConnections().size }
            var dangerousFactor = 0f

            when (phase) {
                1 -> { //build phase
                    // Penalises the average number of empty neighbours per placed piece. For
                    // example, 4 pieces with 6 empty connections give 6/4*100*0.5 = 75. With no
                    // placed pieces the term is skipped.
                    if (casellasMorris.isNotEmpty()) result -= (caselasConnection.toFloat() / casellasMorris.size * 100) * 0.5f
                    // Up to 3 lines are collected; 1 gives a factor of 0.5, 2 give 0.8, and 3 or
                    // more give 0.9.
                    val twoInRowDanger = getTwoInARow(casellasMorris, torn,3).size
                    if (twoInRowDanger != 0) {
                        dangerousFactor = when (twoInRowDanger) {
                            1 -> 0.5f
                            2 -> 0.8f
                            else -> 0.9f
                        }
                    }
                }
                2 -> { //moving phase
                    // No empty connection means no mobility, so this returns at once and skips
                    // every other term.
                    if (caselasConnection == 0) return 10000f
                    when (caselasConnection) {
                        1 -> result += 30.000002f
                        2 -> result += 10f
                    }
                    // For example, 2 almost-mills give 0.9, which takes 90 off the result below.
                    val almostMillsDanger = getAlmostMills(casellasMorris, torn, 3).size
                    if (almostMillsDanger != 0) {
                        dangerousFactor = when (almostMillsDanger) {
                            1 -> 0.5f
                            2 -> 0.9f
                            else -> 0.95f
                        }
                    }
                }
                3 -> { //fly phase
                    val twoInRowDanger = getTwoInARow(casellasMorris, torn,2).size
                    if (twoInRowDanger != 0) {
                        dangerousFactor = if (twoInRowDanger == 1) 0.5f else 0.8f
                    }
                }
                else -> return result
            }
            // The factor becomes at most 95 points: 0.8 subtracts 80.
            result -= dangerousFactor * 100
        } else return 0f
        return result
    }

    /**
     * Online players get IA2's dispersion with depth 0; automatic players share IA1's pair; any
     * other type falls through to IA3.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): e.a.a.a.a {
        when {
            type == PlayerType.TYPE_ONLINE -> return NineManMorrisMovementDelegate(type,voltes = 0,dispersio = dispersioIA2,maxMovsSegonaVolta = 0)
            type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1 -> return NineManMorrisMovementDelegate(type,voltes = voltesIA1,dispersio = dispersioIA1,maxMovsSegonaVolta = 0)
            type == PlayerType.TYPE_IA2 -> return NineManMorrisMovementDelegate(type,voltes = voltesIA2,dispersio = dispersioIA2,
                    maxMovsSegonaVolta = 0)
            else -> return NineManMorrisMovementDelegate(type,voltes = voltesIA3,dispersio = dispersioIA3,maxMovsSegonaVolta = 0)
        }
    }

    private inner class NineManMorrisMovementDelegate(type: PlayerType, voltes: Int, dispersio:Float, maxMovsSegonaVolta: Int) : b_2(type,voltes,dispersio,maxMovsSegonaVolta) {
        override val voltesOpen: Int
            get() {
                // Counts the current player's possible moves; with no current player the count is
                // 0.
                val possibles = this@ControladorNineManMorris.jugadorActual?.lazyMovimentsPossibles()?.size ?: 0
                // For example, 20 possible moves cap the depth at 1, while 16 or fewer keep the
                // base depth.
                if (possibles > 16) { // many possible moves, limit the search depth
                    return Math.min(1, super.voltesOpen)
                }
                return super.voltesOpen
            }
    }
}
