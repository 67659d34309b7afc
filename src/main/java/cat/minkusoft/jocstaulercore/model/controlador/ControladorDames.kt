/*
 * Runs a draughts-style game on a square grid whose side comes from midaGraella(), with
 * configurable capture, long-move and no-moves rules that are read and written through string and
 * boolean keys. A lazily built grid maps column and row to board cells. Move validation and AI
 * scoring rely on mortes(), which finds the pieces jumped along a move's path; revisarMoviments
 * filters candidate moves by capture count, and onBeforeFitxaMoguda sends jumped pieces to their
 * owners' dead cells. Finished games are scored by posicioJugadorAraAcaba, whose result
 * missatgesHaAcabat turns into a message.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.CasellaDames
import cat.minkusoft.jocstaulercore.model.CasellaDamesMortes
import cat.minkusoft.jocstaulercore.model.CasellaDamesSortida
import cat.minkusoft.jocstaulercore.model.Fitxa
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.standardrules.DamesStandardRules

import e.a.a.a.AiMovementDelegate
import e.a.a.a.MovementDelegate
import e.a.a.c.t0.R
import e.a.a.e.k.Strings
import e.a.a.e.k.Tutorials

open class ControladorDames : ControladorSenseDaus() {

    /**
     * AI presets: voltes and dispersio pairs for each level, which getTipusJugador also compares
     * against to recover the level from a delegate.
     */
    companion object {
        private const val voltesIA1 = 0
        private const val voltesIA2 = 1
        private const val voltesIA3 = 2
        private const val dispersioIA1 = 0.4f
        private const val dispersioIA2 = 0.2f
        private const val dispersioIA3 = 0.01f
    }

    /**
     * max keeps only the moves that capture the most pieces, any keeps every capturing move, and
     * none makes capture optional (see revisarMoviments).
     */
    enum class CaptureType { max, any, none }
    /**
     * longMoves is true for many and stopAfterCapture and drives nomesMouUna; only many also
     * allows further travel after a capture.
     */
    enum class KingMoveType(var longMoves: Boolean) {one (false), many(true), stopAfterCapture(true) }
    enum class NoMovesResult{ lose, tie, winWhoHasMore}
    private var captureType = CaptureType.max
    private var kingMoveType = KingMoveType.many
    var isAllowCaptureBackwards = true
        private set
    private var noMovesResult = NoMovesResult.lose
    /**
     * Built on first access, so tauler must already hold its cells; indexed [columna][fila], and
     * cells that are not CasellaDames stay null.
     */
    private val graella by lazy{
        val graella = Array(midaGraella()) {arrayOfNulls<CasellaDames>(midaGraella())}
        for(c in tauler.caselles){
            if(c is CasellaDames){
                val cd = c as CasellaDames
                graella[cd.columna][cd.fila] = cd
            }
        }
        graella
    }

    override val standardRules = DamesStandardRules.default()

    /**
     * Unknown keys throw; the board key only reports tauler.id, and setStringRule ignores it.
     */
    override fun getStringRule(key: String): String? {
        return when(key){
            "op_king_move_type" -> kingMoveType.name
            "op_capture_type"-> {
                captureType.name
            }
            "op_no_more_moves_result" ->noMovesResult.name
            "ultim_tauler-joc_dames" ->tauler.id
            else -> throw RuntimeException("key not found: $key")
        }
    }

    /**
     * Enum values are parsed with valueOf, so a name that does not match exactly throws instead of
     * keeping the old rule.
     */
    override fun setStringRule(key: String, value: String) {
        when(key){
            "op_king_move_type" -> kingMoveType = KingMoveType.valueOf(value)
            "op_capture_type"-> captureType = CaptureType.valueOf(value)
            "op_no_more_moves_result" ->noMovesResult = NoMovesResult.valueOf(value)
            "ultim_tauler-joc_dames" ->{}
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setBooleanRule(key: String, value: Boolean){
        when(key){
            "op_allow_capture_backwards" -> isAllowCaptureBackwards = value
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getBooleanRule(key: String): Boolean{
        return when(key){
            "op_allow_capture_backwards" -> isAllowCaptureBackwards
            else -> throw RuntimeException("key not found: $key")
        }
    }


    /**
     * Half the side times one less than half: 8 gives 4*3 = 12 pieces, 10 gives 20, 6 gives 6, 12
     * gives 30.
     */
    override fun numFitxesJugador() = (midaGraella() / 2) * ((midaGraella() / 2) - 1)

    /**
     * Returns null for out-of-range coordinates as well as for grid slots with no CasellaDames.
     */
    fun getCasella(columna: Int, fila: Int): CasellaDames? {
        if (columna < 0 || fila < 0 || columna >= graella.size || fila >= graella[columna].size)
            return null
        else
            return graella[columna][fila]
    }


    open fun midaGraella() = 8

    /**
     * While true, the tutorial flag is read again on every call; once it reads false it stays
     * false and is never read again.
     */
    private var calTutorialCache = true
    private fun calTutorialCapture(): Boolean{
        if (calTutorialCache)
            calTutorialCache = Tutorials.instance.getBoolean(TipsDames.Capture.name, true)
        return calTutorialCache
    }



    override fun allowDoubleTapConfirmMovement() = true

    override fun computeCasellesMaximes() = numFitxesJugador()


    override fun determinarPosPrimer(maxJugadors: Int) = 0

    /**
     * Null when the move has no recorded path.
     */
    override fun getIntermitges(mov: Moviment): List<Casella>? {
        return if (mov.casellesRecorregut == null)
            null
        else
            CasellaDames.intermitges(mov.casellesRecorregut!!)
    }

    override fun getScreenTouchFactorForSelectPieces() = 1.5f
    /**
     * Only exact AiDamesMovementDelegate instances whose presets match IA2 or IA3 are told apart;
     * IA1, online and any other delegate come back as TYPE_AUTOMATIC.
     */
    override fun getTipusJugador(delegate: MovementDelegate): PlayerType {
        return if (delegate::class != AiDamesMovementDelegate::class) {
            PlayerType.TYPE_AUTOMATIC
        } else {
            delegate as AiDamesMovementDelegate
            val voltes = delegate.voltes
            val dispersio = delegate.dispersio
            if (dispersio == dispersioIA3 && voltes == voltesIA3)
                PlayerType.TYPE_IA3
            else if (dispersio == dispersioIA2 && voltes == voltesIA2)
                PlayerType.TYPE_IA2
            else
                PlayerType.TYPE_AUTOMATIC
        }
    }

    override fun guanyaSempreEnElSeuTorn() = false

    /**
     * With the capture tutorial active the score is just the live piece count, negated for players
     * that are not JugadorVirtual. Otherwise, when the opponent has no live pieces, it returns
     * -100000000, and in any other case it returns the negated sum of per-piece values.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        val j = tauler.getJugador(torn)
        if (j != null) {
            val calTutorial = calTutorialCapture()
            return if (calTutorial)
                (if (j !is JugadorVirtual) -1f else 1f) * quantesVives(j)
            else if (quantesFalten(j) == 0) {
                return -100000000f
            } else {
                var heuristica = 0f
                // Weight for pieces that isReina accepts, also used to scale the near-promotion
                // bonus.
                val multiplicadorCasellesDama = when (kingMoveType) {
                    KingMoveType.many -> 7f
                    KingMoveType.stopAfterCapture -> 3f
                    KingMoveType.one -> 1.5f
                }
                // Only pieces on play or exit cells count, so captured pieces add nothing.
                for (fitxa in j.fitxes) {
                    if (fitxa.casella is CasellaDames || fitxa.casella is CasellaDamesSortida) {
                        var valorActual = 1f
                        // Base value 1, then for each direction whose torn differs from this
                        // player's: +0.12 if it leads off the board, +0.15 if the next cell holds
                        // one of the player's own pieces.
                        for (dir in CasellaDames.Direccio.values()) {
                            if (dir.torn != torn) {
                                val casellaSeguent =
                                        (fitxa.casella as CasellaDames?)!!.casellaSeguent(dir)
                                if (casellaSeguent == null) {
                                    valorActual += 0.12f
                                } else if (!casellaSeguent.fitxes.isEmpty() && casellaSeguent.fitxes[0].jugador!!.torn == torn) {
                                    valorActual += 0.15f
                                }
                            }
                        }
                        // Example with many (7): a piece that isReina accepts, with value 1.27,
                        // scores 8.89; a piece one row from the end gets (4-1)*0.01*7 = 0.21
                        // added.
                        if (isReina(fitxa)) {
                            valorActual *= multiplicadorCasellesDama
                        } else {
                            val quantesFalten =
                                    (fitxa.casella as CasellaDames?)!!.quantesFilesFalten(torn)
                            if (quantesFalten < 4) {
                                valorActual += ((4 - quantesFalten) * 0.01 * multiplicadorCasellesDama).toFloat()
                            }
                        }
                        heuristica += valorActual
                    }
                }
                -heuristica
            }
        } else {
            return 0f
        }
    }

    val isMandatoryToCapture: Boolean
        get() = captureType != CaptureType.none

    val isMandatoryToCaptureMax: Boolean
        get() = captureType == CaptureType.max

    /**
     * True unless the current rule allows long moves and the piece's dades is "R".
     */
    fun nomesMouUna(fit: Fitxa): Boolean {
        return !kingMoveType.longMoves || "R" != fit.dades
    }

    private fun isReina(fitxa: Fitxa): Boolean {
        return "R" == fitxa.dades
    }

    override fun missatgeJugadorInicial() {
        if (missatgeListener != null)
            addMissatgeText(Strings.instance.getString(R.string.msg_start) + " " + jugadorActual!!.nom, Controlador.TIPUS_MISSATGE.tots)
    }



    // Pieces jumped over along the path of the movement
    private fun mortes(moviment: Moviment?): ArrayList<Fitxa>? {
        // Walks the path in order and, for each pair of consecutive CasellaDames, collects the
        // pieces on the cells between them; returns null rather than an empty list when nothing is
        // jumped. Path entries that are not CasellaDames are skipped and do not become the
        // previous cell.
        var mortes: ArrayList<Fitxa>? = null
        if (moviment?.casellesRecorregut != null) {
            var cAnt: Casella? = null
            for (c in moviment!!.casellesRecorregut!!) {
                if (c is CasellaDames) {
                    val interm = c.intermitges(cAnt)
                    if (interm != null) {
                        for (i in interm) {
                            if (!i.fitxes.isEmpty()) {
                                if (mortes == null) mortes = ArrayList()
                                mortes!!.addAll(i.fitxes)
                            }
                        }
                    }
                    cAnt = c
                }
            }
        }
        return mortes
    }

    /**
     * Maps the result of posicioJugadorAraAcaba: 1 means jugadorActual wins, 0 a tie, anything
     * else the next player wins.
     */
    override fun missatgesHaAcabat(jugadorActual: Jugador) {
        val altre = tauler.getSeguentJugador(jugadorActual)
        when (posicioJugadorAraAcaba(jugadorActual)) {
            1 -> addMissatgeFormat(R.string.msg_player_wins, jugadorActual.nom,Controlador.TIPUS_MISSATGE.tots)
            0 -> addMissatge(R.string.msg_tie,Controlador.TIPUS_MISSATGE.tots)
            else -> addMissatgeFormat(R.string.msg_player_wins, altre.nom,Controlador.TIPUS_MISSATGE.tots)
        }
    }

    override fun noPotMoureCapAlIniciDelTorn() = partidaAcabada()

    /**
     * Online play uses the weakest rounds with a wider dispersion of 0.8; any type not listed gets
     * the IA3 preset.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): MovementDelegate {
        return when (type) {
            PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1 -> AiDamesMovementDelegate(type, voltesIA1, dispersioIA1, 0)
            PlayerType.TYPE_ONLINE -> AiDamesMovementDelegate(type, voltesIA1, 0.8f, 0)
            PlayerType.TYPE_IA2 -> AiDamesMovementDelegate(type, voltesIA2, dispersioIA2, 0)
            else -> AiDamesMovementDelegate(type, voltesIA3, dispersioIA3, 0)
        }

    }
    /**
     * Counts pieces that isReina accepts and are still on a cell other than the dead cell; used
     * only to break ties in winWhoHasMore.
     */
    private fun quantesReines(jug: Jugador): Int {
        var quantes = 0
        for (fitxa in jug.fitxes) {
            if (fitxa.casella != null && fitxa.casella !is CasellaDamesMortes && isReina(fitxa)) {
                quantes++
            }
        }
        return quantes
    }

    /**
     * Assumes every player starts with numFitxesJugador() pieces and subtracts each one now on a
     * dead cell.
     */
    private fun quantesVives(jug: Jugador): Int {
        var quantes = numFitxesJugador()
        for (fitxa in jug.fitxes) {
            if (fitxa.casella != null && fitxa.casella is CasellaDamesMortes) {
                quantes--
            }
        }
        return quantes
    }


    /**
     * Runs before the moving piece is placed, while the jumped cells still hold their pieces; each
     * one goes to the dead cell of its own owner's turn.
     */
    override fun onBeforeFitxaMoguda(moviment: Moviment?) {
        val mortes = mortes(moviment)
        if (mortes != null) {
            for (f in mortes) {
                tauler.getCasellaMortes(f.jugador!!.torn).addFitxa(f)
            }
        }
    }


    override fun pintarRecorregut() = Controlador.PintarRecorregut.all



    /**
     * Returns 1 when jugador wins, 2 when they lose and 0 for a tie.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        if (quantesFalten(jugador) == 0)
            return 1
        val seg = tauler.getSeguentJugador(jugador)
        // The next player has taken all of jugador's pieces.
        if (quantesFalten(seg) == 0) {
            return 2
        } else {
            when (noMovesResult) {
                // The opponent is found by turn 0 or 1, so this branch assumes two players.
                // Example: if the opponent has 3 live pieces and jugador has 5, quantesFalten
                // gives 3 against 5, so jugador wins (1); equal counts fall back to comparing
                // pieces that isReina accepts.
                NoMovesResult.winWhoHasMore -> {
                    val altre = tauler.getJugador(if (jugador.torn == 0) 1 else 0)!!
                    if (quantesFalten(jugador) == quantesFalten(altre)) {
                        if (quantesReines(jugador) == quantesReines(altre)) {
                            return 0
                        } else if (quantesReines(jugador) > quantesReines(altre)) {
                            return 1
                        }
                    } else if (quantesFalten(jugador) < quantesFalten(altre)) {
                        return 1
                    }
                    return 2
                }
                NoMovesResult.tie -> {
                    return 0
                }
                else -> {
                    // lose rule: whoever is on turn and cannot move loses, so any other player
                    // reports a win.
                    if (jugador != jugadorActual) {
                        return 1
                    }
                    return 2
                }
            }
        }
    }

    /**
     * Only many allows further travel after a capture; stopAfterCapture does not.
     */
    fun potMoureMesDeUnaDespresDeCapturar(fit: Fitxa)= kingMoveType == KingMoveType.many && "R" == fit.dades

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * Counts the live pieces of the next player, that is, what is still left to capture.
     */
    override fun quantesFalten(jug: Jugador) = quantesVives(tauler.getSeguentJugador(jug))

    override fun quanGuanyaUnAcaba() = true

    /**
     * When capture is mandatory and any candidate captures, all non-capturing moves are annulled
     * with the mandatory-capture message and removed, and the method returns true. Under max, for
     * captures of 1, 2 and 2 pieces, maxim becomes 2 and the single capture is annulled too.
     * Returns false when nothing captures or capture is optional.
     */
    override fun revisarMoviments(movimentsCalculats: MutableList<Moviment>, aThis: Jugador): Boolean {
        if (captureType != CaptureType.none) {
            val sortida = ArrayList<Moviment>()
            val captures = HashMap<Moviment, Int>()

            // Starts at 1, so when every capture takes one piece no further filtering is needed.
            var maxim = 1
            var hihaCaptura = false
            for (m in movimentsCalculats) {
                val mortes = mortes(m)
                if (mortes != null) {
                    captures[m] = mortes.size
                    hihaCaptura = true
                } else sortida.add(m)
            }
            if (hihaCaptura) {
                for (m in sortida) {
                    m.fitxaAMoure!!.lazyMoviments().movimentAnulat(m, R.string.msg_mandatory_capture)
                }
                movimentsCalculats.removeAll(sortida)
                if (captureType == CaptureType.max) {
                    for (m in captures.values) {
                        if (m > maxim)
                            maxim = m
                    }
                    if (maxim > 1) {
                        for (m in captures.keys) {
                            if (captures[m]!! < maxim) {
                                m.fitxaAMoure!!.lazyMoviments().movimentAnulat(m, R.string.msg_mandatory_capture_max)
                                movimentsCalculats.remove(m)
                            }
                        }
                    }
                }
                return true
            }
            return false
        }
        return false
    }

    /**
     * Uses the same condition as isMandatoryToCapture.
     */
    fun singleMovementMustCaptureAll() = captureType != CaptureType.none
    override fun newInstance() = ControladorDames()
    enum class TipsDames{Objective, BasicMove, Capture, CaptureLong, Dama}

    /**
     * While the capture tutorial is active, the AI plays one round with no dispersion regardless
     * of its preset.
     */
    private inner class AiDamesMovementDelegate
    constructor(type: PlayerType, voltes: Int, dispersio: Float, maxMovs: Int) : AiMovementDelegate(type, voltes, dispersio, maxMovs) {
        override fun getDispersioOpen(): Float {
            return if (calTutorialCapture()) 0f else super.getDispersioOpen()
        }

        override fun getVoltesOpen(): Int {
            return if (calTutorialCapture()) 1 else super.getVoltesOpen()
        }
    }
}
