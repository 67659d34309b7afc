/*
 * Keeps a shadow view of the selected piece and derives from that piece's lazy move list what the
 * touch code needs: destination cells, their on-screen points, nearest-point markers and the
 * single available move. Setting a piece resets the previous piece's view to Normal, marks the new
 * one as Creu or Apretada, posts the matching prompt to the controller and updates the pause time.
 * Queries with no piece or no destinations fall back to an empty list, null or a point at (-1000,
 * -1000).
 */
package app.board;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.FitxaNeutra;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.MovimentFitxaList;
import cat.minkusoft.jocstauler.model.controlador.Controlador;

import java.util.ArrayList;
import java.util.List;

import app.boardgames.resources.GameMessage;

/**
 * Ombra de la peça seleccionada, que indica els seus moviments possibles.
 */
public final class PieceShadow extends PieceView {

    public PieceShadow(BoardViewController tauler) {
        super(tauler, null, 2, null);
    }

    /**
     * Always Ombra, whatever setState stores.
     */
    @Override
    public ViewState getState() {
        return ViewState.Ombra;
    }
    /**
     * The shadow is drawn at its piece's first destination; getPiecePosition uses the inherited
     * computation for the piece's own spot.
     */
    @Override
    public FloatPoint computeTarget() {

        return getDestination();
    }

    @Override
    public void setState(ViewState value) {
        super.setState(value);
    }

    @Override
    public Fitxa getPiece() { return super.getPiece(); }

    @Override
    public void setPiece(Fitxa value) {

        // Setting the same piece again returns early, so its messages and states aren't repeated.
        if (value == getPiece()) return;
        if (super.getPiece() != null) {

            PieceView view = (PieceView)getBoard().getFitxaViewMap().get(super.getPiece());
            if(view!=null) view.setState(ViewState.Normal);
        }
        if (value == null) {

            // With no new piece, the move prompt appears only when the game hasn't finished, the
            // board view isn't ready and no animator is mid-move on a cell.
            if (getBoard().getTauler().getControlador().getFaseActual() != Controlador.Fases.haAcabat && !getBoard().getBoardView().isReady()) {
                // mostram el missatge només si no s'haguès d'estar movent cap fitxa.
                if (getBoard().getFitxaAnimator() != null) {

                    if ((getBoard().getFitxaAnimator()).getCurrentCasella() == null)
                        getBoard().getTauler().getControlador().missatgeMou();

                } else getBoard().getTauler().getControlador().missatgeMou();
            }

        } else if (!value.lazyMoviments().teDestins()) {

            // A piece without destinations is marked Creu, and its reason is shown unless the
            // controller selects pieces automatically.
            PieceView view = (PieceView)getBoard().getFitxaViewMap().get(value);
            if(view!=null) view.setState(ViewState.Creu);

            if (value.lazyMoviments().teMotiu() && !getBoard().getTauler().getControlador().seleccionarFitxaAutomaticament())
                getBoard().getTauler().getControlador().addMissatge(value.lazyMoviments().getMotiu(), Controlador.TIPUS_MISSATGE.persona);

        } else {

            // A neutral piece gets the barricade prompt. Otherwise, when auto-selection is off and
            // confirm prompts are on, more than one possible move gives the confirm prompt, while
            // one, none or no player gives the only-one-move prompt.
            if (value instanceof FitxaNeutra)
                getBoard().getTauler().getControlador().addMissatge(GameMessage.msg_barricade_confirm, Controlador.TIPUS_MISSATGE.persona);

            else if (!getBoard().getTauler().getControlador().seleccionarFitxaAutomaticament() && getBoard().getTauler().getControlador().showMsgConfirmMove()) {
                Jugador j = value.getJugador();
                if (j!=null) {
                    List<Moviment> moviments = j.lazyMovimentsPossibles();
                    if (moviments != null && moviments.size() > 1) {
                        getBoard().getTauler().getControlador().addMissatge(GameMessage.msg_move_confirm, Controlador.TIPUS_MISSATGE.persona);
                    } else {
                        getBoard().getTauler().getControlador().addMissatge(GameMessage.msg_only_one_move, Controlador.TIPUS_MISSATGE.persona);
                    }
                } else {
                    getBoard().getTauler().getControlador().addMissatge(GameMessage.msg_only_one_move, Controlador.TIPUS_MISSATGE.persona);
                }
            }


            PieceView view = (PieceView)getBoard().getFitxaViewMap().get(value);
            if(view!=null) view.setState(ViewState.Apretada);
        }
        // Stored only after the view states and messages are set, then followed by a pause-time
        // update.
        super.setPiece(value);

        getBoard().updatePauseTime();
    }

    public final List<Casella> getDestinationCells() {
        List<Casella> cel;
        if (getPiece() == null) {

            cel = new ArrayList<>();
        }
        else {

            Fitxa fItem0 = getPiece();
            return fItem0.lazyMoviments().casellesPerPintarDesti();
        }

        return cel;
    }

