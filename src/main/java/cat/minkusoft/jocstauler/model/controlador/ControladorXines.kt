/*
 * Runs the dice-free star-board variant: it puts each player's pieces on their start squares, maps
 * model turns onto the six board points, scores positions for the Minimax players and answers rule
 * queries. Turn numbers pass through tornXmlSegonsNumJugadors and its inverse
 * tornModelSegonsNumJugadors, and every point-based lookup (tornContrari, getLast, getEndCenter,
 * getStartCentre) depends on that pair. The square grid is built lazily from tauler.caselles on
 * first use, so the board must be fully loaded before getCasella or any corner lookup runs. The
 * piece count in fitxesJugador, set through setStringRule, selects the maximum square total, the
 * remaining-count offset and the heuristic's end-game threshold.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.MinimaxPlayer
import app.board.BoardLayer
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaXines
import cat.minkusoft.jocstauler.model.CasellaXinesSortida
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.ICasellaFi
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.MovimentFitxaList
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import cat.minkusoft.jocstauler.model.standardrules.XinesStandardRules

open class ControladorXines : ControladorSenseDaus() {
    override val standardRules: StandardRulesBase =
        XinesStandardRules.default()
    /**
     * Pieces per player, changed only through the "op_num_fitxes_xines" rule;
     * computeCasellesMaximes handles only 10 and 15 and throws for any other value.
     */
    protected var fitxesJugador = 10

    /**
     * Puts the i-th piece of each player on the i-th start square of that player's turn, so
     * getCasellesSortida must return at least as many squares as the player has pieces, or the
     * index goes out of range.
     */
    override fun colocaFitxesInici() {
        tauler.jugadorsCollection.forEach {
            var casella = 0
            it.fitxes.forEach { fitxa ->
                tauler.getCasellesSortida(it.torn)[casella].addFitxa(fitxa)
                casella++
            }
        }
    }

    // Converteix el torn del model a la posició del tauler de sis puntes segons el nombre de jugadors
    private fun tornXmlSegonsNumJugadors(tornSegonsModel: Int): Int {
        // Negative turns come back unchanged, and tornContrari relies on this to return them as
        // they are.
        if (tornSegonsModel < 0) return tornSegonsModel
        when (tauler.jugadorsCollection.size) {
            // Two players sit on opposite points: turn 0 gives 0 and turn 1 gives 3; any other
            // turn gives 25, which the corner lookups reject.
            2 -> return when (tornSegonsModel) {
                0 -> 0
                1 -> 3
                else -> 25
            }
            // Three players take alternate points: turns 0, 1, 2 give 1, 3, 5, and turns 3, 4, 5
            // give 0, 2, 4 (turn 4 gives (4-3)*2 = 2).
            3 -> return if (tornSegonsModel < 3)
                tornSegonsModel * 2 + 1 else
                (tornSegonsModel - 3) * 2
            // Four players leave points 0 and 3 empty: turns 0, 1 give 1, 2 and turns 2, 3 give 4,
            // 5.
            4 -> return when (tornSegonsModel) {
                0, 1 -> tornSegonsModel + 1
                2, 3 -> tornSegonsModel + 2
                else -> 25
            }
            6 -> return tornSegonsModel
        }
        // Reached for any player count other than 2, 3, 4 or 6.
        throw RuntimeException("total players undefined")
    }

    override fun numFitxesJugador(): Int {
        return fitxesJugador
    }

    /**
     * Takes the base remaining count and subtracts a fixed offset: 20 with 10 pieces per player,
     * 40 with any other count.
     */
    override fun quantesFalten(jug: Jugador): Int {
        return super.quantesFalten(jug) - (if (numFitxesJugador() == 10) 20 else 40)
    }

    /**
     * Finds the turn on the opposite point: map to a board point, add or subtract 3 to cross the
     * board, then map back. With four players, turn 0 gives point 1, opposite point 4, model turn
     * 2.
     */
    fun tornContrari(torn: Int): Int {
        val tornXmlSegonsNumJugadors = tornXmlSegonsNumJugadors(torn)
        return if (tornXmlSegonsNumJugadors < 0) {
            tornXmlSegonsNumJugadors
        } else {
            tornModelSegonsNumJugadors(if (tornXmlSegonsNumJugadors < 3) tornXmlSegonsNumJugadors + 3 else tornXmlSegonsNumJugadors - 3)
        }
    }

    /**
     * Inverse of tornXmlSegonsNumJugadors; with two or four players a point nobody occupies gives
     * 25. With three players an odd point p gives p/2 (5 gives 2) and an even one gives p/2+3 (0
     * gives 3).
     */
    fun tornModelSegonsNumJugadors(tornSegonsXml: Int): Int {
        when (tauler.jugadorsCollection.size) {
            2 -> return when (tornSegonsXml) {
                0 -> 0
                3 -> 1
                else -> 25
            }
            3 -> return if (tornSegonsXml % 2 == 1) tornSegonsXml / 2 else tornSegonsXml / 2 + 3
            4 -> return when (tornSegonsXml) {
                1, 2 -> tornSegonsXml - 1
                4, 5 -> tornSegonsXml - 2
                else -> 25
            }
            6 -> return tornSegonsXml
        }
        throw RuntimeException("total players undefined")
    }

    /**
     * Maximum square total for the current piece count.
     */
    override fun computeCasellesMaximes(): Int {
        return when (fitxesJugador) {
            10 -> 120
            15 -> 160
            else -> throw RuntimeException("not defined for $fitxesJugador pieces")
        }
    }

    override fun newInstance(): ControladorXines {
        return ControladorXines()
    }

    /**
     * Online, automatic and IA1 players all get the IA1 search settings; IA2 and IA3 get their
     * own, and any other type throws.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer {
        return when (type) {
            PlayerType.TYPE_ONLINE,
            PlayerType.TYPE_AUTOMATIC,
            PlayerType.TYPE_IA1 -> MinimaxPlayer(type, voltesIA1, dispersioIA1, 0)

            PlayerType.TYPE_IA2 -> MinimaxPlayer(type, voltesIA2, dispersioIA2, 0)
            PlayerType.TYPE_IA3 -> MinimaxPlayer(type, voltesIA3, dispersioIA3, 0)
            else -> throw RuntimeException("type not defined")
        }
    }

    /**
     * Returns 0 when the turn has no player. Every piece must sit on a square, because its casella
     * is dereferenced with !!.
     */
    protected override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        // Suma el que falta a cada fitxa, amb bonificacions per a les caselles de sortida i de punta
        val jug = tauler.getJugador(torn)
        if (jug == null) return 0f
        // Starts at -100 so that, for ordinary counts, the first piece becomes fitxaMax and later
        // ones replace it only with a strictly larger count.
        var max = -100f
        var fitxaMax: Fitxa? = null
        var puntuacio = 0f
        jug.fitxes.forEach {
            val quantesFalten = it.casella!!.quantesFalten(jug).toFloat()
            if (quantesFalten > max) {
                max = quantesFalten
                fitxaMax = it
            }
            // A count q above 6 adds q*q/5, so q = 10 adds 20, while q = 6 adds just 6.
            puntuacio += if (quantesFalten > 6) quantesFalten * (quantesFalten / 5) else quantesFalten
            if (it.casella is CasellaXinesSortida) {
                if ((it.casella as CasellaXinesSortida).esSortida(torn)) {
                    puntuacio += 1
                    if ((it.casella as CasellaXinesSortida).primerOrSegon())
                        puntuacio += 2
                } else if ((it.casella as CasellaXinesSortida).esPuntaNoFi(torn)) {
                    puntuacio += 2
                    if ((it.casella as CasellaXinesSortida).primerOrSegon())
                        puntuacio += 8
                }
            }
        }
        // End-game check, run only when even the furthest piece has fewer than 5 left (6 with 15
        // pieces). A furthest piece already on its final square leaves the score as it is.
        // Otherwise 0.5 is added and taken back as soon as one of that piece's moves reaches a
        // square with a smaller remaining count, so the 0.5 stays only when that piece cannot
        // advance.
        if (max < (if (fitxesJugador == 15) 6 else 5) && fitxaMax != null) {
            if ((fitxaMax!!.casella is CasellaXinesSortida) && (fitxaMax!!.casella as CasellaXinesSortida).esFi(torn))
                return puntuacio
            puntuacio += 0.5f
            val l = fitxaMax!!.lazyMoviments()
            l.forEach {
                if (it.casellaDesti != null) {
                    val quantesFaltenFitxaMax = fitxaMax!!.casella!!.quantesFalten(torn)
                    val quantesFaltenDesti = it.casellaDesti!!.quantesFalten(torn)
                    if (quantesFaltenFitxaMax > quantesFaltenDesti)
                        return puntuacio - 0.50f
                }
            }
        }

        return puntuacio
    }

    /**
     * Recovers the AI level only from an exact MinimaxPlayer (subclasses fall through) by matching
     * its spread and rounds. IA1 and online delegates share the IA1 settings, so they come back as
     * TYPE_AUTOMATIC, as does any other class.
     */
    override fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        if (delegate.javaClass == MinimaxPlayer::class.java) {
            val minimaxPlayer = delegate as MinimaxPlayer
            val dispersio3 =
                minimaxPlayer.dispersio == dispersioIA3 && minimaxPlayer.voltes == voltesIA3
            if (dispersio3) {
                return PlayerType.TYPE_IA3
            }
            val dispersio1 =
                minimaxPlayer.dispersio == dispersioIA2 && minimaxPlayer.voltes == voltesIA2
            if (dispersio1) {
                return PlayerType.TYPE_IA2
            }
        }
        return PlayerType.TYPE_AUTOMATIC
    }


    // Graella [columna][fila] de caselles, construïda a partir de les caselles del tauler
    private val graella: Array<Array<CasellaXines?>> by lazy {
        // One pass finds the largest column and row and rejects any square that is not a
        // CasellaXines; a second pass fills the grid and rejects two squares with the same
        // coordinates. Squares added to the board after first access are not seen.
        var columnes = 0
        var files = 0
        tauler.caselles.forEach {
            if (it !is CasellaXines) throw RuntimeException("type not valid")
            columnes = maxOf(columnes, it.columna)
            files = maxOf(files, it.fila)
        }
        // Sized max+1 in each direction so the largest indices fit; cells with no square stay
        // null.
        val taula = Array(columnes + 1) { arrayOfNulls<CasellaXines>(files + 1) }
        tauler.caselles.forEach {
            it as CasellaXines
            if (taula[it.columna][it.fila] != null) throw RuntimeException("duplicated square")
            taula[it.columna][it.fila] = it
        }
        taula
    }

    /**
     * Returns null both outside the grid and for cells with no square, so out-of-range coordinates
     * never throw.
     */
    fun getCasella(columna: Int, fila: Int): CasellaXines? {
        return if (columna < 0 || fila < 0 || columna >= graella.size || fila >= graella[columna].size)
            null
        else
            graella[columna][fila]
    }

    /**
     * Only two string rules exist: the piece count, returned as text, and
     * "ultim_tauler-joc_xines", which always reads "noSaveNeeded"; any other key throws.
     */
    override fun getStringRule(key: String): String {
        return when (key) {
            "op_num_fitxes_xines" -> fitxesJugador.toString()
            "ultim_tauler-joc_xines" -> "noSaveNeeded"
            else -> throw RuntimeException("key not found: $key")
        }
    }
    /**
     * No boolean rules exist, so every key throws.
     */
    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("key not found: $key")
    }

    /**
     * The piece count is parsed with toInt, which throws on non-numeric text; values other than 10
     * or 15 are stored but make computeCasellesMaximes throw later. The board key is accepted and
     * ignored.
     */
    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_num_fitxes_xines" -> fitxesJugador = value.toInt()
            "ultim_tauler-joc_xines" -> {}
            else -> {
                throw RuntimeException("key not found: $key")
            }
        }
    }

    /**
     * As with getBooleanRule, every key throws.
     */
    override  fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("key not found: $key")
    }

    /**
     * True only when every piece sits on an ICasellaFi that esFi marks as final for the player's
     * turn; a piece with no square counts as not finished. A player with no pieces counts as
     * finished, since all on an empty list is true.
     */
    override fun haAcabat(jugador: Jugador): Boolean {
        return jugador.fitxes.all {
            if (it.casella is ICasellaFi) ((it.casella as ICasellaFi).esFi(jugador.torn))
            else false
        }
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: BoardLayer): Float = 0.5f

    /**
     * Fixed final corner per board point. The !! throws if the grid has no square there, and
     * unmapped points such as 25 throw. With two players, turn 1 maps to point 3 and gives (12,
     * 0).
     */
    fun getLast(torn: Int): CasellaXines {
        return when (tornXmlSegonsNumJugadors(torn)) {
            0 -> getCasella(12, 16)!!
            1 -> getCasella(24, 12)!!
            2 -> getCasella(24, 4)!!
            3 -> getCasella(12, 0)!!
            4 -> getCasella(0, 4)!!
            5 -> getCasella(0, 12)!!
            else -> throw RuntimeException("player not defined $torn- >${tornXmlSegonsNumJugadors(torn)}")
        }
    }

    /**
     * Fixed square per board point, like getLast, but returns null instead of throwing when the
     * grid lacks that square.
     */
    fun getEndCenter(torn: Int): CasellaXines? {
        return when (tornXmlSegonsNumJugadors(torn)) {
            0 -> getCasella(12, 14)
            1 -> getCasella(21, 11)
            2 -> getCasella(21, 5)
            3 -> getCasella(12, 2)
            4 -> getCasella(3, 5)
            5 -> getCasella(3, 11)
            else -> throw RuntimeException("player not defined $torn- >${tornXmlSegonsNumJugadors(torn)}")
        }
    }

    /**
     * With two players, turn 0 has opposite turn 1, which is point 3, so this returns the square
     * at (12, 2).
     */
    fun getStartCentre(torn: Int): CasellaXines? {
        return getEndCenter(tornContrari(torn))
    }

    /**
     * Search settings per AI level, passed to MinimaxPlayer and matched back in getTipusJugador;
     * IA1 and IA2 differ only in spread.
     */
    companion object {
        private const val voltesIA1 = 0
        private const val dispersioIA1 = 0.4f
        private const val voltesIA2 = 0
        private const val dispersioIA2 = 0.2f
        private const val voltesIA3 = 1
        private const val dispersioIA3 = 0.05f
        const val PENALITZACIO_PENULTIMA_SENSE_MOV = 0.5f
    }
}
