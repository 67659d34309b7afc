/*
 * Runs a connect-four game on top of the shared board controller. It lays the board's
 * Casella4inARow cells into a grid indexed by column and row, and keeps for each player a list of
 * runs (Serie) of adjacent own pieces along four directions. The longest run decides wins, the
 * count still missing, highlighting and the end position. Runs change only through fitxaAdded, the
 * lazy grid build that replays pieces already on the board, clear() and the restore path. They
 * also feed the scoring in heuristicaIndividual and are saved as text of a direction plus cell ids
 * per run.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.MinimaxPlayer
import app.board.BoardLayer
import app.board.BoardView
import app.board.BoardViewController
import app.board.Connect4SelectionController
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Casella4InARowInferior
import cat.minkusoft.jocstauler.model.Casella4InARowSuperior
import cat.minkusoft.jocstauler.model.Casella4inARow
import cat.minkusoft.jocstauler.model.Casella4inARowGuardades
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.IControladorAmbDades
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import kotlin.math.min

/**
 * A non-null testCaselles is used as the grid as it stands, so columnesLazy never builds it from
 * tauler and no runs are replayed from the board.
 */
class Controlador4inARow(testCaselles: Array<Array<Casella4inARow?>>? = null) : ControladorSenseDaus(), IControladorAmbDades {
    companion object {
        private const val voltes2 = 0
        private const val voltes4 = 1
        private const val voltes5 = 2
    }

    override val standardRules: StandardRulesBase? = null
    override fun guardarABaseDeDades(): Boolean = false

    //<editor-fold desc="constants">
    override val timeToShowEndDialog: Long = 1200L
    override fun lazyCasellesMaximes(): Int = 4
    override fun potRebotar(fit: Fitxa): Boolean = false
    override fun quanGuanyaUnAcaba(): Boolean = true
    override fun numFitxesJugador() = 21
    override fun seleccionarFitxaAutomaticament(): Boolean = true
    //</editor-fold>

    //<editor-fold desc="Caselles buscant pel tauler correctament">
    private var columnes: Array<Array<Casella4inARow?>>? = testCaselles

    private val cols = 7

    fun getCols() = cols

    val rows = 7

    /**
     * Runs of the player whose torn is 0; getSeriesWrapper sends every other torn to
     * seriesJugador1.
     */
    val seriesJugador0 = SeriesWrapper()
    val seriesJugador1 = SeriesWrapper()

