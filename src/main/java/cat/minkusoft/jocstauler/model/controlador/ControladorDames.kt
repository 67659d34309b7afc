/*
 * Runs a draughts game on a square grid whose size comes from midaGraella. The rule options for
 * capture type, king movement, backwards capture and the no-move outcome are read and written as
 * keyed rules, and they steer both revisarMoviments, which filters candidate moves, and
 * posicioJugadorAraAcaba, which scores the end of the game. Captured pieces are found by walking a
 * move's path and collecting the pieces on jumped squares. onBeforeFitxaMoguda then sends those
 * pieces to their owner's dead-piece square, which quantesVives counts. The AI is a MinimaxPlayer
 * subclass whose voltes and dispersio are chosen per player type and simplified while the capture
 * tip is enabled.
 */
package cat.minkusoft.jocstauler.model.controlador

import ai.AbstractPlayer
import ai.MinimaxPlayer
import app.bridge.TextFacade
import app.bridge.TipsFacade
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaDames
import cat.minkusoft.jocstauler.model.CasellaDamesMortes
import cat.minkusoft.jocstauler.model.CasellaDamesSortida
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.standardrules.DamesStandardRules
import app.boardgames.resources.GameMessage

open class ControladorDames : ControladorSenseDaus() {

    /**
     * The default, max, makes capturing mandatory and also requires taking the largest number of
     * pieces available.
     */
    private var captureType: CaptureType = CaptureType.max
    private var kingMoveType: KingMoveType = KingMoveType.many
    var isAllowCaptureBackwards = true
        private set
    private var noMovesResult: NoMovesResult = NoMovesResult.lose

    /**
     * Once the cache turns false it stays false and TipsFacade is never queried again; while it is
     * true, every call re-reads the tip setting.
     */
    private fun calTutorialCapture(): Boolean {
        if (calTutorialCache) {
            calTutorialCache = TipsFacade.isTipEnabled("Capture", true)
        }
        return calTutorialCache
    }

    protected override fun missatgeJugadorInicial() {
        if (missatgeListener != null) {
            var text = TextFacade.getTextMessage(GameMessage.msg_start)
            val jugadorActual = jugadorActual!!
            text += " " + jugadorActual.nom
            addMissatgeText(text, Controlador.TIPUS_MISSATGE.tots)
        }
    }

    enum class TipsDames {
        Objective,

        BasicMove,

        Capture,

        CaptureLong,

        Dama
    }

    /**
     * Waits 1500 ms before the end dialog when the game ended with both sides still holding
     * pieces.
     */
    override val timeToShowEndDialog: Long
        get() = if (fiPerBloqueig()) 1500 else super.timeToShowEndDialog

    /**
     * Per acabar una partida per blocatge
     * @return si realment ha acabat per bloqueig
     */
    private fun fiPerBloqueig(): Boolean {
        // Stays true only while every player checked so far has at least one live piece, and the
        // loop stops at the first player with none, so true means the game ended by blocking
        // rather than by losing all pieces.
        var totVuit = true
        val iterator = tauler.jugadorsCollection.iterator()
        while (totVuit && iterator.hasNext()) {
            totVuit = quantesVives(iterator.next()!!) > 0
        }
        return totVuit
    }

