/*
 * Shows tutorial tips for the barricade board by reacting to the game callbacks it overrides from
 * BoardTutorialBase. Each kind of tip is a BarricadeTipType constant. A tip is built only while
 * isTipEnabled reports its kind, and that constant is passed to addTip with the tip. Cells from
 * the controller's tauler become screen points through getTaulerWrapper, and those points go into
 * a PathTip or a HighlightTip with localized text. The piece-selection and phase-change tips are
 * skipped when the current player is a JugadorVirtual.
 */
package tutorial;

import android.content.Context;

import texts.LocaleTexts;
import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.FitxaNeutra;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;
import cat.minkusoft.parxis.R;

import tips.TipEvent;
import app.result.UiScale;
import app.board.FloatPoint;
import app.board.PieceView;

public class BarricadeTips extends BoardTutorialBase {

    /**
     * toString adds a prefix to the constant name, so objectiu becomes BARRICADE_TIPS_objectiu.
     */
    public enum BarricadeTipType {
        objectiu, bifurcacio, movimentBarrera, fitxaCapturada, barrera, confirmarMoviment, sortirAmbQualsevol;

        public String toString() {
            return "BARRICADE_TIPS_" + name();
        }
    }

    @Override
    protected BarricadeTipType[] tipValues() {
        return BarricadeTipType.values();
    }

