/*
 * Runs a Reversi game on an 8x8 board with no dice. Board squares are filtered from the board and
 * indexed by row and column into a grid, and `seguent` steps one square in any of eight
 * directions. Recursive walks along those directions find the opponent pieces a move encloses,
 * whether a square is playable, and the far end of a capture. A positional heuristic scores a
 * player's pieces for automatic play, and player types are mapped to and from move-computing
 * delegates. The grid and square list are built lazily on first use, so the board's squares must
 * exist by then.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaReversi
import cat.minkusoft.jocstaulercore.model.CasellaReversi.PosicioCasellaReversi
import cat.minkusoft.jocstaulercore.model.CasellaReversiGuardades
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.standardrules.StandardRulesBase

import e.a.a.a.a
import e.a.a.a.b_2
import e.a.a.a.c_2
import e.a.a.a.d_2
import e.a.a.c.t0.n
import e.a.a.e.k.l

class ControladorReversi : ControladorSenseDaus(), IControladorAnimacioGirarFitxes {
    companion object {
        /**
         * `getTipusJugador` compares these against `getVoltes()`: 0 maps to automatic, 1 to IA2
         * and 2 to IA3.
         */
        private const val voltes2 = 0
        private const val voltes4 = 1
        private const val voltes5 = 2
    }

    override val standardRules: StandardRulesBase? = null

    // Graella 8x8 indexada per fila i columna, omplerta a partir de les caselles del tauler
    private val graella: Array<Array<CasellaReversi>> by lazy {
        // Each cell starts as the first board square and is then overwritten, so the list must not
        // be empty; any row and column no square claims keeps that first square.
        val result = Array(8) { Array(8) { casellesTauler[0] } }
        casellesTauler.forEach {
            result[it.fila][it.columna] = it
        }
        result
    }

    /**
     * The exact class comparison skips subclasses of `CasellaReversi`, which an `is` check would
     * include.
     */
    private val casellesTauler: List<CasellaReversi> by lazy {
        val result = ArrayList<CasellaReversi>(64)
        tauler.caselles.forEach {
            if (CasellaReversi::class == it::class) {
                result.add(it as CasellaReversi)
            }
        }
        result
    }

    /**
     * Returns one list per direction that encloses pieces, nearest piece first.
     * `contrariesEnvoltades` builds each list farthest-first, so it is reversed here. For a move
     * at (2,3) with opponents at (2,4) and (2,5) and an own piece at (2,6), E yields
     * [(2,5),(2,4)], reversed to [(2,4),(2,5)]. Directions that give null or an empty list are
     * left out.
     */
    override fun fitxesAGirar(moviment: Moviment): List<List<Fitxa>> {
        val result = ArrayList<List<Fitxa>>()
        val torn = moviment.fitxaAMoure!!.jugador!!.torn
        for (d in Direccio.values()) {
            val envoltades = contrariesEnvoltades(moviment.casellaDesti as? CasellaReversi, d, torn)
            if (envoltades != null && envoltades.isNotEmpty()) {
                val girades = ArrayList<Fitxa>(envoltades.size)
                for (i in envoltades.indices.reversed()) {
                    girades.add(envoltades[i])
                }
                result.add(girades)
            }
        }
        return result
    }

    enum class Direccio {
        N, NE, E, SE, S, SO, O, NO
    }

    enum class Costat {
        Esquerra, Superior, Dret, Inferior
    }

    private fun getCasella(fila: Int, columna: Int): CasellaReversi? {
        if (fila >= 0 && columna >= 0 && fila <= 7 && columna <= 7) {
            return graella[fila][columna]
        }
        return null
    }

    /**
     * Only PreCostat squares map to a square; all others give null. Column is checked before row,
     * so a square at row 6 and column 1 maps to column 0, not row 7.
     */
    private fun costatProper(cas: CasellaReversi): CasellaReversi? {
        if (cas.posicio != CasellaReversi.PosicioCasellaReversi.PreCostat) return null

        var fila = cas.fila
        var columna = cas.columna
        fun setColumna(value: Int) {
            columna = value
        }

        fun setFila(value: Int) {
            fila = value
        }
        when {
            columna == 1 -> setColumna(0)
            columna == 6 -> setColumna(7)
            fila == 1 -> setFila(0)
            fila == 6 -> setFila(7)
        }
        return getCasella(fila, columna)
    }

    /**
     * Picks the corner of the square's quadrant; for example (2,5) gives (0,7).
     */
    private fun cantonadaPropera(cas: CasellaReversi): CasellaReversi? {
        var fila = 0; var columna = 0
        fun setColumna(value: Int) {
            columna = value
        }

        fun setFila(value: Int) {
            fila = value
        }

        if (cas.columna < 4) setColumna(0) else setColumna(7)
        if (cas.fila < 4) setFila(0) else setFila(7)
        return getCasella(fila, columna)
    }

    /**
     * Each of the player's pieces earns a base weight that rises as `filled` grows, plus a bonus
     * or penalty for its position. `filled` is both players' pieces minus those held in the stored
     * square of player 0. For example, at filled 40 a corner piece adds 2.5 + 50 = 52.5. The
     * result is 10000 minus the total, so a stronger position gives a smaller number.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var valor = 0f
        val filled = tauler.getJugador(0)!!.fitxes.size + tauler.getJugador(1)!!.fitxes.size - tauler.getCasellaMortes(0).fitxes.size
        casellesTauler.forEach {
            if (it.fitxes.isNotEmpty() && it.fitxes[0].jugador!!.torn == torn) {
                    valor += if (filled < 16) 1f
                    else if (filled < 36) 1.5f
                    else if (filled < 48) 2.5f
                    else if (filled < 60) 4f
                    else 10f

                    when (it.posicio) {
                        PosicioCasellaReversi.Cantonada -> valor += 50f
                        PosicioCasellaReversi.CantonadaInterior -> valor += 3f
                        PosicioCasellaReversi.Costat -> {
                            // An edge piece scores -40 if the square returned here is a corner, 0
                            // for any other square, and +5 when it returns null.
                            val enemic = it.esPodraRecuperaraLaSeguent(torn)
                            valor += if (enemic != null) {
                                if (enemic.posicio == PosicioCasellaReversi.Cantonada) -40f
                                else 0f
                            } else 5f
                        }
                        PosicioCasellaReversi.CostatInterior -> valor += 1f
                        // The `!!` relies on `cantonadaPropera` always landing inside the board.
                        // An empty nearby corner costs 30, and an occupied one adds 1.
                        PosicioCasellaReversi.PreCantonada -> valor += if (cantonadaPropera(it)!!.fitxa!=null) 1f else -30f
                        // The `!!` relies on `costatProper` returning a square for every PreCostat
                        // square. Only an empty edge square has an effect, a 10-point penalty.
                        PosicioCasellaReversi.PreCostat -> if (costatProper(it)!!.fitxa!=null) {}
                        else {valor -= 10f}
                        else -> {}
                    }
                }
        }
        return 10000f-valor
    }
    /**
     * The start message is added only when a message listener is set.
     */
    protected override fun missatgeJugadorInicial() {
        if (missatgeListener != null) {
            addMissatgeText(l.d(n.msg_start) + " " + jugadorActual!!.nom, TIPUS_MISSATGE.tots)
        }
    }

    /**
     * Walks from `cas` in direction `d`. It returns null while editing, for a null square, or when
     * the walk reaches an empty square or the board edge before an own piece. When the next piece
     * is the player's own, it returns an empty list. Otherwise it recurses and appends the
     * opponent piece as the recursion unwinds, so the farthest piece comes first.
     */
    fun contrariesEnvoltades(cas: CasellaReversi?, d: Direccio, torn: Int): MutableList<Fitxa>? {
        if (!editing && cas != null) {
            val seguent = seguent(cas, d)
            if (seguent != null && seguent.fitxes.isNotEmpty()) {
                val f = seguent.fitxes[0]
                val envoltades: MutableList<Fitxa>?
                if (f.jugador!!.torn == torn) {
                    envoltades = mutableListOf()
                } else {
                    envoltades = contrariesEnvoltades(seguent, d, torn)
                    envoltades?.add(f)
                }
                return envoltades
            }
        }
        return null
    }

    /**
     * `primera` rejects an own piece directly next to the square, so at least one opponent piece
     * must lie between before an own piece makes the direction playable.
     */
    private fun potTirar(cas: CasellaReversi, d: Direccio, torn: Int, primera: Boolean): Boolean {
        val seguent = seguent(cas, d)
        if (seguent != null && seguent.fitxes.isNotEmpty()) {
            val f = seguent.fitxes[0]
            return if (f.jugador!!.torn == torn) {
                !primera
            } else potTirar(seguent, d, torn, false)
        }
        return false
    }

    /**
     * An occupied square can never be played; otherwise the direction is checked from the adjacent
     * square.
     */
    fun potTirar(cas: CasellaReversi, d: Direccio, torn: Int): Boolean {
        return if (cas.fitxa != null) {
            false
        } else potTirar(cas, d, torn, true)
    }

    fun altreExtremMoviment(moviment: Moviment, d: Direccio): Casella? {
        val cas = moviment.casellaDesti as? CasellaReversi
        return if (cas != null) {
            val torn = moviment.fitxaAMoure!!.jugador!!.torn
            altreExtremMoviment(cas, d, torn)
        } else null
    }

    /**
     * Skips over opponent pieces and returns the first own piece, even one directly adjacent. It
     * returns null if an empty square or the board edge comes first.
     */
    private fun altreExtremMoviment(cas: CasellaReversi, d: Direccio, torn: Int): CasellaReversi? {
        val seguent = seguent(cas, d)
        if (seguent != null && seguent.fitxes.isNotEmpty()) {
            val f = seguent.fitxes[0]
            return if (f.jugador!!.torn != torn) {
                altreExtremMoviment(seguent, d, torn)
            } else seguent
        }
        return null
    }

    /**
     * E and O are tried before the rest, so a horizontal end wins when one exists. The second loop
     * retries them harmlessly and returns the first end found in enum order.
     */
    fun altreExtremMoviment(moviment: Moviment): Casella? {
        val cas = moviment.casellaDesti as? CasellaReversi
        if (cas != null) {
            val torn = moviment.fitxaAMoure!!.jugador!!.torn
            // Primer es proven les direccions horitzontals
            for (d in arrayOf(Direccio.E, Direccio.O)) {
                val extrem = altreExtremMoviment(cas, d, torn)
                if (extrem != null) return extrem
            }

            for (d in Direccio.values()) {
                val extrem = altreExtremMoviment(cas, d, torn)
                if (extrem != null) return extrem
            }
        }
        return null
    }

    /**
     * Player 0 starts on (4,3) and (3,4), and player 1 on the diagonal (3,3) and (4,4).
     */
    fun casellesInici(torn: Int): Array<CasellaReversi> {
        return if (torn == 0) {
            arrayOf(graella[4][3], graella[3][4])
        } else arrayOf(graella[3][3], graella[4][4])
    }

    /**
     * Each of a player's pieces is first added to that player's stored square. The first two
     * pieces are then added to the starting squares from `casellesInici`, so each player needs at
     * least two pieces.
     */
    override fun colocaFitxesInici() {
        for (torn in 0..1) {
            val guardades = tauler.getCasellaMortes(torn) as CasellaReversiGuardades
            val jugador = tauler.getJugador(torn)!!
            for (f in jugador.fitxes) {
                guardades.addFitxa(f)
            }
            val iniFitxes = casellesInici(torn)
            for (i in iniFitxes.indices) {
                iniFitxes[i].addFitxa(jugador.fitxes[i])
            }

        }
     }

    override fun guanyaSempreEnElSeuTorn(): Boolean {
        return false
    }

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    override fun numFitxesJugador(): Int {
        return 64
    }


    /**
     * Rows decrease toward N and columns increase toward E. Steps past the edge give null through
     * `getCasella`.
     */
    fun seguent(cas: CasellaReversi, dir: Direccio): CasellaReversi? {
        var columna = cas.columna
        var fila = cas.fila
        fun setColumna(valor: Int) {
            columna = valor
        }

        fun setFila(value: Int) {
            fila = value
        }
        when (dir) {
            Direccio.N -> setFila(fila-1)
            Direccio.NE -> {
                setFila(fila-1)
                setColumna(columna+1)
            }
            Direccio.E -> setColumna(columna+1)
            Direccio.SE -> {
                setFila(fila+1)
                setColumna(columna+1)
            }
            Direccio.S -> setFila(fila+1)
            Direccio.SO -> {
                setFila(fila+1)
                setColumna(columna-1)
            }
            Direccio.O -> setColumna(columna-1)
            Direccio.NO -> {
                setFila(fila-1)
                setColumna(columna-1)
            }
        }

        return getCasella(fila, columna)
    }


    /**
     * Reversi has no configurable rules, so every rule getter and setter throws for any key.
     */
    override fun setBooleanRule(key: String, value: Boolean) {
        throw RuntimeException("no prefs in reversi")
    }

    override fun setStringRule(key: String, value: String) {
        throw RuntimeException("no prefs in reversi")
    }

    override fun getBooleanRule(key: String): Boolean {
        throw RuntimeException("no prefs in reversi")
    }

    override fun getStringRule(key: String): String {
        throw RuntimeException("no prefs in reversi")
    }

    /**
     * Online, automatic/IA1 and IA2 each map to a separate case; IA2 passes 1 as the second
     * argument, and every other type, including IA3, passes 2.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): a {
        return if (type == PlayerType.TYPE_ONLINE) {
            d_2()
        } else if (type === PlayerType.TYPE_AUTOMATIC || type === PlayerType.TYPE_IA1) {
            c_2()
        } else if (type === PlayerType.TYPE_IA2) {
            b_2(type, 1, 0f, 0)
        } else {
            b_2(type, 2, 0f, 0)
        }
    }

    /**
     * Matches on exact delegate classes and on `getVoltes()`. Any other delegate, or an unmatched
     * value, falls back to automatic.
     */
    override fun getTipusJugador(delegate: a): PlayerType {
        if (delegate::class == c_2::class ) {
            return PlayerType.TYPE_AUTOMATIC
        } else if (delegate::class == b_2::class) {
            val voltes = (delegate as b_2).getVoltes()
            if (voltes == voltes2) {
                return PlayerType.TYPE_AUTOMATIC
            } else if (voltes == voltes4) {
                return PlayerType.TYPE_IA2
            } else if (voltes == voltes5) {
                return PlayerType.TYPE_IA3
            }
        }
        return PlayerType.TYPE_AUTOMATIC
    }

    /**
     * Ignores `jug` and returns true if any player on the board can move, so `haAcabat` reports
     * the end only when no player can move.
     */
    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        for (jugador in tauler.jugadorsCollection) {
            if (jugador.comprovaPotMoureNoSabentDaus()) return true
        }
        return false
    }

    override fun haAcabat(jugador: Jugador): Boolean {
        return !podraMoureAlgunDia(jugador)
    }
    /**
     * Compares remaining counts with the opponent's: equal gives 0, fewer remaining gives 1 and
     * more gives 2.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        val fi = quantesFalten(jugador)
        val fiC = quantesFalten(tauler.getJugador(if (jugador.torn == 0) 1 else 0)!!)
        return if (fi == fiC) 0 else if (fi < fiC) 1 else 2
    }

    override fun lazyCasellesMaximes(): Int {
        return 64
    }

    /**
     * Counts down from 64 for each piece lying on a board square; for example, 20 pieces on the
     * board leave 44.
     */
    override fun quantesFalten(jug: Jugador): Int {
        var result = 64
        for (fe in jug.fitxes) {
            if (fe.casella is CasellaReversi) result--
        }
        return result
    }

    override fun getScreenTouchFactorForSelectPieces(): Float {
        return 1.5f
    }

    override fun newInstance(): ControladorReversi {
        return ControladorReversi()
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun determinarPosPrimer(maxJugadors: Int): Int {
        return 0
    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        return true
    }
}
