/*
 * Runs the Chinese checkers game on top of ControladorSenseDaus. It maps the tauler's cells into a
 * column/row grid, turns each player turn into one of six board seats, and supplies goal cells, AI
 * parameters, string rules, starting placement, the finish check and the evaluation heuristic.
 * Seat translation depends on the size of the player collection, so getEndCenter, getLast,
 * getStartCentre and tornContrari need the players in place first. The grid is built lazily on the
 * first getCasella call. fitxesJugador, set through setStringRule, drives computeCasellesMaximes,
 * heuristicaIndividual and quantesFalten.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaXines
import cat.minkusoft.jocstaulercore.model.CasellaXinesSortida
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.ICasellaFi
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase
import cat.minkusoft.jocstaulercore.model.standardrules.XinesStandardRules
import e.a.a.a.a
import e.a.a.a.b_2
import e.a.a.f.m

/**
 * Controlador de lògica pel joc de xines.
 * Representa la matriu amb una graella on cada posició tindrà una casella o null.
 * Totes les posicions han de tenir el mateix nombre d'elements (si no es crearà un ArrayOutOfBounds
 * o no es cobriran totes les caselles
 * Exemple:
 * Suposem que un xines es representa de la següent manera:
 *
 *              x
 *              x
 *      x x x x   x x x x x x x
 *      x   x     x x   x
 *      x   x         x
 * (ja no contem l'últim ennunciat)
 * |1|1|1|1|1|1 |
 * |1|0|0|1|1|1 |
 * |1|0|0|0|0|1 |
 * ------------
 *  0,0 -> 1
 *  1,0 -> 0
 *  5,0 -> 0
 *  6,0 -> null
 *  6,1 -> null
 *
 * Ha de crear una matriu de la grandària inicial + 1
 *
 */
open class ControladorXines : ControladorSenseDaus() {
    /**
     * Maps a turn from the player collection to one of the seats 0..5 used by the hard-coded
     * cells. Negative turns pass through unchanged. An out-of-range turn with 2 or 4 players gives
     * 25, which the getters reject by throwing. Any player count other than 2, 3, 4 or 6 throws.
     */
    private fun tornXmlSegonsNumJugadors(torn: Int): Int {
        return if (torn < 0) {
            torn
        } else  {
            when {
                getTauler().getJugadorsCollection().size == 2 -> when(torn) {
                    0 -> 0
                    1 -> 3
                    else -> 25 // torn no vàlid
                }
                // With three players, turns 0, 1 and 2 go to odd seats 1, 3 and 5, and turns 3, 4
                // and 5 go to even seats 0, 2 and 4; for example turn 4 gives (4-3)*2 = 2.
                getTauler().getJugadorsCollection().size == 3 -> if(torn<3) (torn * 2 + 1) else ((torn-3) * 2)

                // Four players skip seats 0 and 3: turns 0 and 1 give 1 and 2, and turns 2 and 3
                // give 4 and 5.
                getTauler().getJugadorsCollection().size == 4 -> when(torn) {
                    0, 1 -> torn + 1
                    2, 3 -> torn + 2
                    else -> 25 // torn no vàlid
                }
                getTauler().getJugadorsCollection().size==6  -> torn
                else -> throw RuntimeException("total players undefined")
            }
        }
    }

    /**
     * Casella final que haurà d'arribar cada peó, no la posició final del jugador
     * @param torn el torn segons la col·lecció de jugadors
     * @return La casella final
     */
    fun getEndCenter(torn: Int): CasellaXines? = when (tornXmlSegonsNumJugadors(torn)) {
        // Each seat has a fixed (columna, fila) centre. The result is null if the grid has no cell
        // there, while seat 25 or any other unmatched value falls through to the throwing branch.
        0 -> getCasella(12, 14)
        1 -> getCasella(21, 11)
        2 -> getCasella(21, 5)
        3 -> getCasella(12, 2)
        4 -> getCasella(3, 5)
        5 -> getCasella(3, 11)
        else -> throw RuntimeException("player not defined $torn"+"- >"+tornXmlSegonsNumJugadors(torn))

    }

