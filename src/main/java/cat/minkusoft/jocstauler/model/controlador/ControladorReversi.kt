/*
 * Runs a two-player game on an 8x8 grid of CasellaReversi cells with no dice. It places two pieces
 * per player on the central diagonals and checks in each of eight directions whether a placement
 * is playable. It also collects the opposing pieces a move would turn and scores positions for the
 * computer players. The lazily built casellesTauler list fills the graella lookup table, and every
 * neighbour walk goes through seguent and getCasella, which return null off the board. Rule
 * queries throw, and the finishing order depends on how many of each player's 64 pieces are still
 * off the grid.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.GreedyPlayer
import ai.MinimaxPlayer
import ai.RandomPlayer
import app.boardgames.resources.GameMessage
import app.bridge.TextFacade
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaReversi
import cat.minkusoft.jocstauler.model.CasellaReversi.PosicioCasellaReversi
import cat.minkusoft.jocstauler.model.CasellaReversiGuardades
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

class ControladorReversi : ControladorSenseDaus(), IControladorAnimacioGirarFitxes {
    /**
     * Every slot starts as the first board cell and is then overwritten from each cell's own fila
     * and columna, so a position with no matching cell keeps pointing at that first cell; it is
     * built on first use, after the board exists.
     */
    private val graella: Array<Array<CasellaReversi>> by lazy {
        val graela = Array(8) { Array(8) { this.casellesTauler[0] } }
        for (reversi in casellesTauler) {
            graela[reversi.fila][reversi.columna] = reversi
        }
        graela
    }

    override val standardRules: StandardRulesBase? = null

    /**
     * Picks the corner of the cell's 4x4 quadrant, e.g. fila 2, columna 5 gives the cell at 0, 7;
     * it never returns null because both indices are always 0 or 7.
     */
    private fun cantonadaPropera(cas: CasellaReversi): CasellaReversi? {
        // agafa la cantonada del quadrant de la casella
        return this.getCasella(if (cas.fila < 4) 0 else 7, if (cas.columna < 4) 0 else 7)
    }

    /**
     * Only PreCostat cells get a result; the column is tested before the row, so a cell in columna
     * 1 moves to columna 0 even when its fila is 1 or 6.
     */
    private fun costatProper(cas: CasellaReversi): CasellaReversi? {
        if (cas.posicio !== PosicioCasellaReversi.PreCostat) {
            return null
        }
        var fila = cas.fila
        var columna = cas.columna
        if (columna == 1) {
            columna = 0 // Esquerra
        } else if (columna == 6) {
            columna = 7 // Dreta
        } else if (fila == 1) {
            fila = 0 // Baix
        } else if (fila == 6) {
            fila = 7 // Dalt
        }
        return this.getCasella(fila, columna)
    }

    /**
     * Keeps only cells whose exact class is CasellaReversi, so subclasses are left out; the list
     * is sized for the 64 grid cells.
     */
    private val casellesTauler: List<CasellaReversi> by lazy {
        val pre = java.util.ArrayList<CasellaReversi>(64)
        val it = tauler.caselles.iterator()
        while (it.hasNext()) {
            val cas = it.next()
            if (cas.javaClass == CasellaReversi::class.java) {
                pre.add(cas as CasellaReversi)
            }
        }
        pre
    }

    enum class Direccio {
        N, NE, E, SE, S, SO, O, NO
    }

    enum class Costat {
        Esquerra, Superior, Dret, Inferior
    }

    companion object {
        private const val voltes2 = 0
        private const val voltes4 = 1
        private const val voltes5 = 2
    }

    /**
     * This bounds check is what lets every directional walk stop at the edge by receiving null.
     */
    private fun getCasella(fila: Int, columna: Int): CasellaReversi? {
        return if (fila < 0 || columna < 0 || fila > 7 || columna > 7)
            null
        else
            this.graella[fila][columna]
    }

    /**
     * Tries east and west first, then all eight directions (east and west again), and returns the
     * first cell found holding a piece of the mover; it gives null if the destination is not a
     * CasellaReversi or no direction finds one.
     */
    fun altreExtremMoviment(moviment: Moviment): Casella? {
        val cas = moviment.casellaDesti
        return if (cas is CasellaReversi) {
            val torn = moviment.fitxaAMoure!!.jugador!!.torn
            // primer les direccions horitzontals, després totes
            for (d in arrayOf(Direccio.E, Direccio.O)) {
                val destreta = this.altreExtremMoviment(cas, d, torn)
                if (destreta != null) return destreta
            }
            for (d in Direccio.values()) {
                val destreta = this.altreExtremMoviment(cas, d, torn)
                if (destreta != null) return destreta
            }
            null
        } else null
    }

    fun altreExtremMoviment(moviment: Moviment, d: Direccio): Casella? {
        val cas = moviment.casellaDesti
        return if (cas is CasellaReversi) {
            val jugador = moviment.fitxaAMoure!!.jugador!!
            this.altreExtremMoviment(cas, d, jugador.torn)
        } else null
    }

    /**
     * Steps outward past the other player's pieces and stops with null at the edge or an empty
     * cell; an own piece right next to the start is returned too, since no opposing piece is
     * required in between.
     */
    private fun altreExtremMoviment(cas: CasellaReversi, d: Direccio, torn: Int): CasellaReversi? {
        var cas: CasellaReversi? = cas
        while (true) {
            cas = this.seguent(cas!!, d)
            if (cas == null || cas.fitxes.isEmpty()) return null
            val fit = cas.fitxes[0]
            val jugador = fit.jugador!!
            if (jugador.torn != torn) continue // segueix tirant
            return cas
        }
    }

    /**
     * Player 0 gets (4,3) and (3,4) and player 1 gets (3,3) and (4,4), so the four starting pieces
     * form crossing diagonals in the centre.
     */
    fun casellesInici(torn: Int): Array<CasellaReversi> =
        arrayOf(
            if (torn == 0) graella[4][3] else graella[3][3],
            if (torn == 0) graella[3][4] else graella[4][4]
        )

    /**
     * For players 0 and 1 in turn, all of the player's pieces go first into that player's
     * stored-pieces cell, then pieces 0 and 1 of the list go onto the two cells from
     * casellesInici.
     */
    override fun colocaFitxesInici() {
        for (i in 0 until 2) {
            val mortes = tauler.getCasellaMortes(i) as CasellaReversiGuardades
            val jugador = tauler.getJugador(i)!!
            for (fit in jugador.fitxes) {
                mortes.addFitxa(fit)
            }
            val zone = this.casellesInici(i)
            // posa pilons
            for (pos in zone.indices) {
                zone[pos].addFitxa(jugador.fitxes[pos])
            }
        }
    }

    /**
     * Recurses one cell per call along d: an own piece ends the chain with an empty list, an empty
     * cell or the edge gives null, and each opposing piece is appended as the recursion unwinds,
     * so the list runs farthest first. Example: from (3,2) going E, with opponents at (3,3) and
     * (3,4) and an own piece at (3,5), the result is [piece at (3,4), piece at (3,3)]. While
     * editing it always returns null, and the loop body always returns on its first pass.
     */
    fun contrariesEnvoltades(cas: CasellaReversi?, d: Direccio, torn: Int): MutableList<Fitxa>? {
        // mesura si cal fer camí en aquesta direcció per tirar fitxes contraries
        // retorna les fitxes que s'han de girar de color
        var cas = cas
        var pilo: MutableList<Fitxa>? = null

        if (this.editing || cas == null) return null

        while (true) {
            cas = this.seguent(cas!!, d)
            if (cas != null && !cas!!.fitxes.isEmpty()) {
                val fit = cas!!.fitxes[0]
                val c = fit.jugador!!.torn

                if (c == torn) {
                    if (pilo == null) pilo = ArrayList()
                    return pilo
                }
                val p = this.contrariesEnvoltades(cas, d, torn)
                if (p != null) {
                    p.add(fit)
                    return p
                }
            }
            return null
        }
    }

    /**
     * Keeps one list per direction that has at least one piece to turn, reversed so that each list
     * runs from the placed cell outward; a destination that is not a CasellaReversi gives an empty
     * result.
     */
    override fun fitxesAGirar(moviment: Moviment): List<List<Fitxa>>? {
        // Retorna les fitxes a girar agrupades per direcció
        val fitxesVoltades = ArrayList<List<Fitxa>>()
        val fit = moviment.fitxaAMoure!!
        val jugador = fit.jugador!!
        for (d in Direccio.values()) {
            val rotades = this.contrariesEnvoltades(moviment.casellaDesti as? CasellaReversi, d, jugador.torn)
            if (rotades != null && !rotades.isEmpty()) {
                val rotadesInvertides = java.util.ArrayList<Fitxa>(rotades.size)
                for (i in rotades.indices.reversed()) {
                    rotadesInvertides.add(rotades[i])
                }
                fitxesVoltades.add(rotadesInvertides)
            }
        }
        return fitxesVoltades
    }

    /**
     * This and the other rule accessors throw for any key, as no rules are configurable here and
     * standardRules is null.
     */
    override fun getBooleanRule(key: String): Boolean {
        // no rules here
        throw RuntimeException("no prefs in reversi")
    }

    override fun getStringRule(key: String): String {
        // no rules here
        throw RuntimeException("no prefs in reversi")
    }

    /**
     * GreedyPlayer and a MinimaxPlayer with voltes 0 give TYPE_AUTOMATIC, voltes 1 gives TYPE_IA2
     * and voltes 2 gives TYPE_IA3; any other class or value falls back to TYPE_AUTOMATIC.
     */
    override fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        if (delegate.javaClass == GreedyPlayer::class.java) {
            return PlayerType.TYPE_AUTOMATIC
        }
        if (delegate.javaClass == MinimaxPlayer::class.java) {
            val p = delegate as MinimaxPlayer
            val ply = p.voltes

            if (ply == 0) {
                return PlayerType.TYPE_AUTOMATIC
            }
            if (ply == 1) {
                return PlayerType.TYPE_IA2
            }
            if (ply == 2) {
                return PlayerType.TYPE_IA3
            }

        }
        return PlayerType.TYPE_AUTOMATIC
    }

    override fun guanyaSempreEnElSeuTorn(): Boolean {
        return false
    }

    /**
     * podraMoureAlgunDia checks every player, so the game ends for the given player only when
     * nobody can place a piece.
     */
    override fun haAcabat(jugador: Jugador): Boolean {
        // no pot tirar cap fitxa
        return !this.podraMoureAlgunDia(jugador)
    }

    override fun numFitxesJugador(): Int {
        return 64
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    override fun seleccionarFitxaAutomaticament(): Boolean {
        return true
    }

    /**
     * For each of torn's pieces on the board, adds a weight that grows with nfitxes (1, 1.5, 2.5,
     * 4 or 10, split at 16, 36, 48 and 60) plus a bonus or penalty for the cell's position. It
     * returns 10000 minus the sum, so a lower result means a stronger position for torn. Example:
     * with nfitxes 20 and a single own piece on a corner, the sum is 1.5 + 50 and the result is
     * 9948.5.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var valor = 0f
        val jj0 = this.tauler.getJugador(0)!!
        // Subtracts the pieces in player 0's stored-pieces cell from both players' piece counts,
        // giving the game-phase measure used by the thresholds below.
        val nfitxes = jj0.fitxes.size + this.tauler.getJugador(1)!!.fitxes.size - this.tauler.getCasellaMortes(0).fitxes.size
        for (cas in casellesTauler) {
            if (!cas.fitxes.isEmpty()) {
                val fit = cas.fitxes[0]
                val jug = fit.jugador!!
                if (jug.torn == torn) {
                    // fa punts per cada fitxa tirada
                    if (nfitxes < 16) {
                        valor += 1f
                    } else if (nfitxes < 36) {
                        valor += 1.5f
                    } else if (nfitxes < 48) {
                        valor += 2.5f
                    } else if (nfitxes < 60) {
                        valor += 4f
                    } else {
                        valor += 10f
                    }
                    when (cas.posicio) {
                        PosicioCasellaReversi.Cantonada -> valor += 50f
                        PosicioCasellaReversi.CantonadaInterior -> valor += 3f
                        PosicioCasellaReversi.Costat -> {
                            // A returned corner cell makes this side piece a liability (minus 40),
                            // a returned non-corner cell adds nothing, and null adds 5.
                            val c = cas.esPodraRecuperaraLaSeguent(torn)
                            if (c != null) {
                                if (c.posicio === PosicioCasellaReversi.Cantonada) {
                                    valor -= 40f
                                }
                            } else {
                                valor += 5f
                            }
                        }
                        PosicioCasellaReversi.CostatInterior -> valor += 1f
                        PosicioCasellaReversi.PreCantonada -> {
                            // Assegurar que ya tenemos la cantonada cercana
                            val cc = this.cantonadaPropera(cas)
                            if (cc!!.fitxa == null) {
                                // No la tenim, es castiga molt
                                valor -= 30f
                            } else {
                                // Ja la tenim la donem una mica de valor pq pot esser interesant
                                valor += 1f
                            }
                        }
                        PosicioCasellaReversi.PreCostat -> {
                            // Assegurar-nos que tindrem la posició del costat
                            val cs = this.costatProper(cas)
                            if (cs!!.fitxa == null) {
                                // No la tenim i ens poden menjar la cantonada, és una regla forta en reversi
                                valor -= 10f
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        return 10000 - valor
    }

    /**
     * Runs only when a message listener is set, and sends the start text followed by the current
     * player's name to all.
     */
    override fun missatgeJugadorInicial() {
        if (this.missatgeListener != null) {
            val miss = TextFacade.getTextMessage(GameMessage.msg_start) + " " + this.jugadorActual!!.nom

            addMissatgeText(miss, TIPUS_MISSATGE.tots)
        }
    }

    /**
     * TYPE_ONLINE gets a RandomPlayer, TYPE_AUTOMATIC and TYPE_IA1 a GreedyPlayer, TYPE_IA2 a
     * MinimaxPlayer built with 1, and every other type one built with 2.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer {
        val p: AbstractPlayer
        if (type == PlayerType.TYPE_ONLINE) {
            p = RandomPlayer()
        } else if (type == PlayerType.TYPE_AUTOMATIC || type == PlayerType.TYPE_IA1) {
            p = GreedyPlayer()
        } else if (type == PlayerType.TYPE_IA2) {
            p = MinimaxPlayer(type, 1, 0f, 0)
        } else {
            p = MinimaxPlayer(type, 2, 0f, 0)
        }

        return p
    }

    /**
     * The jug argument is not consulted; the answer is true as soon as any player on the board can
     * move.
     */
    override fun podraMoureAlgunDia(jug: Jugador): Boolean {
        // algun jugador encara pot moure
        for (jugador in tauler.jugadorsCollection) {
            if (jugador.comprovaPotMoureNoSabentDaus()) {
                return true
            }
        }
        return false
    }

    /**
     * Fewer pieces left to place means more pieces on the board: e.g. 30 left against 34 gives
     * position 1, the reverse gives 2, and equal counts give 0.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        // compara les fitxes que falten de cada jugador
        val faltes = this.quantesFalten(jugador)
        val altre = this.tauler.getJugador(if (jugador.torn == 0) 1 else 0)!!
        val faltes2 = this.quantesFalten(altre)
        if (faltes != faltes2) {
            return if (faltes < faltes2) 1 else 2
        } else {
            return 0
        }
    }

    override  fun determinarPosPrimer(maxJugadors: Int): Int {
        return 0
    }

    /**
     * An occupied cell is never playable; otherwise the walk below decides.
     */
    fun potTirar(cas: CasellaReversi, d: Direccio, torn: Int): Boolean {
        return if (cas.fitxa != null) {
            false
        } else this.potTirar(cas, d, torn, true)
    }

    /**
     * The first neighbour must be an opposing piece, because primera makes an adjacent own piece
     * fail. After that, the walk over opponents succeeds only on reaching an own piece: opponent,
     * opponent, own gives true, while an own piece directly next gives false. An empty cell or the
     * edge always gives false.
     */
    private fun potTirar(c: CasellaReversi, d: Direccio, j: Int, primera: Boolean): Boolean {
        // comprova en una direcció si pot tirar allà
        var c: CasellaReversi? = c
        while (true) {
            c = this.seguent(c!!, d)
            return if (c == null || c.fitxes.isEmpty()) {
                false
            } else
                when {
                    c.fitxes[0].jugador!!.torn == j -> !primera // troba una fitxa pròpia
                    else -> potTirar(c, d, j, false)
                }
        }
    }

    /**
     * Counts down from 64 for each of the player's pieces sitting on a CasellaReversi, so pieces
     * on any other kind of cell still count as left to place.
     */
    override fun quantesFalten(jug: Jugador): Int {
        // retorna el nombre de fitxes que queden per tirar
        var total = 64
        for (fit in jug.fitxes) {
            if (fit.casella is CasellaReversi) total--
        }
        return total
    }

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    /**
     * N lowers fila and E raises columna, and the diagonals combine both; a step off the 8x8 grid
     * yields null through getCasella.
     */
    fun seguent(cas: CasellaReversi, dir: Direccio): CasellaReversi? {
        var fila = cas.fila
        var columna = cas.columna
        when (dir) {
            Direccio.N -> fila--
            Direccio.NE -> {
                fila--
                columna++
            }
            Direccio.E -> columna++
            Direccio.SE -> {
                fila++
                columna++
            }
            Direccio.S -> fila++
            Direccio.SO -> {
                fila++
                columna--
            }
            Direccio.O -> columna--
            Direccio.NO -> {
                fila--
                columna--
            }
            else -> {
            }
        }
        return this.getCasella(fila, columna)
    }

    override fun setBooleanRule(key: String, value: Boolean) {
        // no rules here
        throw RuntimeException("no prefs in reversi")
    }

    override fun setStringRule(key: String, value: String) {
        // no rules here
        throw RuntimeException("no prefs in reversi")
    }

    override fun newInstance(): ControladorReversi {
        return ControladorReversi()
    }

    override fun lazyCasellesMaximes(): Int {
        return 64
    }

    override val screenTouchFactorForSelectPieces: Float
        get() = 1.5f
}