    /**
     * Returns whether any capturing move exists. Example with max: moves capturing 1, 3 and 3 plus
     * one plain move; the plain move is annulled with msg_mandatory_capture, max becomes 3, and
     * the single capture is annulled with msg_mandatory_capture_max. With CaptureType.none nothing
     * is filtered and the result is false.
     */
    override fun revisarMoviments(movimentsCalculats: MutableList<Moviment>, aThis: Jugador): Boolean {
        var jaHanSalt = false
        val movimentsNoCapturadors = ArrayList<Moviment>()
        val capturesPerMoviment = HashMap<Moviment, Int?>()
        var moviment: Moviment

        if (captureType != CaptureType.none) {
            // Separa els moviments capturadors dels que no ho són, de totes les fitxes.
            for (mv in movimentsCalculats) {
                moviment = mv
                val mortes = mortes(moviment)
                if (mortes != null) {
                    capturesPerMoviment.put(moviment, mortes.size)
                    jaHanSalt = true
                } else {
                    movimentsNoCapturadors.add(moviment)
                }
            }

            if (jaHanSalt) {
                // Treu els moviments no saltadors dels moviments factibles i els anula de les llistes de moviments.
                for (mv in movimentsNoCapturadors) {
                    moviment = mv
                    moviment.fitxaAMoure!!.lazyMoviments()
                        .movimentAnulat(moviment, GameMessage.msg_mandatory_capture)
                }
                // Annulment happens first so each piece's lazy move list records why the move was
                // refused before the move leaves the shared list.
                movimentsCalculats.removeAll(movimentsNoCapturadors)

                if (captureType == CaptureType.max) {
                    // Si s'ha de capturar el màxim, busco primer el màxim, i després elimino els moviments que no el tinguin.
                    var max = 1
                    // Starting max at 1 means that when every capture takes one piece, the max > 1
                    // check skips the second filtering pass.
                    for (capt in capturesPerMoviment.values) {
                        if (capt!! > max)
                            max = capt
                    }
                    if (max > 1) {
                        for (mv in capturesPerMoviment.keys) {
                            val capturades = capturesPerMoviment[mv]!!
                            if (capturades < max) {
                                moviment = mv
                                moviment.fitxaAMoure!!.lazyMoviments()
                                    .movimentAnulat(moviment, GameMessage.msg_mandatory_capture_max)
                                movimentsCalculats.remove(moviment)
                            }
                        }
                    }
                }
            }
        }

        return jaHanSalt
    }

    override fun newInstance(): ControladorDames {
        return ControladorDames()
    }

    /**
     * Pairs each CasellaDames in the path with the previous one and gathers the pieces on the
     * squares between them. It returns null rather than an empty list when nothing was jumped, and
     * revisarMoviments relies on that null to classify a move as non-capturing.
     */
    private fun mortes(moviment: Moviment?): ArrayList<Fitxa>? {
        val ciclable = moviment?.casellesRecorregut ?: return null
        var antCasella: Casella? = null
        var fitxesMortes: ArrayList<Fitxa>? = null
        for (casella in ciclable) {
            if (casella is CasellaDames) {
                // Recull les fitxes de les caselles saltades des de la casella anterior del recorregut.
                val senars = casella.intermitges(antCasella)
                if (senars != null) {
                    for (senar in senars) {
                        if (senar.fitxes.size > 0) {
                            if (fitxesMortes == null) fitxesMortes = ArrayList()
                            fitxesMortes.addAll(senar.fitxes)
                        }
                    }
                }
                // Only CasellaDames squares become the previous square, so other square types in
                // the path are skipped and the next jump is measured from the last board square.
                antCasella = casella
            }
        }
        return fitxesMortes
    }

    override fun potRebotar(fit: Fitxa): Boolean {
        return false
    }

    /**
     * True for any piece not marked "R", and for every piece when the king move type is one.
     */
    fun nomesMouUna(fit: Fitxa): Boolean {
        return !kingMoveType.longMoves || "R" != fit.dades
    }

    fun potMoureMesDeUnaDespresDeCapturar(fit: Fitxa): Boolean {
        return kingMoveType == KingMoveType.many && "R" == fit.dades
    }

    /**
     * Counts kings still on the board, ignoring pieces with no square or on a dead-piece square.
     */
    private fun quantesReines(jug: Jugador): Int {
        var reines = 0
        for (fitxa in jug.fitxes) {
            if (fitxa.casella != null && fitxa.casella !is CasellaDamesMortes) {
                if (isReina(fitxa)) reines++
            }
        }
        return reines
    }

    /**
     * Gives the live pieces of the player after jug, so zero means jug has captured them all.
     */
    override fun quantesFalten(jug: Jugador): Int {
        return quantesVives(tauler.getSeguentJugador(jug))
    }

    /**
     * Nombre de fitxes del jugador que no han estat capturades.
     */
    private fun quantesVives(jug: Jugador): Int {
        var fitxes = numFitxesJugador()
        for (fitxa in jug.fitxes) {
            if (fitxa.casella != null && fitxa.casella is CasellaDamesMortes) fitxes--
        }
        return fitxes
    }

    override fun allowDoubleTapConfirmMovement(): Boolean {
        return true
    }

    override val screenTouchFactorForSelectPieces: Float
        get() = 1.5f

    override fun computeCasellesMaximes(): Int {
        return numFitxesJugador()
    }

    override fun numFitxesJugador(): Int {
        // Integer arithmetic on half the grid size: 8 gives 4*3 = 12, 6 gives 3*2 = 6, and 12
        // gives 6*5 = 30.
        return midaGraella() / 2 * (midaGraella() / 2 - 1)
    }