    /**
     * Casella central de sortida del jugador, la final del jugador contrari
     * @param torn el torn segons la col·lecció de jugadors
     * @return La casella de sortida
     */
    fun getStartCentre(torn: Int): CasellaXines? = getEndCenter(tornContrari(torn))

    /**
     * Última casella de la seva línea que ha d'arribar per a acabar el joc, la destí final potser no és aquesta.
     */
    fun getLast(torn: Int): CasellaXines = when (tornXmlSegonsNumJugadors(torn)) {
        // Unlike getEndCenter, a missing cell here throws through !! instead of returning null.
        0 -> getCasella(12, 16)!!
        1 -> getCasella(24, 12)!!
        2 -> getCasella(24, 4)!!
        3 -> getCasella(12, 0)!!
        4 -> getCasella(0, 4)!!
        5 -> getCasella(0, 12)!!
        else -> throw RuntimeException("player not defined $torn"+"- >"+tornXmlSegonsNumJugadors(torn))
    }

    /**
     * Inverse of tornXmlSegonsNumJugadors. With three players an odd seat s gives s/2 and an even
     * seat gives s/2+3, so seat 4 gives 5. Seats with no player give 25 with 2 or 4 players.
     */
    fun tornModelSegonsNumJugadors(tornSegonsXml: Int): Int {
        return when {
            getTauler().getJugadorsCollection().size == 2 -> {
                when(tornSegonsXml) {
                    0 -> 0
                    3 -> 1
                    else -> 25 // torn no vàlid
                }
            }
            getTauler().getJugadorsCollection().size == 3 -> if(tornSegonsXml %2 ==1) (tornSegonsXml / 2) else ((tornSegonsXml / 2)+3)

            getTauler().getJugadorsCollection().size == 4 -> when(tornSegonsXml) {
                4, 5 -> tornSegonsXml - 2
                1, 2 -> tornSegonsXml - 1
                else -> 25 // torn no vàlid
            }
            getTauler().getJugadorsCollection().size==6  -> tornSegonsXml
            else -> throw RuntimeException("total players undefined")
        }
    }

    /**
     * Takes the opposite seat (seat plus or minus 3) and maps it back to a turn. With four
     * players, turn 0 is seat 1, its opposite is seat 4, and that maps back to turn 2. Negative
     * turns come back unchanged.
     */
    fun tornContrari(torn: Int): Int {
        return tornXmlSegonsNumJugadors(torn).let { if (it < 0) it else tornModelSegonsNumJugadors(if (it < 3) it + 3 else it - 3) }
    }

    /**
     * Built once, on first access, from the cells the tauler holds at that moment, so later
     * changes to the cell list are not reflected. It is indexed [columna][fila], with every column
     * as long as the largest fila + 1, so positions with no cell stay null.
     */
    private val graella by lazy {
        var maxColumna = 0
        var maxFila = 0
        for(casella in getTauler().getCaselles()) {
            // Any cell that is not a CasellaXines aborts construction.
            if (casella !is CasellaXines) throw RuntimeException("type not valid")
            val casXines = casella as? CasellaXines

            maxColumna = maxColumna.coerceAtLeast(casXines!!.columna)
            maxFila = maxFila.coerceAtLeast(casXines.fila)
        }
        // Sized max + 1 so the largest index fits; a cell at (24, 16) needs 25 columns of 17 rows.
        val array = Array(maxColumna+1) { arrayOfNulls<CasellaXines>(maxFila+1) }
        getTauler().getCaselles().forEach { (it as CasellaXines).let { caX ->
                if (array[caX.columna][caX.fila] != null) {
                    throw RuntimeException("duplicated square")
                }
            array[caX.columna][caX.fila] = caX
            }
        }
        array
    }

    fun getCasella(columna: Int, fila: Int): CasellaXines? {
        // Out-of-range coordinates, including negatives, return null just like gaps inside the
        // grid.
        if (columna >= 0 && fila >= 0 && columna < graella.size && fila < graella[columna].size)
            return graella[columna][fila]
        return null
    }

