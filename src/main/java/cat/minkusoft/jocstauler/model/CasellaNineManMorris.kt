/*
 * Models one board point in a game played by placing and sliding pieces, with three owned points
 * in a row forming a mill. Points link to neighbours through a direction map, and the constructor
 * mirrors each link onto the neighbour after checking the ids. Lines of three are built lazily
 * from those links. Mill, two-in-a-line and almost-mill queries scan those lines by the owning
 * player's turn. The shared controller decides moving and flying.
 */
package cat.minkusoft.jocstauler.model

import cat.minkusoft.jocstauler.model.controlador.ControladorNineManMorris
import kotlin.math.sign

class CasellaNineManMorris(
    private val idColRow: String, private val connexions: MutableMap<Direction, CasellaNineManMorris>
) : Casella() {

    private val controlador by lazy {
        tauler?.controlador as ControladorNineManMorris
    }
    /**
     * For each direction, a line is this point plus two steps ahead, or the points on either side
     * of this one when only one step ahead exists. For example, a point with an E neighbour that
     * has its own E neighbour gives {this, E, E of E}.
     */
    val lines by lazy {
        val lines = mutableSetOf<Set<Casella>>()
        Direction.values().forEach {
            next(it)?.let { c ->
                c.next(it)?.let { o2 ->
                    lines.add(setOf(this, c, o2))
                } ?: run {
                    next(it.opposite)?.let { o1 -> lines.add(setOf(o1, this, c)) }
                }
            }
        }
        // Drop lines already covered by an earlier one
        lines.fold(mutableListOf<Set<Casella>>()) { list, set ->
            if (list.none { e -> e.containsAll(set) }) {
                list.add(set)
            }
            list
        }.toMutableSet()
    }

    /**
     * Writes the reverse link into each neighbour's map, so neighbours must already exist with
     * mutable maps. A link whose ids disagree with its direction throws a RuntimeException. For
     * example, b2 linked E to c2 checks O: 'b'−'c' is −1, matching O's column sign, and the rows
     * match at 0.
     */
    init {
        connexions.forEach {
            if (it.key.opposite.checkConnection(idColRow, it.value.idColRow)) {
                it.value.connexions[it.key.opposite] = this
            } else {
                throw RuntimeException("Error found on connection between $idColRow and ${it.value.idColRow} in ${it.key} direction")
            }
        }
    }

    enum class Direction(private val colDiff: Int, private val rowDiff: Int) {
        E(1, 0), O(-1, 0), N(0, 1), S(0, -1), NE(1, 1), SE(1, -1), SO(-1, -1), NO(-1, 1);

        val opposite by lazy {
            when (this) {
                N -> S
                NE -> SO
                E -> O
                SE -> NO
                S -> N
                SO -> NE
                O -> E
                NO -> SE
            }
        }

        /**
         * Only the signs of the first two characters' code differences are compared, so the
         * distance between points is ignored.
         */
        fun checkConnection(idOrigin: String, idDestination: String): Boolean =
            idOrigin[0].code.minus(idDestination[0].code).sign == colDiff.sign && idOrigin[1].code.minus(
                idDestination[1].code
            ).sign == rowDiff.sign
    }

    /**
     * Includes this point itself.
     */
    private val othersArray by lazy { tauler!!.caselles.filterIsInstance<CasellaNineManMorris>().toTypedArray<Casella>() }
    private val connexionsArray by lazy { connexions.values.toTypedArray<Casella>() }

    /**
     * When the controller's fly flag is on and the player has three or fewer live pieces, any
     * board point is a target; otherwise only linked points are.
     */
    override fun contaUn(deQuinesVinc: List<Casella>, fit: Fitxa) =
        if (controlador.fly && controlador.quantesVives(fit.jugador!!) <= 3) othersArray else connexionsArray

    fun emptyConnections() = connexions.values.filter { e -> e.fitxes.isEmpty() }

    /**
     * Keeps lines whose empty point has a neighbour outside the line holding a piece of the same
     * turn, so a slide could complete them. Each line is added at most once.
     */
    fun getAlmostMill(turn: Int) = getTwoInALine(turn).fold(mutableListOf<LineWithEmpty>()) { list, set ->
        set.empty.connexions.map { it.value }.filter { c -> !set.line.contains(c) }.ifEmpty { null }?.forEach {
            if (it.fitxes.firstOrNull()?.jugador?.torn == turn) {
                list.add(set)
                return@fold list
            }
        }
        list
    }

    override fun getPuntuacio(jugador: Jugador, casellaOrigen: Boolean) = PuntuacioCasella.normal

    /**
     * Counts the points in each line with an empty point whose first piece belongs to the turn.
     * Exactly 2, e.g. two owned points and one empty, records the line with that empty point.
     */
    fun getTwoInALine(turn: Int) = lines.fold(mutableListOf<LineWithEmpty>()) { acc, set ->
        set.firstOrNull { e -> e.fitxes.isEmpty() }?.let {
            if (it is CasellaNineManMorris) {
                set.map { e -> e.fitxes.firstOrNull()?.jugador?.torn }.ifEmpty { null }?.let { l ->
                    if (l.fold(0) { count, i -> if (i == turn) count + 1 else count } == 2) {
                        acc.add(LineWithEmpty(set, it))
                    }
                }
            }
        }
        acc
    }

    /**
     * A line counts only if every point's first piece shares the turn of the first occupied point,
     * so fully empty lines never match.
     */
    fun hasAMill(): Set<Casella>? = lines.firstOrNull { line ->
        line.map { e -> e.fitxes.firstOrNull()?.jugador?.torn }.firstNotNullOfOrNull { it }
            ?.let { turn -> line.all { e -> e.fitxes.firstOrNull()?.jugador?.torn == turn } } ?: false
    }

    private fun formsAMill() = hasAMill() != null

    fun next(dir: Direction) = connexions[dir]

    /**
     * A piece in a mill can be taken only when every piece of its owner sits in a mill. An owner
     * or piece list that is null blocks capture.
     */
    override fun podenMatar(fitxa: Fitxa): Boolean {
        if (!formsAMill()) {
            return true
        }
        fitxa.jugador?.fitxes?.forEach { f ->
            (f.casella as? CasellaNineManMorris)?.let { c ->
                if (!c.formsAMill()) {
                    return false
                }
            }
        } ?: run { return false }
        return true
    }

    /**
     * Sliding is allowed only once the controller's unplaced-piece box is empty.
     */
    override fun potMartxar(fitxa: Fitxa) = controlador.casellaGuardades.fitxes.isEmpty()
    override fun potPassar(fitxa: Fitxa) = fitxes.isEmpty()
    override fun potQuedarse(fitxa: Fitxa) = fitxes.isEmpty()

    override fun toString() = idColRow
}
