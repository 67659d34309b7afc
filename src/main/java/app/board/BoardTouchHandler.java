/*
 * Turns board touches and swipes into piece selection, move previews and dice clicks, and hands
 * the work to a MovementSelectionController. In onTouch, action 0 stores the press point and
 * selects the nearest piece. Action 2 flags the gesture as moved once it leaves the touch radius.
 * Action 1 either previews a drop or refreshes the selection. A PieceShadow follows the selected
 * piece and supplies the destination and single move that onSwipe checks. The selected, moved,
 * downX and downY fields carry state from one call of a gesture to the next.
 */
package app.board;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.MovimentFitxaList;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;

import java.util.List;

import app.bridge.OptionsFacade;

/**
 * Gestiona la lògica d'interacció de l'usuari amb el tauler abans de delegar
 * en els controladors del cos del joc.
 */
public final class BoardTouchHandler {
    private PieceView selected;
    private final MovementSelectionController boardController;
    private boolean moved;
    private float downX = -1.0F;
    private float downY = -1.0F;
    private final PieceShadow shadow;

    public BoardTouchHandler(MovementSelectionController tc) {
        this.boardController = tc;
        this.shadow = new PieceShadow(tc.getViewController());
    }

    /**
     * Previews the move ending in the cell under (x, y) only when drop-at-destination is on, a
     * piece is selected, the point lies inside that cell and a move list is highlighted; any other
     * case just refreshes the selection.
     */
    private final void moveToCell(float x, float y) {
        if ((this.isInteractionEnabled() && this.selected != null) == false) {
            this.boardController.refreshSelection();
        } else {
            Casella cel = this.boardController.findNearestCasella(x, y);
            if (cel != null && this.boardController.isInsideCasella(x, y,
                    cel) && this.boardController.getViewController().getMovimentHighlighter()
                                                .getMovimentList() != null) {
                MovementSelectionController controller = this.boardController;
                MovimentFitxaList moves = controller.getViewController().getMovimentHighlighter()
                                             .getMovimentList();
                controller.showMovement(moves != null ? moves.getMoveWithCasellaFinal(cel) : null);
            } else {
                this.boardController.refreshSelection();
            }
        }
    }

    /**
     * Radians from Math.atan2, between -π and π; e.g. (0,0) to (1,1) gives about 0.785.
     */
    private final double angleBetween(FloatPoint pt1, FloatPoint pt2) {
        float dX = pt2.getX() - pt1.getX();
        float dY = pt2.getY() - pt1.getY();
        return Math.atan2((double) dY, (double) dX);
    }

    private final float distanceTo(DiceManager dau, float x, float y) {
        return (float)Math.sqrt(Math.pow(x - dau.getPositionX(), 2.0) + Math.pow(y - dau.getPositionY(), 2.0));
    }

    /**
     * Null clears the shadow and refreshes the selection; otherwise the shadow takes the piece,
     * which updates piece view states and messages, and the controller selects it only under free
     * movement or drop-at-destination.
     */
    private final void setSelected(PieceView fv) {
        this.selected = fv;
        if (this.selected == null) {
            this.shadow.deselect();
            this.boardController.refreshSelection();
        } else {
            this.shadow.setPiece(this.selected.getPiece());
            if (this.canMoveFreely() || this.isInteractionEnabled()) {
                this.boardController.selectPiece(this.selected);
            }

        }
    }

    private final boolean isInteractionEnabled() {
        return OptionsFacade.INSTANCE.isDropAtDestination();
    }

    /**
     * A highlighted list with 2 or more moves always returns false; otherwise the fling-select
     * option decides.
     */
    private final boolean canMoveFreely() {
        if (this.boardController.getViewController().getMovimentHighlighter().getMovimentList() != null) {
            MovimentFitxaList moves = this.boardController.getViewController().getMovimentHighlighter().getMovimentList();
            if (moves.size() > 1) {
                return false;
            }
        }

        return OptionsFacade.INSTANCE.isFlingSelect();
    }

    /**
     * Requires free movement and a shadow piece that can move and has exactly one move.
     */
    private final boolean canDragPiece() {
        if (this.canMoveFreely() && this.shadow.getPiece() != null) {
            Fitxa piece = this.shadow.getPiece();
            if (piece.potMoures()) {
                return this.shadow.getSingleMove() != null;
            }
        }

        return false;
    }

    public final void clearSelection() {
        this.selected = null;
    }

    public final boolean isMoved() {
        return this.moved;
    }