    /**
     * Returns null for any position off the 7x7 grid, so neighbour lookups at the edges end a run
     * instead of failing.
     */
    fun getCasella(col: Int, row: Int): Casella4inARow? {
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            return columnesLazy()[col][row]
        } else return null
    }

    private fun columnesLazy(): Array<Array<Casella4inARow?>> {
        if (columnes == null) {
            // Every slot stays empty until its cell is put at its own col/row, so cells later in
            // the list read as empty while the runs are replayed and each run is recorded once.
            columnes = Array(cols) { arrayOfNulls<Casella4inARow>(rows) }
            tauler.caselles.filterIsInstance(Casella4inARow::class.java).forEach { c ->
                columnes!![c.col][c.row] = c
                // Only cells holding exactly one piece are replayed into the run lists.
                if (c.fitxes.size == 1) fitxaAdded(c.fitxes[0], c)
            }
        }
        return columnes!!
    }

    /**
     * Updates the runs of the piece's owner for a piece just put on casella. First it extends
     * existing runs whose next cell before or after is casella. Then it starts two-cell runs with
     * same-player neighbours in directions where no run was extended on that side. Last it merges
     * runs of a touched direction that now meet. Example with E: run [(0,0),(1,0)] gets (2,0)
     * appended, run [(3,0),(4,0)] gets it prepended, and the merge yields one run of five cells.
     */
    fun fitxaAdded(fitxa: Fitxa, casella: Casella4inARow) {
        val jugador = fitxa.jugador
        // Clears the cached longest length before the list changes; it is cleared again at the end
        // so the next read recomputes.
        jugador?.let { getSeriesWrapper(jugador).dirty() }
        // Each pair is a direction plus true when casella became the first cell of a run there,
        // false when it became the last.
        val filtrat = mutableListOf<Pair<Direccio, Boolean>>()
        val series = getSeriesWrapper(jugador!!).series
        series.forEach { serie ->
            if (serie.anterior() == casella) {
                filtrat.add(Pair(serie.direccio, true))
                serie.caselles.add(0, casella)
            }
            if (serie.posterior() == casella) {
                filtrat.add(Pair(serie.direccio, false))
                serie.caselles.add(casella)
            }
        }
        // Directions where no run already ends at casella; here a same-player cell just before
        // casella starts a new run, which a later merge joins to any run that cell already belongs
        // to.
        val noMerged = Direccio.entries.filterNot { filtrat.contains(Pair(it, false  )) }
        noMerged.forEach { direccio ->
            val p = casella.anterior(direccio)
            // An empty or off-board neighbour gives a null torn, which never equals the placed
            // piece's torn, so no run is started.
            if (p?.fitxes?.firstOrNull()?.jugador?.torn == fitxa.jugador?.torn) {
                val serie = Serie(direccio, p!!, casella)
                series.add(serie)
                filtrat.add(Pair(direccio, false))
            }
        }
        val noMerged0 = Direccio.entries.filterNot { filtrat.contains(Pair(it, true)) }
        noMerged0.forEach { direccio ->
            val p = casella.posterior(direccio)
            if (p?.fitxes?.firstOrNull()?.jugador?.torn == fitxa.jugador?.torn) {
                val serie = Serie(direccio, casella, p!!)
                series.add(serie)
                filtrat.add(Pair(direccio, true))
            }
        }


        // Only directions that gained or grew a run this call are checked for runs that now touch.
        val yaFiltrats = filtrat.map { it.first }.distinct()
        yaFiltrats.forEach { direccio ->
            val mateixesDireccio = series.filter { it.direccio == direccio }
            mateixesDireccio.forEachIndexed { index, a ->
                for (indexB in index + 1 until mateixesDireccio.size) {
                    // merge returns null unless the two runs meet end to start, so only touching
                    // runs are replaced by their union.
                    val merged = a.merge(mateixesDireccio[indexB])
                    if (merged != null) {
                        series.remove(a)
                        series.remove(mateixesDireccio[indexB])
                        series.add(merged)
                    }
                }
            }
        }

        fitxa.jugador?.let { getSeriesWrapper(it).dirty() }
    }

    /**
     * Steps one cell along dir; anterior steps the opposite way, so the four directions and their
     * reverses cover all eight neighbours.
     */
    private fun Casella4inARow.posterior(dir: Direccio): Casella4inARow? {
        return getCasella(col + dir.difCols, row + dir.difRows)
    }

    private fun Casella4inARow.anterior(dir: Direccio): Casella4inARow? {
        return getCasella(col - dir.difCols, row - dir.difRows)
    }

    fun Casella4inARow.seguent(dir: Direccio, posterior: Boolean): Casella4inARow? {
        return if (posterior) posterior(dir) else anterior(dir)
    }

    /**
     * The top row of each column is expected to hold a Casella4InARowSuperior; any other type
     * makes the cast throw.
     */
    fun superior(col: Int): Casella4InARowSuperior {
        return columnesLazy()[col][rows - 1] as Casella4InARowSuperior
    }

    /**
     * Returns the cell one row lower in the same column, or null for a Casella4InARowInferior
     * cell.
     */
    fun posterior(casella: Casella4inARow): Casella4inARow? {
        if (casella is Casella4InARowInferior) return null
        return columnesLazy()[casella.col][casella.row - 1]
    }
    //</editor-fold>


    override fun getStringRule(key: String): String {
        // This game has no configurable rules, so each rule getter and setter throws.
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in 4 in a row")
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in 4 in a row")
    }

    /**
     * Tests the player's first piece against row rows-2 of each column; column 7 lies off the grid
     * and getCasella gives null, so it never counts. A player with no pieces makes first() throw.
     */
    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        val fit = jug.fitxes.first()
        for (col in 0..7) {
            if (getCasella(col, rows - 2)?.potPassar(fit) == true) return true
        }
        return false
    }

    /**
     * Never placed on the board; only used to ask cells whether potPassar and potQuedarse hold
     * without using a real piece.
     */
    private val fitxaFake = Fitxa()

    /**
     * Before the player has any piece on a grid cell the answer is 4; otherwise 4 minus the
     * longest run, capped at 0, so a run of 3 gives 1.
     */
    override fun quantesFalten(jug: Jugador): Int {
        val hasPlayed = haJugatAlguna(jug)
        var current = 0
        if (hasPlayed) {
            current = getSeriesWrapper(jug).longest
        }
        return 4 - min(4, current)
    }

    /**
     * A player without a run of four gets end position 2.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int = if (getSeriesWrapper(jugador).longest >= 4) super.posicioJugadorAraAcaba(jugador) else 2

    /**
     * Online, automatic and IA1 share one MinimaxPlayer setup; any type not listed throws.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer = when (type) {
        PlayerType.TYPE_ONLINE, PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1 -> MinimaxPlayer(type, 0, 0.3f, 0)
        PlayerType.TYPE_IA2 -> MinimaxPlayer(type, 1, 0.18f, 0)
        PlayerType.TYPE_IA3 -> MinimaxPlayer(type, 2, 0.0f, 0)
        else -> throw RuntimeException("PlayerType not defined $type")
    }

    //<editor-fold desc="wrapper de series">
    private fun getSeriesWrapper(jugador: Jugador): SeriesWrapper {
        // Forces the lazy grid build first, so runs of pieces already on the board exist before a
        // caller reads them.
        columnesLazy()
        return if (jugador.torn == 0) seriesJugador0 else seriesJugador1
    }

    private fun haJugatAlguna(jugador: Jugador): Boolean {
        jugador.fitxes.forEach {
            if (it.casella is Casella4inARow) return true
        }
        return false
    }

    /**
     * Caches the longest run length; any change to series must be followed by dirty(), or longest
     * keeps returning the old value.
     */
    class SeriesWrapper {
        val series = ArrayList<Serie>()
        fun clear() {
            series.clear()
            dirty()
        }

        private var internalLongest: Int? = null

        fun dirty() {
            internalLongest = null
        }

        val longest: Int
            get() = internalLongest ?: (series.map { it.caselles.size }.maxOrNull() ?: 0).also { internalLongest = it }
    }


    /**
     * An inner class, so its cell stepping uses the owning controller's grid.
     */
    inner class Serie(val direccio: Direccio, vararg pCaselles: Casella4inARow) {
        val caselles = ArrayList<Casella4inARow>()

        init {
            caselles.addAll(pCaselles)
        }

        fun posterior(): Casella4inARow? {
            return caselles.lastOrNull()?.posterior(direccio)
        }

        fun anterior(): Casella4inARow? {
            return caselles.firstOrNull()?.anterior(direccio)
        }

        fun seguent(posterior: Boolean): Casella4inARow? {
            return if (posterior) posterior() else anterior()
        }

        /**
         * Writes the direction name, a colon, then each cell id followed by a comma, e.g.
         * "E:12,13,14,"; serieFromDades skips the empty piece after the last comma.
         */
        fun toDades(): String {
            var data = direccio.name + ":"
            caselles.forEach {
                data += "${it.id},"
            }
            return data
        }

        override fun toString(): String = "Serie en direcció ${direccio.name} de ${caselles.size} fitxes començant per (${caselles[0].col},${caselles[0].row})"

        /**
         * Joins two runs of the same direction when one holds the cell just past the other's end.
         * The run that comes first along the direction keeps its order, and cells already present
         * are not added twice, so a shared new cell appears once.
         */
        fun merge(serie: Serie): Serie? {
            if (serie.direccio == direccio) {
                when {
                    serie.caselles.contains(posterior()) -> {
                        val original = mutableListOf<Casella4inARow>()
                        original.addAll(caselles)
                        original.addAll(serie.caselles.filter { !original.contains(it) })
                        return Serie(direccio, *original.toTypedArray())
                    }

                    serie.caselles.contains(anterior()) -> {
                        val original = mutableListOf<Casella4inARow>()
                        original.addAll(serie.caselles)
                        original.addAll(caselles.filter { !original.contains(it) })
                        return Serie(direccio, *original.toTypedArray())
                    }

                    else -> return null
                }
            } else return null
        }
    }

    enum class Direccio(val difCols: Int, val difRows: Int) {
        N(0, 1), NE(1, 1), E(1, 0), SE(1, -1)
    }

    /**
     * Scores one run: runs of two and three add the scores of both their ends, and every other
     * length scores 0.
     */
    private fun heuristica(serie: Serie, torn: Int, casellesCanWinNow: ArrayList<Casella4inARow>, casellesCanWinLater: ArrayList<Casella4inARow>): Float {
        return when (serie.caselles.size) {
            2 -> {
                val serie2CanSucceedWith2more = serie2CanSucceedWith2more(serie)
                heuristicaSerie2(serie, torn, true, serie2CanSucceedWith2more, casellesCanWinNow, casellesCanWinLater) +
                        heuristicaSerie2(serie, torn, false, serie2CanSucceedWith2more, casellesCanWinNow, casellesCanWinLater)
            }

            3 -> heuristicaSerie3(serie, true, casellesCanWinNow, casellesCanWinLater) + heuristicaSerie3(serie, false, casellesCanWinNow, casellesCanWinLater)
            else -> 0.0f
        }
    }

    /**
     * If the gap at this end is open and the cell beyond it holds the same player's piece, the run
     * is scored as a three. Otherwise an open next cell scores 2.0 when potQuedarse also holds
     * there, else 1.5, but only if the run has room to grow.
     */
    private fun heuristicaSerie2(serie: Serie, torn: Int, posterior: Boolean, canSucceedWith2more: Boolean, casellesCanWinNow: ArrayList<Casella4inARow>, casellesCanWinLater: ArrayList<Casella4inARow>): Float {
        if (serie2as3(serie, torn, posterior)) {
            return heuristicaSerie3(serie, posterior, casellesCanWinNow, casellesCanWinLater)
        } else {
            if (canSucceedWith2more) {
                serie.seguent(posterior)?.let {
                    if (it.potPassar(fitxaFake)) {
                        return if (it.potQuedarse(fitxaFake)) 2.0f else 1.5f
                    }
                }
            }
            return 0.0f
        }
    }

    /**
     * An open end is recorded in casellesCanWinLater. When potQuedarse also holds it goes into
     * casellesCanWinNow and scores 8, otherwise 6; a blocked or off-board end scores 0.
     */
    private fun heuristicaSerie3(serie: Serie, posterior: Boolean, casellesCanWinNow: ArrayList<Casella4inARow>, casellesCanWinLater: ArrayList<Casella4inARow>): Float {
        val caselaPosterior = serie.seguent(posterior)
        if (caselaPosterior?.potPassar(fitxaFake) == true) {
            casellesCanWinLater.add(caselaPosterior)
            return if (caselaPosterior.potQuedarse(fitxaFake)) {
                casellesCanWinNow.add(caselaPosterior)
                8.0f
            } else {
                6.0f
            }
        } else return 0.0f
    }

    /**
     * At each end, counts the next cell and the one after it separately when potPassar holds. Up
     * to four cells can count, and at least two are needed; a pair with both neighbours open
     * already qualifies.
     */
    private fun serie2CanSucceedWith2more(serie: Serie): Boolean {
        var fet = 0
        listOf(true, false).forEach { posterior ->
            val casellaCorrecta = serie.seguent(posterior)
            if (casellaCorrecta != null) {
                if (casellaCorrecta.potPassar(fitxaFake)) {
                    fet++
                }
                val casellaconsecutiva = casellaCorrecta.seguent(serie.direccio, posterior)
                if (casellaconsecutiva?.potPassar(fitxaFake) == true) {
                    fet++
                }
            }
        }
        return fet >= 2
    }

    private fun serie2as3(serie: Serie, torn: Int, posterior: Boolean): Boolean {
        val caselaPrimera = serie.seguent(posterior)
        if (caselaPrimera != null) {
            if (caselaPrimera.potPassar(fitxaFake)) {
                val caselaSegona = caselaPrimera.seguent(serie.direccio, posterior)
                caselaSegona?.let {
                    val jugadorSegon = caselaSegona.fitxes.getOrNull(0)?.jugador?.torn
                    if (jugadorSegon != null && jugadorSegon == torn) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Starts from 100 and subtracts each run's score, so a lower result means the player is closer
     * to four. Example: one three with an end where potQuedarse holds and the other end blocked
     * gives 100 - 8 = 92. A player who already has four gets 0.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val seriesJugador = if (torn == 0) seriesJugador0 else seriesJugador1
        if (seriesJugador.longest >= 4) return 0f
        // With no runs yet, a piece of this player in columns 2 to 4 and rows 0 to 1 returns 90 at
        // once.
        if (seriesJugador.series.isEmpty()) {
            listOf(2, 3, 4).forEach { col ->
                listOf(0, 1).forEach { row ->
                    getCasella(col, row)?.let {
                        if (it.fitxes.firstOrNull()?.jugador?.torn == torn) return 90f // si falta calcular millor, però això fa que es surti del bucle més aviat
                    }
                }
            }
        }
        val mWouldWinNow = ArrayList<Casella4inARow>()
        val mCanWinLater = ArrayList<Casella4inARow>()
        var heuristicaScore = 100f
        seriesJugador.series.forEach {
            heuristicaScore -= heuristica(it, torn, mWouldWinNow, mCanWinLater)
        }
        if ((type == PlayerType.TYPE_IA2 || type == PlayerType.TYPE_IA3) && mWouldWinNow.size > 1) {
            // For IA2 and IA3, several cells that complete a run divide the score, e.g. two such
            // cells give 84 / 2 = 42.
            heuristicaScore /= mWouldWinNow.size
        }
        if (type == PlayerType.TYPE_IA3) {
            // pugna per fitxes contigues
            var canWinLater = false
            // Within each column, any two cells that could complete a run and sit in rows n and
            // n+1 halve the IA3 score.
            mCanWinLater.groupBy { it.col }.forEach { (col, rows) ->
                val aux = rows.map { it.row }.sorted()
                aux.forEachIndexed { index, int2 ->
                    aux.getOrNull(index + 1)?.let {
                        if (it == int2 + 1) canWinLater = true
                    }
                }
            }
            if (canWinLater) {
                heuristicaScore /= 2f
            }
        }
        return heuristicaScore
    }

    /**
     * Parses one run written by toDades, reading each id back as an index into tauler.caselles. An
     * empty direction part gives null, and an unknown direction name makes valueOf throw.
     */
    fun serieFromDades(dades: String): Serie? {
        /* Direccio:numid1,numid2,numid3 */
        val dadesField = dades.split(":")
        if (dadesField[0].isEmpty()) {
            return null
        } else {
            val dir = Direccio.valueOf(dadesField[0])
            val serie = Serie(dir)
            dadesField[1].split(",").forEach { nomCasilla ->
                if (nomCasilla.isNotEmpty()) serie.caselles.add(tauler.caselles[Integer.parseInt(nomCasilla)] as Casella4inARow)
            }
            return serie
        }
    }
    //</editor-fold>

    //<editor-fold desc="interface IControladorAmbDades">

    override fun generarDadesPerGuardar(): String {
        // Each player's runs are joined with "-" and the two players are separated by "|"; a
        // player with no runs contributes an empty part, e.g. "E:1,2,|".
        return (if (seriesJugador0.series.isNotEmpty()) seriesJugador0.series.map { it.toDades() }.reduce { acc, element -> "$acc-$element" } else "") +
                "|" +
                (if (seriesJugador1.series.isNotEmpty()) seriesJugador1.series.map { it.toDades() }.reduce { acc, element -> "$acc-$element" } else "")
    }

    override fun addDadesGuardades(dades: String?) {
        seriesJugador0.clear()
        seriesJugador1.clear()
        // With null data the grid is dropped, so the next access rebuilds it from the board and
        // replays the pieces into runs.
        if (dades == null) columnes = null else {
            // Building the grid can replay runs from the board, so both lists are cleared again
            // before the stored runs are loaded in their place.
            columnesLazy()
            seriesJugador0.clear()
            seriesJugador1.clear()
            val split = dades.split("|")
            // Data with more than one "|" loads no runs; an empty part yields no runs because
            // serieFromDades returns null for it.
            if (split.size == 1 || split.size == 2) {
                val seriesDadesJug0 = split[0].split("-")
                seriesJugador0.series.addAll(seriesDadesJug0.mapNotNull { serieFromDades(it) })
                if (split.size == 2) {
                    val seriesDadesJug1 = split[1].split("-")
                    seriesJugador1.series.addAll(seriesDadesJug1.mapNotNull { serieFromDades(it) })
                }
            }
        }
    }
    //</editor-fold>

    override fun colocaFitxesInici() {
        // Every piece of both players starts in the storage cell from getCasellaMortes(0), and
        // both run lists are emptied for the new game.
        val jugador0 = tauler.getJugador(0)!!
        val jugador1 = tauler.getJugador(1)!!
        (tauler.getCasellaMortes(0) as Casella4inARowGuardades).let { casella ->
            jugador0.fitxes.forEach { casella.addFitxa(it) }
            jugador1.fitxes.forEach { casella.addFitxa(it) }
        }
        seriesJugador0.clear()
        seriesJugador1.clear()
    }

    override val screenTouchFactorForSelectPieces: Float = 1.5f

    override fun necessitaRepintarExtra(): Boolean {
        // repintem mentre no jugui la IA o quan algun jugador té una línia de 4
        return jugadorActual !is JugadorVirtual || seriesJugador0.longest >= 4 || seriesJugador1.longest >= 4
    }

    /**
     * A piece is highlighted only when its owner has a run of four or more and that run contains
     * the piece's cell.
     */
    override fun destacar(fitxa: Fitxa): Boolean {
        if ((fitxa.jugador?.let { getSeriesWrapper(it).longest } ?: 0) >= 4) {
            val serie = fitxa.jugador?.let { getSeriesWrapper(it).series.find { it.caselles.size >= 4 && it.caselles.contains(fitxa.casella) } }
            return serie != null
        }
        return false
    }

    override fun createTouchController(taulerView: BoardView, tw: BoardViewController): BoardLayer = Connect4SelectionController(taulerView, tw)

    override fun newInstance(): Controlador4inARow {
        return Controlador4inARow()
    }
}
