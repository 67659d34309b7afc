/*
 * Shows Reversi tutorial tips as the game moves on, each one gated by isTipEnabled and queued
 * through addTip with a delay in milliseconds. Tips come in at game start (the opening cells), at
 * each new human turn (the objective) and when a piece view is shown (enclosing, edge and corner
 * moves). The edge and corner tips also appear after a virtual player's move. After any tip
 * finishes, the enclosing-move tip is tried again.
 */
package tutorial

import app.board.FloatPoint
import app.board.PieceView
import texts.LocaleTexts
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.CasellaReversi
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.ControladorReversi
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import cat.minkusoft.parxis.R
import tips.TipEvent

class ReversiTutorial : BoardTutorialBase() {
    /**
     * Turn number last handled by faseCanviada, so the objective tip is offered only once per
     * change of turn.
     */
    private var lastTurn: Int = 0
    override fun tipValues(): Array<ReversiTip> = ReversiTip.values()

    override fun show(fitxaW: PieceView) {
        val jugador = controlador!!.jugadorActual
        // The enclosing-move tip is tried before the virtual-player check, so it is also offered
        // during a virtual player's turn.
        showBoundingTip()
        if (jugador is JugadorVirtual) {
            return
        }

        // The edge tip takes priority: when an edge move exists it is shown and the method
        // returns, so the corner tip waits for a later call.
        if (isTipEnabled(ReversiTip.CostatBo)) {
            val posibleCostat = jugador!!.lazyMovimentsPossibles().firstOrNull {
                (it.casellaDesti as CasellaReversi).posicio == CasellaReversi.PosicioCasellaReversi.Costat
            }
            posibleCostat?.let {
                val casellaCostat = it.casellaDesti as CasellaReversi
                showEdgeTip(casellaCostat, 400)
                return
            }
        }
        if (isTipEnabled(ReversiTip.CantonadaBona)) {
            val posibleCantonada = jugador!!.lazyMovimentsPossibles().firstOrNull {
                (it.casellaDesti as CasellaReversi).posicio == CasellaReversi.PosicioCasellaReversi.Cantonada
            }
            posibleCantonada?.let { movimentCantonada ->
                val cantonada = movimentCantonada.casellaDesti as CasellaReversi
                showCornerTip(cantonada, 400)
            }
        }
    }

    private fun showCornerTip(casella: Casella, delay: Int) {
        val controller = taulerWrapper!!
        val casellaPosition = controller.getCasellaScreenPosition(casella)
        val resId = R.string.tutorial_reversi_corners
        val tipView = HighlightTip(
            board.context,
            board,
            casellaPosition,
            tipRadius(),
            LocaleTexts.getString(resId)
        )
        addTip(tipView, delay, ReversiTip.CantonadaBona)
    }

    private fun showEdgeTip(casella: Casella, delay: Int) {
        val controller = taulerWrapper!!
        val casellaPosition = controller.getCasellaScreenPosition(casella)
        val resId =  R.string.tutorial_reversi_edges
        val tipView = HighlightTip(
            board.context,
            board,
            casellaPosition,
            tipRadius(),
            LocaleTexts.getString(resId)
        )
        addTip(tipView, delay, ReversiTip.CostatBo)
    }

    private fun showBoundingTip() {
        if (isTipEnabled(ReversiTip.TirarEnvoltant)) {
            val movimentsPossibles = controlador!!.jugadorActual?.lazyMovimentsPossibles()
                // Returns when there is no current player or it has no possible moves.
                if (movimentsPossibles.isNullOrEmpty()) return

                val controller = controlador as ControladorReversi
                // Falls back to the first move when no move encloses east or west.
                var movimentPossible = movimentsPossibles.first()
                // The last move that also encloses horizontally is shown
                movimentsPossibles.forEach {
                    if (controller.altreExtremMoviment(it, ControladorReversi.Direccio.E) != null ||
                        controller.altreExtremMoviment(it, ControladorReversi.Direccio.O) != null
                    ) {
                        movimentPossible = it
                    }
                }
                val casella = movimentPossible.casellaDesti as CasellaReversi
                // The other end is looked up with no direction here, so the path runs from that
                // enclosing cell to the destination cell.
                val altreCasella = controller.altreExtremMoviment(movimentPossible) as CasellaReversi
                val tipView1 = PathTip(
                    board.context,
                    board,
                    taulerWrapper!!.getCasellaScreenPosition(altreCasella),
                    taulerWrapper!!.getCasellaScreenPosition(casella),
                    tipRadius(),
                    LocaleTexts.getString(R.string.tutorial_reversi_bounding)
                )
                addTip(tipView1, 200, ReversiTip.TirarEnvoltant)
        }
    }