    /**
     * Always returns false. Acts only when the length of the (distX, distY) vector exceeds 400:
     * (300, 300) gives about 424 and passes, while (200, 300) gives about 361 and does not.
     */
    public final boolean onSwipe(float pos_x, float pos_y, float x1, float y1, float distX, float distY) {
        if (this.canDragPiece() && (float)Math.sqrt(Math.pow((double)distX, 2.0) + Math.pow((double)distY, 2.0)) > (float)400) {
            double angSwipe = this.angleBetween(new FloatPoint(pos_x, pos_y), new FloatPoint(x1, y1));
            double angPiece = this.angleBetween(this.shadow.getPiecePosition(), this.shadow.getDestination());
            Casella seguent = null;
            Fitxa piece = this.shadow.getPiece();
            Casella cel = piece.getCasella();
            if (cel != null) {
                seguent = cel.getSeguent(this.boardController.getViewController().getTauler().getControlador().getJugadorActual());
            }

            // angle cap a la casella següent, o el de la peça si no n'hi ha
            double agSeg = angPiece;
            if (seguent != null) {
                CasellaSlots sv = (CasellaSlots)this.boardController.getViewController().getCasellaViewMap().get(cel);
                FloatPoint pa = ((CasellaSlots)sv).getPosition();
                sv = (CasellaSlots)this.boardController.getViewController().getCasellaViewMap().get(seguent);
                agSeg = this.angleBetween(pa, ((CasellaSlots)sv).getPosition());
            }

            // Accepts the swipe when its angle is within 1 radian of the piece-to-destination or
            // cell-to-next-cell direction; a swipe at 0.2 against 0.9 differs by 0.7 and passes.
            // The previewed move is the highlighter's single move.
            if (Math.abs(agSeg - angSwipe) < (double)1.0F || Math.abs(angPiece - angSwipe) < (double)1.0F) {
                this.boardController.selectPiece(this.shadow);
                MovementSelectionController controller = this.boardController;
                Moviment move = controller.getViewController().getMovimentHighlighter().getSingleMove();
                controller.showMovement(move);
            }
        }

        return false;
    }

    /**
     * Returns true only if the game isn't paused, dice views exist and y is not negative, whether
     * or not any branch acted.
     */
    public final boolean onTouch(int ev_action, float x, float y) {
        Controlador ctrl = this.boardController.getViewController().getTauler().getControlador();
        boolean handled = false;

        if (!ctrl.isPausat() && this.boardController.getViewController().getDauViews() != null) {
            if (!(ctrl.getJugadorActual() instanceof JugadorVirtual)
                    && !this.boardController.getViewController().getNoMovesPossible()) {

                if (this.boardController.getViewController().canMoveFitxa()) {

                    switch(ev_action) {
                        case 0:
                            this.downX = x;
                            this.downY = y;
                            this.boardController.getViewController().requestRepaint();
                            this.setSelected(this.boardController.findNearestFitxa(x, y));
                            this.moved = false;
                            break;
                        case 1:
                            if (this.moved) {
                                this.moveToCell(x, y);
                            } else {
                                this.boardController.refreshSelection();
                            }
                            break;
                        case 2:
                            // touchRadiusSq is already squared, so no square root is needed; with
                            // a radius of 6 (36), a press at (100,100) and a move to (103,104)
                            // give 25 and stay a tap, while (105,105) gives 50.
                            if ((x - this.downX) * (x - this.downX) + (y - this.downY) * (y - this.downY) >= BoardLayer.Companion.getTouchRadiusSq()) {
                                this.moved = true;
                                // Cancels the selection when the zoom is at most 1 or the selected
                                // piece can move; only a zoomed-in view with a free selection
                                // keeps it.
                                if (this.boardController.getBoardView().getZoomActual() <= 1.0F || !this.isSelectionFree()) {
                                    this.boardController.cancelSelection(this.selected == null);
                                }
                            }
                            break;
                    }

                } else if (ctrl.getFaseActual() == Controlador.Fases.esperantDaus && ev_action == 0) {
                    Jugador j = ctrl.getJugadorActual();
                    if (j != null) {
                        List<DiceManager> dauViews = (List<DiceManager>) this.boardController.getViewController().getDauViews();
                        for (DiceManager dau : dauViews) {
                            if (dau.hasDau(j) && this.distanceTo(dau, x, y) <= BoardLayer.Companion.getCellWidth()) {
                                dau.onPlayerDiceClicked(j);
                                break;
                            }
                        }
                    }
                }

                // The break leaves only the inner loop, so in editing mode one press can click one
                // die per player when several lie within a cell width.
                if (ctrl.getEditing() && ev_action == 0) {
                    for (Jugador jugador : ctrl.getTauler().getJugadorsCollection()) {
                        List<DiceManager> dauViews = (List<DiceManager>) this.boardController.getViewController().getDauViews();
                        for (DiceManager dau : dauViews) {
                            if (dau.hasDau(jugador) && this.distanceTo(dau, x, y) <= BoardLayer.Companion.getCellWidth()) {
                                dau.onPlayerDiceClicked(jugador);
                                break;
                            }
                        }
                    }
                }
            } else {
                // A computer player's turn or a turn without moves only flushes the no-moves
                // callback.
                this.boardController.getViewController().flushNoMovesCallback();
            }

            if (y >= 0.0F) {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * False only when a piece is selected and it can move; no selection or an immobile piece
     * counts as free.
     */
    public final boolean isSelectionFree() {
        PieceView view = this.selected;
        if (view != null) {
            Fitxa piece = view.getPiece();
            if (piece.potMoures()) {
                return false;
            }
        }

        return true;
    }

    /**
     * deselect bypasses PieceShadow.setPiece, so no messages appear and no piece view state
     * changes.
     */
    public final void cancelDrag() {
        this.shadow.deselect();
    }
}