    companion object {
        /**
         * Holds 0.5, the same value heuristicaIndividual adds as a literal.
         */
        const val PENALITZACIO_PENULTIMA_SENSE_MOV = 0.5F
        /**
         * IA1 and IA2 both use voltes 0, so only dispersió tells them apart in getTipusJugador.
         */
        private const val voltesIA1 = 0
        private const val voltesIA2 = 0
        private const val voltesIA3 = 1
        private const val dispersioIA1 = 0.4F
        private const val dispersioIA2 = 0.2F
        private const val dispersioIA3 = 0.05F  //Bot molt bo
    }

    override fun getTipusJugador(delegate: a): PlayerType? {
        // Only an exact b_2 class match is examined; subclasses and other delegates report
        // TYPE_AUTOMATIC.
        if(delegate::class == b_2::class){
            val delegate_2 = delegate as b_2
            val voltes = delegate_2.voltes
            val dispersio = delegate_2.dispersio
            // Floats are compared with == against the same constants nouComputeMovementDelegate
            // passes. Anything matching neither the IA3 pair nor the IA2 pair, including the IA1
            // pair, reports TYPE_AUTOMATIC.
            return if (dispersio == dispersioIA3 && voltes == voltesIA3){
                PlayerType.TYPE_IA3}
            else                   if (dispersio == dispersioIA2 && voltes == voltesIA2){
                PlayerType.TYPE_IA2}
            else
                PlayerType.TYPE_AUTOMATIC
        }
        return PlayerType.TYPE_AUTOMATIC
    }

    override fun nouComputeMovementDelegate(type: PlayerType): a {
        return when (type) {
            // AUTOMATIC, IA1 and ONLINE get identical voltes and dispersió, so getTipusJugador
            // reports all three as TYPE_AUTOMATIC.
            PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1, PlayerType.TYPE_ONLINE -> b_2(type, voltesIA1, dispersioIA1, 0)
            PlayerType.TYPE_IA2 -> b_2(type, voltesIA2, dispersioIA2, 0)
            PlayerType.TYPE_IA3 -> b_2(type, voltesIA3, dispersioIA3, 0)
            else -> throw  RuntimeException("type not defined")
        }
    }

    /**
     * Pieces per player, 10 by default and changed only through the op_num_fitxes_xines string
     * rule.
     */
    protected var fitxesJugador = 10
    override fun numFitxesJugador(): Int {
        return fitxesJugador
    }

    override fun computeCasellesMaximes(): Int {
        // Only 10 and 15 pieces are supported: 10 gives 120, 15 gives 160, and any other count
        // throws.
        return when (fitxesJugador){
            10 -> 12 * 10
            15 -> 16 * 10
            else -> throw  RuntimeException("not defined for $fitxesJugador pieces")
        }
    }

