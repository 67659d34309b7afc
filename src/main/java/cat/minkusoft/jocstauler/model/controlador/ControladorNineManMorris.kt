/*
 * A controller for Nine Men's Morris, a board game played without dice, set up with a number of
 * pieces per player. It keeps two values across saves, a counter of moves without a mill and the
 * squares of the last mill, stored as text of the form "count-id,id,id". After each finished move,
 * onMovimentFinalitzat updates both values: a new mill gives the mover the prize of removing an
 * opposing piece, and reaching the move limit ends the game. Who wins, and which end message is
 * shown, both follow from the counts in quantesVives and quantesFalten. The inner delegate is a
 * MinimaxPlayer whose depth and dispersion come from the player type, and heuristicaIndividual
 * scores a player's position by game phase.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.VirtualPlayer
import ai.MinimaxPlayer
import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaNineManMorris
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.ICasellaSortida
import cat.minkusoft.jocstauler.model.IControladorAmbDades
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.LineWithEmpty
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.standardrules.NineManMorrisStandardRules
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import kotlin.math.min

class ControladorNineManMorris(val numFitxes: Int) : ControladorSenseDaus(),
    IControladorAmbDades {

    companion object {
        private const val dispersioIA1 = 1.8f
        private const val dispersioIA2 = 0.8f
        private const val dispersioIA3 = 0.01f

        /**
         * Depths 0, 1 and 2 are also passed as literals in nouComputeMovementDelegate;
         * getTipusJugador compares a delegate with each of these depths together with the matching
         * dispersion to recover its player type.
         */
        private const val voltesIA1 = 0
        private const val voltesIA2 =1
        private const val voltesIA3 =2

        /**
         * Draw threshold; movesWithoutMill only grows on moves made while either side has exactly
         * three live pieces.
         */
        private const val MOVES_FOR_TIE = 20
    }

    /**
     * Squares of the mill formed by the last finished move, or null when that move formed none.
     */
    var lastMill: Set<Casella>? = null
        private set
    /**
     * Value of the boolean rule "op_fly_nine_man_morris"; when it is true, heuristicaIndividual
     * uses phase 3 for a player with three or fewer live pieces.
     */
    var fly:Boolean = true
        private set
    private var movesWithoutMill: Int = 0
    /**
     * The first square that reports itself as the exit square for index 0; while it still holds
     * pieces, heuristicaIndividual treats the game as being in the placing phase. It is lazy, so
     * tauler must be set up before the first read, and first throws if no square matches.
     */
    val casellaGuardades by lazy { tauler.caselles.first { (it as? ICasellaSortida)?.esSortida(0) == true } }

    override fun determinarPosPrimer(maxJugadors: Int): Int {
        // While a tutorial is active, the first player that is not a VirtualPlayer starts.
        if (tutorialListener?.isTutorialActive() == true) {
            // Falls back to the default choice when every player is a VirtualPlayer.
            return tauler.jugadorsCollection.firstOrNull { it !is VirtualPlayer }?.torn
                ?: super.determinarPosPrimer(maxJugadors)
        } else {
            return super.determinarPosPrimer(maxJugadors)
        }
    }

    override fun computeCasellesMaximes(): Int {
        // With 9 pieces per player this returns 7.
        return numFitxesJugador() - 2
    }

    /**
     * Parses the text written by generarDadesPerGuardar. For example, "4-3,7,12" sets the counter
     * to 4 and lastMill to the squares at indices 3, 7 and 12.
     */
    override fun addDadesGuardades(dades: String?) {
        var chargedLastMove = false
        if (dades != null) {
            val splits = dades.split("-")
            // A first part that is not numeric gives 0.
            movesWithoutMill = splits.firstOrNull()?.toIntOrNull() ?: 0
            splits.getOrNull(1)?.run {
                val millIds = split(",")
                val casellesMill = ArrayList<Casella>()
                millIds.forEach {
                    // Ids are indices into tauler.caselles; ids that cannot be parsed become -1,
                    // and getOrNull drops them along with out-of-range ids.
                    tauler.caselles.getOrNull(it.toIntOrNull() ?: -1)?.run { casellesMill.add(this) }
                }
                // lastMill is assigned only when exactly three squares resolve; otherwise it keeps
                // its current value.
                if (casellesMill.size == 3) {
                    lastMill = casellesMill.toSet()
                }
                chargedLastMove = true
            }
        }
        // Text without a "-" part also resets the counter, so "5" gives 0, and null data resets
        // both values.
        if (!chargedLastMove) {
            movesWithoutMill = 0
            lastMill = null
        }
    }

    /**
     * Every piece starts on its owner's exit square, found by torn; if no such square exists, the
     * piece is left unplaced.
     */
    override fun colocaFitxesInici() {
        tauler.jugadorsCollection.forEach { jugador ->
            jugador.fitxes.forEach { fitxa ->
                tauler.getCasellaSortida(jugador.torn)?.addFitxa(fitxa)
            }
        }
    }

    /**
     * With no mill this gives "3-", which addDadesGuardades reads back as count 3 while leaving
     * lastMill unchanged.
     */
    override fun generarDadesPerGuardar(): String {
        val movesWithoutMill = movesWithoutMill
        val lastMill = lastMill?.map { it.id }?.joinToString(",") ?: ""
        return "${movesWithoutMill}-${lastMill}"
    }

    override val standardRules: StandardRulesBase = NineManMorrisStandardRules.default_()

    /**
     * Only the fly rule is known; any other key throws RuntimeException.
     */
    override fun getBooleanRule(key: String): Boolean {
        return when (key) {
            "op_fly_nine_man_morris" -> fly
            else-> throw RuntimeException("key not found: $key")
        }
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_fly_nine_man_morris" -> fly = value
            else-> throw RuntimeException("key not found: $key")
        }
    }

    /**
     * Every key throws, in both the getter and setter, because this game has no string rules.
     */
    override fun getStringRule(key: String): String {
        return when (key) {
            else -> throw RuntimeException("no prefs in nine man morris")
        }
    }

    override fun setStringRule(key: String, value: String) {
        when (key) {
            else -> throw RuntimeException("no prefs in nine man morris")
        }
    }

    override fun showMsgConfirmMove(): Boolean {
        // The confirmation message is suppressed while the current player still has to remove an
        // opposing piece.
        return jugadorActual?.premiMenjarContraria != true
    }

    override fun showMsgPieceMoving(): Boolean {
        return false
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun missatgesHaAcabat(jugadorActual: Jugador) {
        // Outcome codes from posicioJugadorAraAcaba: 0 means a draw, 1 means jugadorActual won and
        // 2 means the next player won.
        when (posicioJugadorAraAcaba(jugadorActual)) {
            0 -> addMissatge(GameMessage.msg_tie_10_moves, Controlador.TIPUS_MISSATGE.tots)
            1 -> if (quantesFalten(jugadorActual) > 0) { // ha blocat al contrari que encara te 3 fitxes
                addMissatgeFormat(
                    GameMessage.msg_player_wins_no_moves,
                    jugadorActual.nom,
                    Controlador.TIPUS_MISSATGE.tots
                )
            } else { // ha blocat al restt del jugadors
                super.missatgesHaAcabat(jugadorActual)
            }

            else -> {
                // Here the next player is the winner; quantesFalten(jugadorActual) > 0 means that
                // winner still has three or more live pieces, so the no-moves message is used.
                val msg =
                    if (quantesFalten(jugadorActual) > 0) GameMessage.msg_player_wins_no_moves else GameMessage.msg_player_wins
                addMissatgeFormat(
                    msg,
                    tauler.getSeguentJugador(jugadorActual).nom,
                    Controlador.TIPUS_MISSATGE.tots
                )
            }
        }
    }

    /**
     * Checks run in order. If the opponent is down to two live pieces, quantesFalten is 0 and the
     * result is 1; for example, 9 pieces with 7 stored as dead leaves 2. If the player's own side
     * is down to two, the result is 2. Otherwise the draw limit gives 0. Otherwise the player
     * whose turn it is, and who cannot move, loses.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        return when {
            quantesFalten(jugador) == 0 -> 1
            quantesFalten(tauler.getSeguentJugador(jugador)) == 0 -> 2
            movesWithoutMill >= MOVES_FOR_TIE -> 0
            jugador != jugadorActual -> 1
            else -> 2
        }
    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        // Automatic selection applies only while pieces remain on the stored square and no removal
        // is pending.
        return casellaGuardades.fitxes.isNotEmpty() && jugadorActual?.premiMenjarContraria != true
    }

    override fun nouComputeMovementDelegate(typePlayer: PlayerType): AbstractPlayer {
        return when (typePlayer) {
            // Online play uses depth 0 with the IA2 dispersion, so getTipusJugador maps it back to
            // TYPE_AUTOMATIC.
            PlayerType.TYPE_ONLINE -> NineManMorrisMovementDelegate(typePlayer, 0, dispersioIA2, 0)
            PlayerType.TYPE_IA1, PlayerType.TYPE_AUTOMATIC -> NineManMorrisMovementDelegate(
                typePlayer,
                0,
                dispersioIA1,
                0
            )

            PlayerType.TYPE_IA2 -> NineManMorrisMovementDelegate(typePlayer, 1, dispersioIA2, 0)
            else -> NineManMorrisMovementDelegate(typePlayer, 2, dispersioIA3, 0)
        }
    }

    override fun allowDoubleTapConfirmMovement(): Boolean {
        return true
    }

    override val screenTouchFactorForSelectPieces: Float = 1.3f

    override fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        return if (delegate is MinimaxPlayer) {
            val millor = delegate
            // Exact float equality holds because the same constants are passed in at construction;
            // any pairing that does not match falls through to TYPE_AUTOMATIC.
            if (millor.dispersio == dispersioIA3 && millor.voltes == voltesIA3) {
                PlayerType.TYPE_IA3
            } else if (millor.dispersio == dispersioIA2 && millor.voltes == voltesIA2) {
                PlayerType.TYPE_IA2
            } else {
                PlayerType.TYPE_AUTOMATIC
            }
        } else {
            PlayerType.TYPE_AUTOMATIC
        }
    }

    override fun heuristicaIndividual(
        pieces: PlayerType,
        jugador: Int,
        determinant: Boolean
    ): Float {
        // The inherited score is scaled by 100, and a pending removal prize costs a further 100.
        var retult = super.heuristicaIndividual(pieces, jugador, determinant) * 100
        val player = tauler.getJugador(jugador) ?: return 0f
        if (player.premiMenjarContraria) { // donar comer es roí ;)
            retult -= 100
        }
        val fase = if (casellaGuardades.fitxes.isNotEmpty()) {
            1 // queden peçes per colcoar
        } else if (fly && quantesVives(player) <= 3) {
            3 // 3 peces o menys
        } else {
            2 // lliscant les fitxes a la tauler
        }
        // Only pieces standing on board squares count, so pieces still on an exit square are
        // excluded. punibles is the total number of empty connections from those squares.
        val fitxesVives = player.fitxes.map { it.casella }.filterIsInstance<CasellaNineManMorris>()
        var punibles = 0
        fitxesVives.forEach {
            val connexions = it.emptyConnections()
            punibles += connexions.size
        }
        var taulaPerdre = 0f
        when (fase) {
            1 -> { // queden peçes per colocar
                // The guard avoids dividing by zero when no pieces are on the board. For example,
                // 4 pieces with 6 empty connections subtract 6/4*100*0.5 = 75.
                if (fitxesVives.isNotEmpty()) retult -= (punibles.toFloat() / fitxesVives.size) * 100 * 0.5f
                getTwoInARow(fitxesVives, jugador, 3).size.run {
                    if (this != 0) {
                        taulaPerdre = when (this) {
                            1 -> 0.5f
                            2 -> 0.8f
                            else -> 0.9f
                        }
                    }
                }
            }

            2 -> { // ja s'ha col.locat totes i es pot lliscar a la tauler
                // A side with no empty connection returns 10000 at once, ignoring every other
                // term.
                if (punibles == 0) return 10000f //bloqueig
                if (punibles == 1) {
                    retult += 30.000002f //evitar bloqueig
                } else if (punibles == 2) {
                    retult += 10f //evitar bloqueig
                }
                getAlmostMills(fitxesVives, jugador, 3).size.run {
                    if (this != 0) {
                        taulaPerdre = when (this) {
                            1 -> 0.5f
                            2 -> 0.9f
                            else -> 0.95f
                        }
                    }
                }
            }

            3 -> { // 3 peces o menys
                getTwoInARow(fitxesVives, jugador, 2).size.run {
                    if (this != 0) {
                        taulaPerdre = when (this) {
                            1 -> 0.5f
                            else -> 0.8f
                        }
                    }
                }
            }
        }
        // Worked example for phase 1: a base of 0.5 gives 50; the connection penalty of 75 brings
        // it to -25; two lines set taulaPerdre to 0.8, and -25 - 80 gives -105.
        return retult - 100 * taulaPerdre
    }

    private fun getTwoInARow(
        caselles: List<CasellaNineManMorris>,
        jug: Int,
        maxLines: Int = -1
    ): List<LineWithEmpty> {
        // Each starting square not yet covered by a line already found contributes its lines, and
        // all squares of those lines are then marked as covered. The loop stops once maxLines is
        // reached, but the result can exceed that limit because a square may add several lines at
        // once. A maxLines of zero or less means no limit.
        val almostMills = ArrayList<LineWithEmpty>()
        val revisades = ArrayList<Casella>()
        for (casella in caselles) {
            if (!revisades.contains(casella)) {
                val twoInALine = casella.getTwoInALine(jug)
                almostMills.addAll(twoInALine)
                revisades.addAll(twoInALine.map { it.line }.flatten())
                if (maxLines > 0 && almostMills.size >= maxLines) {
                    break
                }
            }
        }
        return almostMills
    }

    private fun getAlmostMills(
        caselles: List<CasellaNineManMorris>,
        jug: Int,
        maxLines: Int = -1
    ): List<LineWithEmpty> {
        // This follows the same scan as getTwoInARow, collecting the lines returned by
        // getAlmostMill.
        val almostMills = ArrayList<LineWithEmpty>()
        val revisades = ArrayList<Casella>()
        for (casella in caselles) {
            if (!revisades.contains(casella)) {
                val almostMill = casella.getAlmostMill(jug)
                almostMills.addAll(almostMill)
                revisades.addAll(almostMill.map { it.line }.flatten())
                if (maxLines > 0 && almostMills.size >= maxLines) {
                    break
                }
            }
        }
        return almostMills
    }

    override fun onMovimentFinalitzat(moviment: Moviment?) {
        // A null move, or a destination that is not a board square, gives null, which clears
        // lastMill.
        val lastMill = (moviment?.casellaDesti as? CasellaNineManMorris)?.hasAMill()
        this.lastMill = lastMill
        if (lastMill != null) { // has fet un mill
            movesWithoutMill = 0
            // The prize goes to the owner of the moved piece.
            moviment?.fitxaAMoure?.jugador?.setPremiMenjarContraria(
                true,
                GameMessage.msg_you_mill_remove,
                GameMessage.msg_he_mill_remove
            )
        } else {
            jugadorActual?.run {
                // The counter only advances while either the current player or the next player has
                // exactly three live pieces; in all other positions it stays where it is.
                if (quantesVives(this) == 3 || quantesVives(this@ControladorNineManMorris.tauler.getSeguentJugador(this)) == 3) {
                    movesWithoutMill++
                }
                if (movesWithoutMill >= MOVES_FOR_TIE) {// si no hi ha mill en 20 o mes moviments es empat
                    partidaAcabada()
                }
            }
        }
    }

    override fun guardarABaseDeDades(): Boolean {
        return true
    }

    override fun noPotMoureCapAlIniciDelTorn() {
        // Ending here leads posicioJugadorAraAcaba to declare the stuck current player the loser,
        // unless an earlier check in it applies.
        partidaAcabada()
    }

    override val timeToShowEndDialog: Long
        get() {
            // This is true when every player still has at least one live piece.
            if (fiPerBloqueig()) {
                return 1500L
            } else {
                return super.timeToShowEndDialog
            }
        }

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    fun quantesVives(jug: Jugador): Int {
        // The count starts from numFitxes and loses one for each piece on an exit square whose
        // guardaMortes(torn) is true; for example, 9 pieces with 2 stored there gives 7.
        var posibles = numFitxesJugador()
        jug.fitxes.map { it.casella }.filterIsInstance<ICasellaSortida>()
            .forEach { if (it.guardaMortes(jug.torn)) posibles-- }
        return posibles
    }

    override fun quantesFalten(jug: Jugador): Int {
        // This is the next player's live pieces minus two: 3 live pieces give 1, and 0 means that
        // opponent is down to two.
        return quantesVives(tauler.getSeguentJugador(jug)) - 2
    }

    override fun numFitxesJugador(): Int {
        return numFitxes
    }

    private fun fiPerBloqueig(): Boolean {
        return tauler.jugadorsCollection.all { quantesVives(it!!) > 0 }
    }

    override fun newInstance(): ControladorNineManMorris {
        return ControladorNineManMorris(numFitxes)
    }

    private inner class NineManMorrisMovementDelegate(
        typePlayer: PlayerType,
        voltes: Int,
        dispersio: Float,
        vegades2aVolta: Int,
    ) : MinimaxPlayer(typePlayer, voltes, dispersio, vegades2aVolta) {

        /**
         * The search depth is capped at 1 when the current player has more than 16 possible moves.
         */
        override fun getVoltesOpen(): Int =
            if ((jugadorActual?.lazyMovimentsPossibles()?.size
                    ?: 0) > 16
            ) min(
                1, super.getVoltesOpen()
            ) else super.getVoltesOpen()

    }
}