    override fun guanyaSempreEnElSeuTorn(): Boolean {
        return false
    }

    /**
     * Abans de moure, envia les fitxes capturades a la casella de mortes del seu jugador.
     */
    override fun onBeforeFitxaMoguda(moviment: Moviment?) {
        // The captures must be collected before the move, because mortes reads the pieces still
        // standing on the jumped squares.
        val mortes = mortes(moviment)
        if (mortes != null) {
            for (f in mortes) {
                // Each captured piece goes to the dead-piece square of its own player's torn, not
                // the capturer's.
                val casella = tauler.getCasellaMortes(f.jugador!!.torn)
                casella.addFitxa(f)
            }
        }

    }

    /**
     * An unknown key throws; "ultim_tauler-joc_dames" returns the board id, although setStringRule
     * ignores writes to that key.
     */
    override fun getStringRule(key: String): String {
        return when (key) {
            "ultim_tauler-joc_dames" -> tauler.id

            "op_no_more_moves_result" -> noMovesResult.name

            "op_king_move_type" -> kingMoveType.name

            "op_capture_type" -> captureType.name

            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun getBooleanRule(key: String): Boolean {
        if ("op_allow_capture_backwards" == key) return isAllowCaptureBackwards
        else {
            throw RuntimeException("key not found: $key")
        }

    }

    /**
     * Enum valueOf throws IllegalArgumentException unless the value exactly matches a constant
     * name, such as "max" or "winWhoHasMore".
     */
    override fun setStringRule(key: String, value: String) {
        when (key) {
            "ultim_tauler-joc_dames" -> {}
            "op_no_more_moves_result" -> noMovesResult = NoMovesResult.valueOf(value)
            "op_king_move_type" -> kingMoveType = KingMoveType.valueOf(value)
            "op_capture_type" -> captureType = CaptureType.valueOf(value)
            else -> throw RuntimeException("key not found: $key")
        }
    }

    override fun setBooleanRule(key: String, isAllowCaptureBackwards: Boolean) {
        if ("op_allow_capture_backwards" == key) this.isAllowCaptureBackwards = isAllowCaptureBackwards
        else {
            throw RuntimeException("key not found: $key")
        }
    }


    /**
     * A player who has no move at the start of the turn ends the game at once.
     */
    public override fun noPotMoureCapAlIniciDelTorn() {
        partidaAcabada()
    }

    override fun determinarPosPrimer(maxJugadors: Int): Int {
        return 0
    }

    override fun pintarRecorregut(): Controlador.PintarRecorregut {
        return Controlador.PintarRecorregut.all
    }

    /**
     * Maps the result of posicioJugadorAraAcaba to a message: 0 is a tie, 1 means the current
     * player wins, and any other value means the next player wins.
     */
    override fun missatgesHaAcabat(jugadorActual: Jugador) {
        val seguentJugador = tauler.getSeguentJugador(jugadorActual)

        val text = if (fiPerBloqueig()) GameMessage.msg_player_wins_no_moves else GameMessage.msg_player_wins
        val tuple = posicioJugadorAraAcaba(jugadorActual)
        when (tuple) {
            0 -> addMissatge(GameMessage.msg_tie, Controlador.TIPUS_MISSATGE.tots)
            1 -> addMissatgeFormat(text, jugadorActual.nom, Controlador.TIPUS_MISSATGE.tots)
            else -> addMissatgeFormat(text, seguentJugador.nom, Controlador.TIPUS_MISSATGE.tots)
        }
    }

    /**
     * Returns 1 if jugador wins, 2 if jugador loses and 0 for a tie. With no opposing pieces left
     * jugador wins; with none of its own left it loses. Otherwise both sides still have pieces and
     * noMovesResult decides.
     */
    override fun posicioJugadorAraAcaba(jugador: Jugador): Int {
        if (quantesFalten(jugador) != 0) {
            if (quantesFalten(tauler.getSeguentJugador(jugador)) != 0) {
                when (noMovesResult) {
                    ControladorDames.NoMovesResult.lose -> {
                        // Under lose, the current player, who is the one left without moves, gets
                        // 2.
                        if (jugador == jugadorActual) {
                            return 2
                        }
                        return 1
                    }

                    ControladorDames.NoMovesResult.tie -> {
                        return 0
                    }

                    ControladorDames.NoMovesResult.winWhoHasMore -> {
                        // Picks torn 1 for torn 0 and torn 0 for any other torn.
                        val contrari = if (jugador.torn == 0) 1 else 0
                        val jugadorContrari = tauler.getJugador(contrari)!!
                        val peces0 = quantesFalten(jugador)
                        val peces1 = quantesFalten(jugadorContrari)
                        // peces0 counts the opponent's live pieces and peces1 counts jugador's, so
                        // jugador with 5 against 3 gives 3 < 5 and wins; equal counts fall back to
                        // kings, and every other case reaches return 2.
                        if (peces0 == peces1) {
                            val reines0 = quantesReines(jugador)
                            val reines1 = quantesReines(jugadorContrari)
                            if (reines0 == reines1) {
                                return 0
                            } else if (reines0 > reines1) {
                                return 1
                            }
                        } else if (peces0 < peces1) {
                            return 1
                        }
                    }
                }
            }
            return 2
        } else
            return 1
    }

    override fun quanGuanyaUnAcaba(): Boolean {
        return true
    }

    fun isMandatoryToCapture(): Boolean {
        return captureType != CaptureType.none
    }

    fun isMandatoryToCaptureMax(): Boolean {
        return captureType == CaptureType.max
    }

    open fun midaGraella(): Int {
        return 8
    }

    private fun isReina(fitxa: Fitxa): Boolean {
        return "R" == fitxa.dades
    }


    /**
     * Built on first access by indexing each CasellaDames of tauler.caselles as [columna][fila],
     * leaving other cells null, so the board must already hold its squares by then.
     */
    private val graella by lazy {
        val mida = midaGraella()
        val graella = Array(mida) { arrayOfNulls<CasellaDames>(midaGraella()) }
        val caselles = tauler.caselles
        val iterator = caselles.iterator()
        while (iterator.hasNext()) {
            val casella = iterator.next()
            if (casella is CasellaDames) graella[casella.columna][casella.fila] = casella
        }
        graella
    }

    /**
     * Cache per evitar consultes innecessaries i excessives a l'objecte tutorial.
     */
    private var calTutorialCache = true

    override val standardRules: DamesStandardRules = DamesStandardRules.default_()

    /**
     * Coordinates outside the grid give null instead of throwing.
     */
    fun getCasella(columna: Int, fila: Int): CasellaDames? {
        return if (columna < 0 || fila < 0 || columna >= graella.size || fila >= graella[columna].size) {
            null
        } else graella[columna][fila]
    }

    fun singleMovementMustCaptureAll(): Boolean {
        return captureType != CaptureType.none
    }

    /**
     * Caselles saltades al llarg del recorregut del moviment.
     */
    override fun getIntermitges(mov: Moviment): List<Casella>? {
        val ciclable = mov.casellesRecorregut ?: return null
        return CasellaDames.intermitges(ciclable)
    }

    /**
     * While the capture tip is enabled, the score is just the live piece count, positive for a
     * JugadorVirtual and negative otherwise. If the opponent has no live pieces the score is
     * -100000000. Otherwise the king multiplier is 7 for many, 3 for stopAfterCapture and 1.5 for
     * one.
     */
    override fun heuristicaIndividual(type: PlayerType, torn: Int, propi: Boolean): Float {
        var h = 0f
        val jug = tauler.getJugador(torn) ?: return 0f
        var multiplicadorDama = 1f
        if (calTutorialCapture()) {
            val p = quantesVives(jug).toFloat()
            return if (jug is JugadorVirtual) p else -p
        } else if (quantesFalten(jug) == 0) {
            return -100000000f
        } else {
            when (kingMoveType) {
                ControladorDames.KingMoveType.many -> multiplicadorDama = 7f
                ControladorDames.KingMoveType.stopAfterCapture -> multiplicadorDama = 3f
                else -> multiplicadorDama = 1.5f
            }

        }

        // Each piece scores 1, plus 0.12 for each direction facing the edge and 0.15 for each
        // direction with an adjacent own piece. Directions tagged with the player's own torn are
        // skipped.
        for (fitxa in jug.fitxes) {
            if (fitxa.casella !is CasellaDames && fitxa.casella !is CasellaDamesSortida) continue

            var casellaJuga = 1f

            for (i in CasellaDames.Direccio.values()) {
                if (i.torn == torn) continue
                val contigua = (fitxa.casella as CasellaDames).casellaSeguent(i)
                val val1: Float
                if (contigua == null) {
                    // Vora del tauler
                    val1 = 0.12f
                } else {
                    if (contigua.fitxes.isEmpty()) continue
                    val seg = contigua.fitxes[0].jugador!!
                    if (seg.torn != torn) continue
                    // Fitxa pròpia al costat
                    val1 = 0.15f
                }
                casellaJuga += val1
            }

            // Kings are multiplied by the king factor; a man within 3 rows of crowning gains (4 -
            // rows) * 0.01 * factor, which for 1 row under many is 3 * 0.01 * 7 = 0.21.
            if (isReina(fitxa)) {
                casellaJuga *= multiplicadorDama
            } else {
                // Valora la proximitat a la coronació
                val files = (fitxa.casella as CasellaDames).quantesFilesFalten(torn)
                if (files < 4)
                    casellaJuga += ((4 - files) * 0.01 * multiplicadorDama).toFloat()
            }
            h += casellaJuga

        }

        // The accumulated total is returned negated.
        return -h
    }


    enum class CaptureType {
        max, any, none
    }

    /**
     * longMoves is true for many and stopAfterCapture, which lets nomesMouUna allow a king to move
     * several squares.
     */
    enum class KingMoveType(var longMoves: Boolean) {
        one(false), many(true), stopAfterCapture(true)
    }

    enum class NoMovesResult {
        lose, tie, winWhoHasMore
    }

    /**
     * Jugador automàtic que, mentre cal el tutorial de captura, no dispersa i fa una sola volta.
     */
    private inner class AiDamesMovementDelegate(type: PlayerType, voltes: Int, dispersio: Float, maxMovsSegonaVolta: Int) : MinimaxPlayer(type, voltes, dispersio, maxMovsSegonaVolta) {
        /**
         * While the capture tip is enabled the AI uses no dispersion and exactly one volta.
         */
        override fun getDispersioOpen(): Float {
            return if (calTutorialCapture()) 0f else super.getDispersioOpen()
        }

        override fun getVoltesOpen(): Int {
            return (if (calTutorialCapture()) 1 else super.getVoltesOpen())
        }
    }

    /**
     * Reverses the settings chosen in nouComputeMovementDelegate. The IA1 and online settings both
     * map back to TYPE_AUTOMATIC, and only an exact class match is recognised.
     */
    override fun getTipusJugador(delegate: AbstractPlayer): PlayerType {
        if (delegate.javaClass == AiDamesMovementDelegate::class.java) {
            val ai = delegate as AiDamesMovementDelegate
            val voltes = ai.voltes
            val dispersio = ai.dispersio
            return when {
                dispersio == dispersioIA3 && voltes == voltesIA3 -> PlayerType.TYPE_IA3
                dispersio == dispersioIA2 && voltes == voltesIA2 -> PlayerType.TYPE_IA2
                else -> PlayerType.TYPE_AUTOMATIC
            }
        } else {
            return PlayerType.TYPE_AUTOMATIC
        }

    }

    /**
     * Online uses dispersion 0.8 with 0 voltes, and any type not listed gets the IA3 settings;
     * maxMovsSegonaVolta is always 0.
     */
    override fun nouComputeMovementDelegate(type: PlayerType): AbstractPlayer {
        val dispersio: Float
        val voltes: Int
        when (type) {
            PlayerType.TYPE_ONLINE -> {
                dispersio = 0.8f
                voltes = 0
            }
            PlayerType.TYPE_AUTOMATIC, PlayerType.TYPE_IA1 -> {
                dispersio = dispersioIA1
                voltes = voltesIA1
            }
            PlayerType.TYPE_IA2 -> {
                dispersio = dispersioIA2
                voltes = voltesIA2
            }
            else -> {
                dispersio = dispersioIA3
                voltes = voltesIA3
            }
        }
        return AiDamesMovementDelegate(type, voltes, dispersio, 0)
    }

    companion object {

        /**
         * A lower dispersion pairs with more voltes as the AI level rises from IA1 to IA3.
         */
        private const val dispersioIA1 = 0.4f
        private const val dispersioIA2 = 0.2f
        private const val dispersioIA3 = 0.01f
        private const val voltesIA1 = 0
        private const val voltesIA2 = 1
        private const val voltesIA3 = 2
    }
}