    /**
     * This game has no boolean rules, so every key throws.
     */
    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("key not found: $key")
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("key not found: $key")
    }

    override fun setStringRule(key: String, value: String) {
        // op_num_fitxes_xines is parsed with toInt, which throws on non-numeric text.
        // ultim_tauler-joc_xines is accepted and ignored.
        when (key) {
            "op_num_fitxes_xines" -> fitxesJugador = value.toInt()
            "ultim_tauler-joc_xines" -> {}
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getStringRule(key: String): String? {
        // ultim_tauler-joc_xines always reads as the fixed text noSaveNeeded, matching
        // setStringRule ignoring it.
        return when (key) {
            "op_num_fitxes_xines" -> fitxesJugador.toString()
            "ultim_tauler-joc_xines" -> "noSaveNeeded"
            else -> throw RuntimeException("key not found: $key")
        }
    }

    /**
     * The new controller starts with fitxesJugador back at 10.
     */
    override fun newInstance() = ControladorXines()

    override val standardRules: StandardRulesBase = XinesStandardRules.default()

    /**
     * Sums a distance score over the pieces of the player at torn, plus cell bonuses, plus a 0.5
     * term for a last piece that cannot move closer. An unknown player gives 0.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var valor = 0f
        getTauler().getJugador(torn)?.let {
            // Starts at -100 so the first piece always becomes the farthest one.
            var maxval = -100f
            var fitxaunaFalta: Fitxa? = null
            for (fit in it.fitxes) {
                // Throws if a piece has no cell.
                val falta = fit.casella!!.quantesFalten(it).toFloat()
                if (falta > maxval) {
                    maxval = falta
                    fitxaunaFalta = fit
                }
                // Distances above 6 grow quadratically: falta 10 adds 10 * 2 = 20, while falta 6
                // adds only 6.
                valor += if (falta > 6) {
                    falta * (falta / 5)
                } else {
                    falta
                }

                // A piece on a CasellaXinesSortida adds 1 in the player's own start zone (3 if
                // primerOrSegon), or 2 on an esPuntaNoFi cell (10 if primerOrSegon).
                if (fit.casella is CasellaXinesSortida) {
                    if ((fit.casella as CasellaXinesSortida).esSortida(torn)) {
                        valor += 1f
                        if((fit.casella as CasellaXinesSortida).primerOrSegon()){
                            valor += 2f
                        }
                    } else {
                        if ((fit.casella as CasellaXinesSortida).esPuntaNoFi(torn)) {
                            valor += 2f
                            if((fit.casella as CasellaXinesSortida).primerOrSegon()){
                                valor += 8f
                            }
                        }
                    }
                }
            }
            // The late-game check runs only when even the farthest piece is under 5 cells away (6
            // with 15 pieces) and is not already on an end cell for torn.
            val maxFalta = if (fitxesJugador != 15) 5 else 6
            if (maxval < maxFalta && fitxaunaFalta != null) {
                if (fitxaunaFalta.casella is CasellaXinesSortida && (fitxaunaFalta.casella as CasellaXinesSortida).esFi(torn)) {
                }
                else {
                    // Adds the 0.5 term, then takes it back by returning at once if any
                    // destination of that piece is closer to the goal.
                    valor += 0.5f //sumem moll la famosa última sense moviment
                    fitxaunaFalta.lazyMoviments().forEach { mov ->
                        mov.casellaDesti?.let {
                            // This return exits heuristicaIndividual itself, not just the forEach
                            // lambda.
                            if (fitxaunaFalta!!.casella!!.quantesFalten(torn) > mov.casellaDesti!!.quantesFalten(torn)) {
                                return valor - 0.5f // té un moviment que l'apropa
                            }
                        }
                    }
                }
            }
        }
        return valor
    }

    /**
     * Every destination gets the same factor 0.5, whatever the cell, list or touch controller.
     */
    override fun factorFitxesDestins(
        casella: Casella,
        movimentFitxaList: MovimentFitxaList,
        touchController: m
    ): Float {
        return 0.5f

    }

    /**
     * Pieces never rebound in this game.
     */
    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * Places each player's i-th piece on the i-th start cell of its turn. The start list must hold
     * at least as many cells as the player has pieces, or indexing throws.
     */
    override fun colocaFitxesInici() {
        for (jugador in getTauler().getJugadorsCollection()) {
            jugador.fitxes
                    .forEachIndexed { index, fit ->
                        ((getTauler().getCasellesSortida(jugador.torn)[index]) as Casella).addFitxa(fit)
                    }
        }

    }

    /**
     * True only when every piece sits on an ICasellaFi that esFi for the player's turn. A piece
     * with no cell fails the check, and a player with no pieces counts as finished.
     */
    override fun haAcabat(jugador: Jugador): Boolean {
        for(fitxa in jugador.fitxes){
            if (fitxa.casella is ICasellaFi && (fitxa.casella as ICasellaFi).esFi(jugador.torn)) {
            } else {
                return false
            }
        }
        return true
    }

    override fun quantesFalten(jug: Jugador): Int {
        // Lowers the base count by 20 with 10 pieces and by 40 with any other count.
        return super.quantesFalten(jug)-if(numFitxesJugador()==10) 20 else 40
    }
}