    override fun faseCanviada(fase: Controlador.Fases) {
        val jugador = controlador!!.jugadorActual!!
        // Phase changes within the same turn are ignored; lastTurn is updated before the
        // virtual-player check, so a virtual turn is still marked as handled.
        if (jugador.torn == lastTurn) {
            return
        }
        lastTurn = jugador.torn
        if (jugador is JugadorVirtual) {
            return
        }
        if (isTipEnabled(ReversiTip.Objectiu)) {
            // The point (0, board height) is the board's bottom-left corner; with radius 0 and the
            // arrow hidden, the text appears without a highlighted cell.
            val position = FloatPoint(0f, board.height.toFloat())
            val tipView = HighlightTip(
                board.context,
                board,
                position,
                0,
                LocaleTexts.getString(R.string.tutorial_reversi_objective)
            )
            tipView.setMostrarFletxa(false)
            addTip(tipView, 400, ReversiTip.Objectiu)
        }

    }

    override fun unaFitxaHaMort(morta: Fitxa) {}

    override fun movimentFet(moviment: Moviment) {
        // Only a virtual player's move triggers these tips, pointing at the edge or corner cell it
        // just took, with a short 10 ms delay; the edge tip again takes priority over the corner
        // tip.
        if (controlador!!.jugadorActual is JugadorVirtual) {
            if (isTipEnabled(ReversiTip.CostatBo)) {
                val casella = moviment.casellaDesti as CasellaReversi
                if (casella.posicio == CasellaReversi.PosicioCasellaReversi.Costat) {
                    showEdgeTip(casella, 10)
                    return
                }
            }
            if (isTipEnabled(ReversiTip.CantonadaBona)) {
                val casella = moviment.casellaDesti as CasellaReversi
                if (casella.posicio == CasellaReversi.PosicioCasellaReversi.Cantonada) {
                    showCornerTip(casella, 10)
                }
            }
        }
    }

    override fun partidaIniciada() {
        // Returns when laidOut reports false, handing this same method over as the block to run.
        if (!laidOut { partidaIniciada() }) return
        if (isTipEnabled(ReversiTip.IniciTauler)) {
            // Any controller that is not a ControladorReversi skips the tip.
            val reversi = controlador as? ControladorReversi ?: return
            val posiciones = reversi.casellesInici(0).map { taulerWrapper!!.getCasellaScreenPosition(it) }

            // The centre is the mean of the opening cells' screen positions, e.g. cells at x 100
            // and 140 give x 120.
            val center = FloatPoint(
                posiciones.map { it.x }.average().toFloat(),
                posiciones.map { it.y }.average().toFloat()
            )

            val tipView = HighlightTip(
                board.context, board, center, (tipRadius() * 2.1f).toInt(),
                LocaleTexts.getString(R.string.tutorial_reversi_start)
            )

            addTip(tipView, 200, ReversiTip.IniciTauler)
        }
    }

    override fun onTipFinished(tipFinalitzat: TipEvent) {
        // Each finished tip is followed by a new try at the enclosing-move tip, which returns at
        // once when that tip is disabled.
        showBoundingTip()
    }

    override fun sizeRatio(): Float = .1f

    enum class ReversiTip {
        IniciTauler,
        TirarEnvoltant,
        Objectiu,
        CostatBo,
        CantonadaBona;

        /**
         * Gives a prefixed name, for example REVERSI_TIPS_CostatBo for CostatBo.
         */
        override fun toString(): String {
            return "REVERSI_TIPS_$name"
        }

    }
}
