/*
 * Tracks each player's runs of their own pieces along four line directions on a 7 by 7
 * four-in-a-row grid. It uses these runs to end the game, score positions for the computer
 * players, highlight winning pieces, and save and restore state. The grid is built lazily from the
 * board's cells the first time any lookup needs it. Each piece already on the board is then
 * replayed through fitxaAdded, which extends, creates and joins runs in that player's
 * SeriesWrapper. SeriesWrapper caches its longest run, so every change to its list needs a later
 * dirty call.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella4InARowInferior
import cat.minkusoft.jocstaulercore.model.Casella4InARowSuperior
import cat.minkusoft.jocstaulercore.model.Casella4inARow
import cat.minkusoft.jocstaulercore.model.Casella4inARowGuardades
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.IControladorAmbDades
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.a.a
import e.a.a.a.b_2
import e.a.a.f.g_2
import e.a.a.f.j_2

/**
 * A grid passed as testCaselles is used as it stands: the board is never scanned and no runs are
 * replayed from it.
 */
class Controlador4inARow(testCaselles: Array<Array<Casella4inARow?>>? = null) : ControladorSenseDaus(),
    IControladorAmbDades {

    /**
     * Each direction is a column and row step. Together with stepping backwards, these four cover
     * every horizontal, vertical and diagonal line, so a run is stored in one direction only.
     */
    enum class Direccio(val difCols: Int, val difRows: Int) {
        N(0, 1), NE(1, 1), E(1, 0), SE(1, -1)
    }

    /**
     * An ordered run of cells along direccio, from the first cell to the last in the step
     * direction. The cells are only added by the caller and are never checked to hold one player's
     * pieces.
     */
    inner class Serie(val direccio: Direccio, vararg pCaselles: Casella4inARow) {
        val caselles = arrayListOf<Casella4inARow>()

        init {
            caselles.addAll(pCaselles)
        }

        /**
         * Gives the cell one step past the last cell, or null at the grid edge or for an empty
         * run.
         */
        fun posterior(): Casella4inARow? {
            return caselles.lastOrNull()?.posterior(direccio)
        }

        fun anterior(): Casella4inARow? {
            return caselles.firstOrNull()?.anterior(direccio)
        }

        override fun toString(): String {
            return "Serie en direcció ${direccio.name} de ${caselles.size} fitxes començant per (${caselles[0].col},${caselles[0].row})"
        }

        /**
         * Joins two touching runs of the same direction, keeping this run's order. For example, E
         * run (1,0),(2,0) with E run (3,0),(4,0): this run's next cell (3,0) is in the other, so
         * the result is (1,0) to (4,0). The filter drops any cell the runs share. Returns null
         * when the directions differ or the runs do not touch.
         */
        fun merge(serie: Serie): Serie? {
            if (serie.direccio != direccio) return null
            if (serie.caselles.contains(posterior())) {
                val llc = arrayListOf<Casella4inARow>()
                llc.addAll(caselles)
                llc.addAll(serie.caselles.filter { !caselles.contains(it) })
                return Serie(direccio, *llc.toTypedArray())
            }
            if (serie.caselles.contains(anterior())) {
                val llc = arrayListOf<Casella4inARow>()
                llc.addAll(serie.caselles)
                llc.addAll(caselles.filter { !serie.caselles.contains(it) })
                return Serie(direccio, *llc.toTypedArray())
            }
            return null
        }

        /**
         * Writes the direction name, a colon and each cell id followed by a comma, for example
         * "E:12,13,"; serieFromDades skips the trailing empty part.
         */
        fun toDades(): String {
            var ret = "${direccio.name}:"
            caselles.forEach {
                ret += "${it.id},"
            }
            return ret
        }

        /**
         * true steps past the last cell, false steps before the first cell.
         */
        fun seguent(posterior: Boolean): Casella4inARow? = if (posterior) posterior() else anterior()
    }

    /**
     * Holds one player's runs. longest is computed from the list once and reused until dirty
     * clears it, so code that edits series directly must call dirty afterwards.
     */
    class SeriesWrapper {
        val series = arrayListOf<Serie>()
        val longest: Int
            get() {
                internalLongest?.let { return it }
                // An empty list gives 0, which reads as no run.
                val value = series.map { it.caselles.size }.maxOrNull() ?: 0
                internalLongest = value
                return value
            }
        private var internalLongest: Int? = null

        fun clear() {
            series.clear()
            dirty()
        }

        fun dirty() {
            internalLongest = null
        }
    }

    companion object {
        private const val voltes2: Int = 0
        private const val voltes4: Int = 1
        private const val voltes5: Int = 2
    }

    private var standardRules: StandardRulesBase? = null
    private var columnes: Array<Array<Casella4inARow?>>? = testCaselles

    /**
     * Both sizes are fixed at 7, and every bounds check in getCasella uses them.
     */
    val cols: Int
        get() = 7
    val rows: Int
        get() = 7

    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        // Before a run of four exists this answers 2; only a player with a run of at least four
        // gets the base class answer.
        return if (getSeriesWrapper(jugador).longest >= 4) super.posicioJugadorAraAcaba(jugador) else 2
    }

    /**
     * Both steps go through getCasella, so a step off the grid gives null instead of an index
     * error.
     */
    private fun Casella4inARow.anterior(dir: Direccio): Casella4inARow? {
        return getCasella(col - dir.difCols, row - dir.difRows)
    }

    private fun Casella4inARow.posterior(dir: Direccio): Casella4inARow? {
        return getCasella(col + dir.difCols, row + dir.difRows)
    }

    /**
     * The same choice as Serie.seguent, but from a single cell.
     */
    fun Casella4inARow.seguent(dir: Direccio, posterior: Boolean): Casella4inARow? =
        if (posterior) this.posterior(dir) else this.anterior(dir)

    private fun columnesLazy(): Array<Array<Casella4inARow?>> {
        if (columnes == null) {
            // Every slot stays empty until the loop below puts the cell at its own col and row,
            // so cells later in the list read as empty while the series are replayed.
            columnes = Array(cols) { arrayOfNulls<Casella4inARow>(rows) }
            // columnes is set before this loop, so when fitxaAdded reaches getSeriesWrapper and
            // getCasella, columnesLazy returns the partly filled grid instead of starting again.
            getTauler().caselles
                .filterIsInstance<Casella4inARow>()
                .forEach { casella ->
                    columnes!![casella.col][casella.row] = casella
                    // Only cells holding exactly one piece are replayed into the runs.
                    if (casella.fitxes.size == 1) {
                        fitxaAdded(casella.fitxes[0], casella)
                    }
                }
        }
        return columnes!!
    }

    private fun getSeriesWrapper(jugador: Jugador): SeriesWrapper {
        columnesLazy() // aquest fake és per reseear-se
        // Turn 0 maps to seriesJugador0 and any other turn to seriesJugador1.
        return if (jugador.torn == 0) seriesJugador0 else seriesJugador1
    }

    val seriesJugador0 = SeriesWrapper()
    val seriesJugador1 = SeriesWrapper()

    private val screenTouchFactorForSelectPieces: Float = 1.5f

    /**
     * A standalone piece used only to ask cells whether they pass potPassar and potQuedarse,
     * separate from any real player's pieces.
     */
    private val fitxaFake: Fitxa = Fitxa()

    /**
     * Checks for a gap pattern such as own, own, gap, own. For an E run (0,0),(1,0) looking
     * forward, (2,0) must pass potPassar and (3,0) must hold a piece of the same turn.
     */
    private fun serie2as3(serie: Serie, torn: Int, posterior: Boolean): Boolean {
        val seguent = serie.seguent(posterior)
        if (seguent?.potPassar(fitxaFake) ?: false) {
            val seguentseguent = seguent?.seguent(serie.direccio, posterior)
            if (seguentseguent?.fitxes?.getOrNull(0)?.jugador?.torn == torn) {
                return true
            }
        }
        return false
    }

    /**
     * Counts the one or two cells beyond each end that pass potPassar. The second cell is checked
     * even when the first fails. For example, a passable cell just past each end already gives 2,
     * so the run is judged able to reach four.
     */
    private fun serie2CanSucceedWith2more(serie: Serie): Boolean {
        var numCanSucceded = 0
        listOf(true, false).forEach { posterior ->
            val seguent = serie.seguent(posterior)
            if (seguent != null) {
                if (seguent.potPassar(fitxaFake)) {
                    numCanSucceded++
                }
                val seguentseguent = seguent.seguent(serie.direccio, posterior)
                if (seguentseguent?.potPassar(fitxaFake) ?: false) {
                    numCanSucceded++
                }
            }
        }

        return numCanSucceded >= 2
    }

    /**
     * Scores one end of a run that is one cell from four. That end cell is recorded as a later win
     * when it passes potPassar, and also as a win now when it passes potQuedarse, which scores 8
     * instead of 6.
     */
    private fun heuristicaSerie3(
        serie: Serie,
        posterior: Boolean,
        casellesCanWinNow: ArrayList<Casella4inARow>,
        casellesCanWinLater: ArrayList<Casella4inARow>
    ): Float {
        serie.seguent(posterior)?.let { seguent ->
            if (seguent.potPassar(fitxaFake)) {
                casellesCanWinLater.add(seguent)
                if (seguent.potQuedarse(fitxaFake)) {
                    casellesCanWinNow.add(seguent)
                    return 8f
                } else {
                    return 6f
                }
            }
        }
        return 0f
    }

    private fun heuristicaSerie2(
        serie: Serie,
        torn: Int,
        posterior: Boolean,
        canSucceedWith2more: Boolean,
        casellesCanWinNow: ArrayList<Casella4inARow>,
        casellesCanWinLater: ArrayList<Casella4inARow>
    ): Float {
        // For a gap pattern, serie.seguent is the gap cell itself, so filling it would complete
        // four and the end is scored like a run of three.
        if (serie2as3(serie, torn, posterior)) {
            return heuristicaSerie3(serie, posterior, casellesCanWinNow, casellesCanWinLater)
        } else if (canSucceedWith2more) {
            val seguent = serie.seguent(posterior)
            if (seguent?.potPassar(fitxaFake) ?: false) {
                return if (seguent?.potQuedarse(fitxaFake) ?: false) {
                    2f
                } else {
                    1.5f
                }
            }
        }
        return 0f
    }

    /**
     * Sums both ends of the run. Runs of other lengths add nothing; runs of four or more never get
     * here because heuristicaIndividual returns 0 first.
     */
    private fun heuristicaSerie(
        serie: Serie,
        torn: Int,
        casellesCanWinNow: ArrayList<Casella4inARow>,
        casellesCanWinLater: ArrayList<Casella4inARow>
    ): Float {
        return when (serie.caselles.size) {
            2 -> {
                val canSucceedWith2more = serie2CanSucceedWith2more(serie)
                return heuristicaSerie2(
                    serie,
                    torn,
                    true,
                    canSucceedWith2more,
                    casellesCanWinNow,
                    casellesCanWinLater
                ) +
                    heuristicaSerie2(serie, torn, false, canSucceedWith2more, casellesCanWinNow, casellesCanWinLater)
            }
            3 -> return heuristicaSerie3(serie, true, casellesCanWinNow, casellesCanWinLater) +
                heuristicaSerie3(serie, false, casellesCanWinNow, casellesCanWinLater)
            else -> 0f
        }
    }

    /**
     * Lower is better for the player: 0 once they have four in a row, and 100 minus the end scores
     * otherwise. For example, one run of three whose two end cells can both be filled now gives
     * 100 - 8 - 8 = 84. TYPE_IA2 and TYPE_IA3 then divide by the two win-now cells, giving 42.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val sw = if (torn == 0) seriesJugador0 else seriesJugador1
        if (sw.longest >= 4) return 0f
        var heur = 100f
        if (sw.series.isEmpty()) {
            // Sense sèries: 90 si el jugador té alguna fitxa a les columnes 2 a 4 de les dues primeres files
            sequenceOf(2, 3, 4).forEach { x ->
                sequenceOf(0, 1).forEach { y ->
                    val jug = getCasella(x, y)?.fitxes?.firstOrNull()?.jugador
                    if (jug?.torn == torn) {
                        return 90f
                    }
                }
            }
            return 100f
        }
        val casellesCanWinNow = arrayListOf<Casella4inARow>()
        val casellesCanWinLater = arrayListOf<Casella4inARow>()
        // Both lists collect across all runs, so a cell reached from two runs is counted twice.
        sw.series.forEach {
            heur -= heuristicaSerie(it, torn, casellesCanWinNow, casellesCanWinLater)
        }
        if (type == PlayerType.TYPE_IA2 || type == PlayerType.TYPE_IA3) {
            // Es divideix pel nombre de caselles on es pot guanyar ara mateix
            if (casellesCanWinNow.size > 1) {
                heur /= casellesCanWinNow.size.toFloat()
            }
        }
        if (type == PlayerType.TYPE_IA3) {
            // Només per al tipus 3: si dues caselles guanyadores són consecutives a la mateixa columna,
            // es divideix per dos
            var adjacenteASumable = false
            // Rows are compared only within one column. For example, later-win cells at rows 2 and
            // 3 of column 4 halve the score.
            casellesCanWinLater.groupBy { it.col }.forEach {
                val sortites =
                    it.value.map { casella -> casella.row }.sorted()
                sortites.forEachIndexed { index, fila ->
                    // Que hi hagi almenys una fila consecutiva
                    if (sortites.getOrNull(index + 1) == fila + 1) {
                        adjacenteASumable = true
                    }
                }
            }
            if (adjacenteASumable) {
                heur /= 2f
            }
        }
        return heur
    }

    /**
     * Updates the runs of the piece's player after it lands in casella, and needs the piece to
     * have a player. The pair flag records which neighbour is already handled: true means the cell
     * ahead, false means the cell behind. This stops the same neighbour being paired twice.
     */
    fun fitxaAdded(fitxa: Fitxa, casella: Casella4inARow) {
        fitxa.jugador?.let {
            getSeriesWrapper(it).dirty()
        }
        val dirsMirades = arrayListOf<Pair<Direccio, Boolean>>()
        val series = getSeriesWrapper(fitxa.jugador!!).series
        series.forEach {
            if (it.anterior() == casella) {
                dirsMirades.add(Pair(it.direccio, true))
                // The new cell sits just before this run's start, so it is prepended and the cell
                // ahead of it is already in the run.
                it.caselles.add(0, casella)
            } // en principi no hauria d'haver caselles en algunes de les dos condicions
            if (it.posterior() == casella) {
                dirsMirades.add(Pair(it.direccio, false))
                it.caselles.add(casella)
            }
        }
        // I ara miro si alguna se m'ha quedat penjada
        Direccio.values().filter { !dirsMirades.contains(Pair(it, false)) }.forEach {
            casella.anterior(it)?.let { veina ->
                if (veina.fitxes.firstOrNull()?.jugador?.torn == fitxa.jugador!!.torn) {
                    val serie = Serie(it, veina, casella)
                    series.add(serie)
                    dirsMirades.add(Pair(it, false))
                }
            }
        }

        Direccio.values().filter { !dirsMirades.contains(Pair(it, true)) }.forEach {
            casella.posterior(it)?.let { veina ->
                if (veina.fitxes.firstOrNull()?.jugador?.torn == fitxa.jugador!!.torn) {
                    val serie = Serie(it, casella, veina)
                    series.add(serie)
                    dirsMirades.add(Pair(it, true))
                }
            }
        }

        // Ara pot ser que m'hagi deixat de ser un final i això fa que es pugui unir a altres sèries del seu torn.
        // El que faré serà veure si això passa en sèries de la mateixa direcció.

        dirsMirades.map { it.first }.distinct().forEach { direccio ->
            val seriesMateixaDirecci = series.filter { it.direccio == direccio }
            // The filtered list is a separate copy, so removing from series inside the loop does
            // not change what is being walked.
            seriesMateixaDirecci.forEachIndexed() { ixa, serie1 ->
                for (index in ixa + 1 until seriesMateixaDirecci.size) {
                    val merge = serie1.merge(seriesMateixaDirecci[index])
                    if (merge != null) {
                        // quan faig .remove ho fa per referència
                        series.remove(serie1)
                        series.remove(seriesMateixaDirecci[index])
                        series.add(merge)
                    }
                }
            }
        }
        // Clears the cache again, since the list changed after the first dirty call.
        fitxa.jugador?.let {
            getSeriesWrapper(it).dirty()
        }
    }

    /**
     * This game keeps no rules, so every rule getter and setter throws and callers must not use
     * them here.
     */
    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in 4 in a row")
    }

    /**
     * Unlike the direction step, this gives the cell one row lower in the same column, and null
     * for a bottom-row cell.
     */
    fun posterior(casella: Casella4inARow): Casella4inARow? {
        return if (casella is Casella4InARowInferior) null else columnesLazy()[casella.col][casella.row - 1]
    }

    fun superior(col: Int): Casella4InARowSuperior {
        // Expects the top row of each column to hold a Casella4InARowSuperior; otherwise the cast
        // throws.
        return columnesLazy()[col][rows - 1] as Casella4InARowSuperior
    }

    fun getCasella(col: Int, row: Int): Casella4inARow? {
        return if (col >= 0 && cols > col && row >= 0 && rows > row) {
            columnesLazy()[col][row]
        } else null
    }

    override fun haAcabat(jugador: Jugador): Boolean {
        // A player who can no longer move counts as finished even without four in a row.
        return if (podraMoureAlgunDia(jugador)) {
            getSeriesWrapper(jugador).longest >= 4
        } else true
    }

    /**
     * Uses the player's first piece as the sample, so it throws for a player with no pieces.
     * Column 7 is outside the grid, and getCasella returns null for it.
     */
    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        // Es pot moure si la fitxa pot passar a la fila de sota de la superior d'alguna columna
        val fitxa = jug.fitxes.first()
        (0..7).forEach { col ->
            val casella = getCasella(col, rows - 2)
            if (casella?.potPassar(fitxa) ?: false) {
                return true
            }
        }
        return false
    }

    /**
     * Pieces still needed for four. For example, a longest run of 3 gives 1, and 5 gives 0. A
     * player with no piece on the grid needs 4, whatever the cached runs say.
     */
    override fun quantesFalten(jug: Jugador) =
        4 - kotlin.math.min(4, if (haJugatAlguna(jug)) getSeriesWrapper(jug).longest else 0)

    private fun haJugatAlguna(jugador: Jugador): Boolean {
        jugador.fitxes.forEach {
            if (it.casella is Casella4inARow) {
                return true
            }
        }
        return false
    }

    /**
     * Both players' pieces start on the first casellaMortes cell, which must be a
     * Casella4inARowGuardades, and both run lists are emptied.
     */
    override fun colocaFitxesInici() {
        val jugActual = getTauler().getJugador(0)!!
        val jugDeixat = getTauler().getJugador(1)!!
        val casellaInici = getTauler().getCasellaMortes(0) as Casella4inARowGuardades
        jugActual.fitxes.forEach { casellaInici.addFitxa(it) }
        jugDeixat.fitxes.forEach { casellaInici.addFitxa(it) }
        seriesJugador0.clear()
        seriesJugador1.clear()
    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        return true
    }

    override fun createTouchController(taulerView: g_2, tw: j_2): e.a.a.f.m {
        return e.a.a.f.l(taulerView, tw)
    }

    // És el que tenen les fitxes per poder tranquilament destacar si és el moment de guanyar
    override fun destacar(fitxa: Fitxa): Boolean {
        // A piece is highlighted only when its player has a run of four or more and its own cell
        // is in such a run.
        if ((fitxa.jugador?.let { getSeriesWrapper(it).longest } ?: 0) >= 4) {
            return fitxa.jugador?.let { getSeriesWrapper(it).series }
                ?.any { it.caselles.size >= 4 && it.caselles.contains(fitxa.casella) } ?: false
        }
        return false
    }

    override fun getScreenTouchFactorForSelectPieces(): Float {
        return screenTouchFactorForSelectPieces
    }

    override fun getStandardRules(): StandardRulesBase? {
        return standardRules
    }

    /**
     * Extra repainting happens whenever the current player is not a JugadorVirtual, or once either
     * player has four in a row.
     */
    override fun necessitaRepintarExtra() =
        (getJugadorActual() !is JugadorVirtual) || (seriesJugador0.longest >= 4) || (seriesJugador1.longest >= 4)

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun newInstance(): Controlador4inARow {
        return Controlador4inARow()
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun addDadesGuardades(dades: String?) {
        seriesJugador0.clear()
        seriesJugador1.clear()

        // With no saved data the grid is dropped, so the next lookup rebuilds it and replays the
        // runs from the pieces on the board.
        if (dades == null) {
            columnes = null
            return
        }

        // The grid is built, with the series it replays, before the saved series replace them.
        columnesLazy()
        seriesJugador0.clear()
        seriesJugador1.clear()
        val dadesJugadors = dades!!.split("|")
        // The expected format is player 0's runs, "|", then player 1's runs, each run separated by
        // "-". Any other number of "|" parts leaves both players with no runs.
        if (dadesJugadors.size == 1 || dadesJugadors.size == 2) {
            seriesJugador0.series.addAll(dadesJugadors[0].split("-").mapNotNull { serieFromDades(it) })
            if (dadesJugadors.size == 2) {
                seriesJugador1.series.addAll(dadesJugadors[1].split("-").mapNotNull { serieFromDades(it) })
            }
        }
    }

    /**
     * An empty direction part gives null. This is what a player with no runs saves, since
     * splitting "" by "-" yields a single empty string. Ids are indexes into the board's cell
     * list, so each must point to a Casella4inARow. An unknown direction name or a missing colon
     * throws.
     */
    fun serieFromDades(dades: String): Serie? {
        val dd = dades.split(":")
        if (dd[0].length == 0) return null
        val serie = Serie(Direccio.valueOf(dd[0]))
        dd[1].split(",").forEach {
            if (it.isNotEmpty()) {
                serie.caselles.add(getTauler().caselles[Integer.parseInt(it)] as Casella4inARow)
            }
        }
        return serie
    }

    override fun generarDadesPerGuardar(): String {
        // Joins the run strings with sep. For example, runs "N:3,10," and "E:3,4," for player 0
        // and none for player 1 give "N:3,10,-E:3,4,|".
        fun List<String>.sepList(sep: String) = if (isEmpty()) "" else reduce { acc, serie -> acc + sep + serie }
        return "${seriesJugador0.series.map(Serie::toDades).sepList("-")}|${seriesJugador1.series.map(Serie::toDades).sepList("-")}"
    }

    override fun numFitxesJugador(): Int {
        return 21
    }

    override fun lazyCasellesMaximes(): Int = 4

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun nouComputeMovementDelegate(type: PlayerType): a {
        return when (type) {
            // Online, automatic and TYPE_IA1 players share the same arguments, and any type not
            // listed throws.
            PlayerType.TYPE_ONLINE, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1 -> b_2(type, 0, 0.3f, 0)
            PlayerType.TYPE_IA2 -> b_2(type, 1, 0.18f, 0)
            PlayerType.TYPE_IA3 -> b_2(type, 2, 0f, 0)
            else -> throw RuntimeException("PlayerType not defined $type")
        }
    }

    override fun guardarABaseDeDades(): Boolean = false
}