    @Override
    public void partidaIniciada() {
        // Stops here while laidOut returns false, handing laidOut this method as a callback.
        // Screen positions of cells are only computed after that check passes.
        if (!laidOut(this::partidaIniciada)) return;
        if (this.isTipEnabled(BarricadeTipType.objectiu)) {
            // Uses the next human player when getSeguentHuma finds one, and falls back to the
            // current player when it returns null.
            Jugador j = getControlador().getSeguentHuma();
            if (j == null) {
                j = getControlador().getJugadorActual();
            }
            // Both ends of the path are looked up by the chosen player's turn index: its
            // getCasellaMortes cell and its getCasellaFi cell.
            Casella desti = getControlador().getTauler().getCasellaMortes(j.getTorn());
            Casella desti2 = getControlador().getTauler().getCasellaFi(j.getTorn());
            Context ctx = BaseApp.getApp();
            addTip(new PathTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(desti), getTaulerWrapper().getCasellaScreenPosition(desti2), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_objective)), 400, BarricadeTipType.objectiu);
        }
    }

    @Override
    public void movimentNecessitaConfirmarMarcat(Moviment m) {
        if (this.isTipEnabled(BarricadeTipType.confirmarMoviment)) {
            Context ctx = board.getContext();
            addTip(new HighlightTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(m.getCasellaDesti()), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_reconfirm)), 100, BarricadeTipType.confirmarMoviment);
        }
    }

    @Override
    public void show(PieceView f) {
        Jugador j = getControlador().getJugadorActual();
        if (!(j instanceof JugadorVirtual)) {
            // More than one possible move counts as a fork and gets the bifurcacio tip. Otherwise
            // the barrier tips are tried.
            if (this.isTipEnabled(BarricadeTipType.bifurcacio) && f.getPiece().lazyMoviments().size() > 1) {
                FloatPoint fp1 = null, fp2 = null;
                // Keeps the leftmost and rightmost destination points by screen X, so the double
                // arrow spans the two outer choices. For example, destinations at x=120, 300 and
                // 480 give fp1 at 120 and fp2 at 480. When all X values are equal, the first point
                // seen becomes both ends.
                for (Moviment m : f.getPiece().lazyMoviments()) {
                    FloatPoint fp = getTaulerWrapper().getCasellaScreenPosition(m.getCasellaDesti());
                    if (fp1 == null || fp.getX() < fp1.getX()) {
                        fp1 = fp;
                    }
                    if (fp2 == null || fp.getX() > fp2.getX()) {
                        fp2 = fp;
                    }
                }
                Context ctx = board.getContext();
                PathTip pt = new PathTip(ctx, board, fp1, fp2, tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_choose_path));
                pt.setDoubleArrow(true);
                addTip(pt, 10, BarricadeTipType.bifurcacio);
            } else {
                // The blocking or neutral-piece cell comes first. If there is none and the player
                // holds a neutral piece, the tip highlights the getCasellaMortes(-1) cell instead.
                Casella desti = findBlockingCell(f);
                if (desti != null) {
                    showNeutralTip(desti);
                } else if (j.getFitxaNeutre() != null) {
                    desti = getControlador().getTauler().getCasellaMortes(-1);
                    Context ctx = board.getContext();
                    addTip(new HighlightTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(desti), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_neutral_movement)), UiScale.INSTANCE.getDistanceL(), BarricadeTipType.movimentBarrera);
                }
            }
        }
    }

    /**
     * Returns null while the bifurcacio tip is still enabled, which holds the barrier tips back.
     * Otherwise, with barrera enabled, it prefers camiBloquejat and then the cell of the first
     * FitxaNeutra found among the cells from casellesPerPintarDesti.
     */
    private Casella findBlockingCell(PieceView f) {
        if (isTipEnabled(BarricadeTipType.bifurcacio))
            return null;
        if (isTipEnabled(BarricadeTipType.barrera)) {
            Casella desti = f.getPiece().lazyMoviments().camiBloquejat();
            if (desti != null) {
                return desti;
            }
            for (Casella cas : f.getPiece().lazyMoviments().casellesPerPintarDesti()) {
                for (Fitxa f1 : cas.getFitxes()) {
                    if (f1 instanceof FitxaNeutra) {
                        return f1.getCasella();
                    }
                }
            }
        }
        return null;
    }

    private void showNeutralTip(Casella desti) {
        // unaFitxaHaMort passes null after a FitxaNeutra dies, so the tip falls back to the
        // getCasellaMortes(-1) cell.
        if (desti == null) {
            desti = getControlador().getTauler().getCasellaMortes(-1);
        }
        Context ctx = board.getContext();
        addTip(new HighlightTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(desti), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_neutral_desc)), 10, BarricadeTipType.barrera);
    }

    @Override
    public void faseCanviada(Controlador.Fases f) {
        // Fires only when the phase becomes esperantMoure and the current player is human. It
        // highlights that player's getCasellaMortes cell.
        if (f == Controlador.Fases.esperantMoure && this.isTipEnabled(BarricadeTipType.sortirAmbQualsevol)) {
            Jugador j = getControlador().getJugadorActual();
            if (!(j instanceof JugadorVirtual)) {
                Casella desti = getControlador().getTauler().getCasellaMortes(j.getTorn());
                Context ctx = board.getContext();
                addTip(new HighlightTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(desti), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_sortir_qualsevol)), 10, BarricadeTipType.sortirAmbQualsevol);
            }
        }
    }

    @Override
    public void movimentFet(Moviment m) {
    }

    @Override
    public void unaFitxaHaMort(Fitxa f) {
        // A captured non-neutral piece gets a path from f.getCasella() to its owner's
        // getCasellaMortes cell. A captured FitxaNeutra shows the barrier tip instead, and only
        // while barrera is enabled.
        if (!(f instanceof FitxaNeutra) && this.isTipEnabled(BarricadeTipType.fitxaCapturada)) {
            Casella desti = f.getCasella();
            Casella desti2 = getTaulerWrapper().getTauler().getCasellaMortes(f.getJugador().getTorn());
            Context ctx = board.getContext();
            addTip(new PathTip(ctx, board, getTaulerWrapper().getCasellaScreenPosition(desti), getTaulerWrapper().getCasellaScreenPosition(desti2), tipRadius(), LocaleTexts.getString(R.string.tutorial_barricade_captured_piece)), 10, BarricadeTipType.fitxaCapturada);
        } else if (f instanceof FitxaNeutra && this.isTipEnabled(BarricadeTipType.barrera)) {
            this.showNeutralTip(null);
        }
    }

    @Override
    public void onTipFinished(TipEvent t) {
    }
}
