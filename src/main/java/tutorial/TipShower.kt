package tutorial

import app.board.BoardView
import app.board.PieceView
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador

/**
 * Hook through which a board's tutorial follows the game: the controller reports its events, and
 * the board asks it before confirming a move and when a piece is touched. The tutorials override
 * the events they show tips for.
 */
abstract class TipShower {
    var boardView: BoardView? = null
        private set
    var activity: Any? = null
        private set
    private var active = false

    /** The controller of the board the tips are attached to. */
    val controller: Controlador?
        get() = boardView?.taulerWraper?.tauler?.controlador

    open fun attach(boardView: BoardView, activity: Any?, recuperat: Boolean) {
        this.boardView = boardView
        this.activity = activity
        active = true
    }

    open fun isActive() = active

    fun isTutorialActive() = isActive()

    open fun movimentFet(m: Moviment) {}

    open fun unaFitxaHaMort(fitxa: Fitxa) {}

    open fun faseCanviada(fase: Controlador.Fases) {}

    open fun partidaIniciada() {}

    open fun movimentNecessitaConfirmarMarcat(m: Moviment) {}

    /** False keeps a move selected by one tap from being confirmed. */
    open fun canConfirm(m: Moviment) = true

    open fun show(pieceView: PieceView) {}
}
