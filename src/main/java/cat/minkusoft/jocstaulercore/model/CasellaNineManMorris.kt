package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.ControladorNineManMorris
import kotlin.math.abs

/**
 * Nine man morris board square.
 */
class CasellaNineManMorris(
    private val idColRow: String,
    private val connexions: MutableMap<Direction, CasellaNineManMorris>
) : Casella() {

    /**
     * Each neighbour gets the back link in the opposite direction, so building squares in order
     * only needs links to squares already built; a neighbour whose id is not one step away throws.
     */
    init {
        this.connexions.forEach { (direction, value) ->
            val oppositeDirection = direction.opposite
            if (oppositeDirection.checkConnection(this.idColRow, value.idColRow))
                value.connexions[direction.opposite] = this
            else
                throw RuntimeException("Error found on connection between $idColRow and ${value.idColRow} in $direction direction")
        }
    }

    private val controlador : ControladorNineManMorris by lazy {
        tauler?.controlador as ControladorNineManMorris
    }

    private val connexionsArray by lazy {
        connexions.values.toTypedArray<Casella>()
    }

    private val othersArray by lazy {
        tauler!!.caselles.filterIsInstance(CasellaNineManMorris::class.java).toTypedArray<Casella>()
    }

    private fun formsAMill(): Boolean {
        return hasAMill() != null
    }

    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa): Array<Casella> {
        // With flying on and three or fewer live seals left, a seal may reach any board square,
        // otherwise only its connected ones.
        return (if (controlador.fly && controlador.quantesVives(fit.jugador!!) <= 3) othersArray else connexionsArray)
    }

    fun emptyConnections() = connexions.values.filter { it.fitxes.isEmpty() }

    /**
     * On the board, the lines with 2 seals of the given turn and an empty square that a seal of the same turn,
     * next to it from outside the line, can move into.
     */
    fun getAlmostMill(turn: Int):List<LineWithEmpty> {
        // The square that would close the line must touch a seal of the same turn lying outside
        // that line, otherwise no move can fill it.
        return getTwoInALine(turn).filter { light ->
            light.empty.connexions.filter {
                    (_, square) -> light.line.contains(square).not()
            }.any { (_, square) ->  square.fitxes.firstOrNull()?.jugador?.torn == turn }
        }
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean): PuntuacioCasella {
        return PuntuacioCasella.normal
    }

    /**
     * Lines of three are found from this square either as the two next squares one way or one on
     * each side, so a square in the middle or at an end of a line still sees it; a line found
     * again from the opposite direction is skipped.
     */
    val lines : Set<Set<Casella>> by lazy {
        val helper = mutableSetOf<Set<Casella>>()
        Direction.values().forEach { direction ->
            next(direction)?.let { nextSquare ->
                (nextSquare.next(direction)?.let { lastSquare ->
                    setOf(this, nextSquare, lastSquare)
                } ?: next(direction.opposite)?.let { oppositeSquare ->
                    setOf(oppositeSquare, this, nextSquare)
                })?.let { setOFCasella ->
                    if (helper.any { it.containsAll(setOFCasella) })
                        null
                    else {
                        helper.add(setOFCasella)
                        setOFCasella
                    }
                }
            }
        }

        helper
    }

    /**
     * On the board, any line of 2 seals of the given turn and an empty square.
     */
    fun getTwoInALine(turn: Int): List<LineWithEmpty> {
        val result = mutableListOf<LineWithEmpty>()

        lines.forEach {
            // Only lines with exactly one empty square count, since the first empty one is taken
            // and two seals of the turn must fill the rest.
            it.firstOrNull{ it.fitxes.isEmpty() }?.let { empty ->
                if (empty is CasellaNineManMorris) {
                    it.count { it.fitxes.firstOrNull()?.jugador?.torn == turn }.let { count ->
                        if (count == 2)
                            result.add(LineWithEmpty(it, empty))
                    }
                }
            }
        }

        return result
    }

    /**
     * On the board, the first line with 3 squares of the same color, or null if there is none.
     */
    fun hasAMill(): Set<Casella>? {
        // A line counts as a mill only if every square is occupied by the same turn; an empty
        // square gives null, which differs from the others' turn.
        lines.forEach { line ->
            line.map{ if (it.fitxes.any()) it.fitxes.first().jugador?.torn else null}.also { lit ->
                lit.firstOrNull{ it != null}?.also{ torn ->
                    if (lit.all { it == torn }) {
                        return line
                    }
                }
            }
        }

        return null
    }

    /**
     * The next square in the given direction.
     * @return the next casella or null if it doesn't exist
     */
    fun next(dir: Direction): CasellaNineManMorris? {
        return connexions[dir]
    }

    override fun podenMatar(fitxa: Fitxa): Boolean {
        // A seal in a mill can be taken only when every seal of its owner is in a mill; with no
        // owner it cannot be taken.
        return if (formsAMill()) { //if this square is forming a mill
            fitxa.jugador?.fitxes?.none{ (it.casella as? CasellaNineManMorris)?.formsAMill() == false } ?: false //all fitxes on a mill and I can kill
        }
        else
            true //If I'm not forming a mill I can kill
    }

    override fun potMartxar(fitxa: Fitxa): Boolean {
        // Board moves wait until the stored seals square is empty, that is until all seals are
        // placed.
        return controlador.casellaGuardades.fitxes.isEmpty()
    }

    override fun potPassar(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun potQuedarse(fitxa: Fitxa): Boolean {
        return fitxes.isEmpty()
    }

    override fun toString(): String {
        return idColRow
    }

    enum class Direction(private val colDiff: Int, private val rowDiff: Int) {
        E(1, 0),
        O(-1, 0),
        N(0, 1),
        S(0, -1),
        NE(1, 1),
        SE(1, -1),
        SO(-1, -1),
        NO(-1, 1);

        val opposite by lazy {
            when(this) {
                N -> S
                S -> N
                E -> O
                O -> E
                NO -> SE
                SE -> NO
                NE -> SO
                SO -> NE
            }
        }

        /**
         * Ids are read as column char then row char, so ids need at least two characters and only
         * distances are compared, not signs: "a1" to "b1" passes for both E and O.
         */
        fun checkConnection(idOrigin: String, idDestination: String): Boolean {
            val sourceCol = idOrigin[0]
            val destinationCol = idDestination[0]
            val sourceRow = idOrigin[1]
            val destinationRow = idDestination[1]
            return abs(sourceCol - destinationCol) == abs(colDiff) && abs(sourceRow - destinationRow) == abs(rowDiff)
        }
    }
}