    public final MovimentFitxaList getMovimentList() {
        MovimentFitxaList it;
        if (getPiece() == null) {
            it = null;
        }
        else {

            Fitxa fItem0 = getPiece();
            it = fItem0.lazyMoviments();
        }

        return it;
    }

    /**
     * Only destinations in the piece's move list get a real point, computed from the cell's
     * current piece count n as computePosition(n + 1, n, true), e.g. (3, 2, true) for a cell
     * holding 2 pieces; anything else yields (-1000, -1000).
     */
    public final FloatPoint getDestinationPoint(Casella dest) {

        if (dest != null && getPiece() != null) {

            Fitxa fItem0 = getPiece();
            if (fItem0.lazyMoviments().containsCasellaDesti(dest)) {

                int num = dest.getFitxes().size();
                CasellaSlots value = (CasellaSlots)getBoard().getCasellaViewMap().get(dest);
                return ((CasellaSlots)value).computePosition(num + 1, num, true);
            }
        }

        return new FloatPoint(-1000.0F, -1000.0F);
    }

    /**
     * First entry of getDestinationPoints(false); with no piece or no destinations, that entry is
     * the (-1000, -1000) point.
     */
    public final FloatPoint getDestination() {return (FloatPoint)this.getDestinationPoints(false).get(0);}

    public final FloatPoint getPiecePosition() {
        return super.computeTarget();
    }

    /**
     * One point per destination cell, in the move list's order. withOffset adds after each a
     * second slot point from computePositionDefaults when the cell has a view and the result isn't
     * null, so 2 destinations can give up to 4 points.
     */
    public final List<FloatPoint> getDestinationPoints(boolean withOffset) {
        ArrayList<FloatPoint> it = new ArrayList<>();
        if (getPiece() != null) {
            Fitxa fItem0 = getPiece();
            if (fItem0.lazyMoviments().teDestins()) {
                fItem0 = getPiece();

                for (Casella dest : fItem0.lazyMoviments().casellesPerPintarDesti()) {
                    it.add(getDestinationPoint(dest));
                    if (withOffset) {
                        CasellaSlots value = (CasellaSlots)getBoard().getCasellaViewMap().get(dest);
                        if (value != null) {
                            FloatPoint point = CasellaSlots.computePositionDefaults(value, 0, 0, false, 4, null);
                            if (point != null)
                                it.add(point);
                        }
                    }
                }

                return it;
            }
        }

        it.add(new FloatPoint(-1000.0F, -1000.0F));
        return it;
    }

    /**
     * Pairs each destination point with a second point: the cell's own position when
     * afegirPuntPrincipalAlDestiPair holds, else the position of casellaSeleccioSecundaria if it
     * has a view. Both branches use segment mode, and a null second point makes the marker measure
     * to the destination alone.
     */
    public final ArrayList<NearestPoint> getDestinationMarkers() {

        ArrayList<NearestPoint> it = new ArrayList<>(1);
        if (getPiece() != null) {

            Fitxa fItem0 = getPiece();
            if (fItem0.lazyMoviments().teDestins()) {

                fItem0 = getPiece();

                for (Casella dest : fItem0.lazyMoviments().casellesPerPintarDesti()) {
                    FloatPoint d = null;
                    if (dest.afegirPuntPrincipalAlDestiPair()) {
                        CasellaSlots slots = (CasellaSlots)getBoard().getCasellaViewMap().get(dest);
                        d = slots!=null?slots.getPosition():null;
                        it.add(new NearestPoint(getDestinationPoint(dest), d));
                    } else {

                        Casella dest_ = dest.casellaSeleccioSecundaria();
                        if (dest_ != null) {
                            CasellaSlots slots = (CasellaSlots)getBoard().getCasellaViewMap().get(dest_);
                            if (slots != null) {
                                d = slots.getPosition();
                            }
                        }

                        it.add(new NearestPoint(getDestinationPoint(dest), d, true));
                    }
                }

                return it;
            }
        }

        it.add(new NearestPoint(new FloatPoint(-1000.0F, -1000.0F), null));
        return it;
    }

    /**
     * Retorna l'únic moviment de la peça seleccionada, si només en té un.
     *
     * @return el moviment, o null si no n'hi ha exactament un.
     */
    public final Moviment getSingleMove() {
        // Read by BoardTouchHandler.canDragPiece; null unless the piece has destinations and
        // exactly one move.
        if (getPiece() != null) {

            Fitxa fItem0 = getPiece();
            if (fItem0.lazyMoviments().teDestins()) {
                fItem0 = getPiece();
                if (fItem0.lazyMoviments().size() == 1) {
                    fItem0 = getPiece();
                    return fItem0.lazyMoviments().get(0);
                }
            }
        }
       return null;
    }

    /**
     * Clears the piece through the inherited setter and skips this class's override, so no view
     * states reset, no prompts appear and the pause time isn't updated.
     */
    public final void deselect() {
        super.setPiece(null);
    }

}
