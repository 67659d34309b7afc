/*
 * Shows tutorial tips for the board run by ControladorXines, drawing OpposedPathsTip overlays made
 * of cell points and arrows. Moves are classified by the number of path cells and by distanceGain,
 * which is the drop in quantesFalten for the mover's turn. When a piece is selected, only the
 * first enabled kind in the order movimentSimple, movimentSalt, saltMultiple, saltContraries is
 * tried. faseCanviada can show the simple-step tip without a selection, and onTipFinished follows
 * a finished tip whose id matches movimentSimple with a jump tip, both at half size.
 */
package tutorial;

import android.content.Context;

import texts.LocaleTexts;
import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaXines;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorXines;
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;
import cat.minkusoft.parxis.R;

import java.util.List;

import tips.TipEvent;
import app.board.PieceView;

public class ChineseTips extends BoardTutorialBase {

    /**
     * toString gives ids such as CHINESE_TIPS_saltMultiple, and onTipFinished compares finished
     * tip ids against this form.
     */
    public enum ChineseTipType {
        recorregutInicial, movimentSimple, movimentSalt, saltMultiple, saltContraries;

        public String toString() {
            return "CHINESE_TIPS_" + name();
        }
    }

    @Override
    protected ChineseTipType[] tipValues() {
        return ChineseTipType.values();
    }

    @Override
    protected float sizeRatio() {
        // A fixed ratio of 6/100 = 0.06, used in place of the base class's value.
        return 6f / 100;
    }


    @Override
    public void partidaIniciada() {
        if (!laidOut(this::partidaIniciada)) return;
        if (this.isTipEnabled(ChineseTipType.recorregutInicial)) {
            Context ctx = BaseApp.getApp();
            // The cast assumes the controller is a ControladorXines; any other controller throws
            // ClassCastException here.
            ControladorXines cx = (ControladorXines) getControlador();
            int torn = firstHumanTurn();
            CasellaXines desti = cx.getStartCentre(torn);
            CasellaXines desti2 = cx.getEndCenter(torn);
            // The objective tip is drawn at 2.5 times the usual radius, so 40 becomes 100. The
            // arrow's second radius is 1.1 times that, which gives 110.
            float radius = tipRadius() * 2.5f;
            OpposedPathsTip optip = new OpposedPathsTip(ctx, board);
            configureTip(optip);

            optip.setText(LocaleTexts.getString(R.string.tutorial_chinese_objective));
            optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(desti).getX(), this.getTaulerWrapper().getCasellaScreenPosition(desti).getY(), radius);
            optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(desti2).getX(), this.getTaulerWrapper().getCasellaScreenPosition(desti2).getY(), radius);
            // One straight arrow runs from the start centre to the end centre of the first human
            // turn.
            optip.addChild(new StraightArrow(ctx, this.getTaulerWrapper().getCasellaScreenPosition(desti), this.getTaulerWrapper().getCasellaScreenPosition(desti2), radius, radius * 1.1f, false));

            this.addTip(optip, 400, ChineseTipType.recorregutInicial);
        }
    }

    /**
     * Returns the turn of the first player, in collection order, that is not a JugadorVirtual, or
     * 0 when every player is virtual.
     */
    private int firstHumanTurn() {
        for (Jugador j : this.getTaulerWrapper().getTauler().getJugadorsCollection()) {
            if (!(j instanceof JugadorVirtual)) {
                return j.getTorn();
            }
        }
        return 0;
    }

    @Override
    public void show(PieceView f) {
        // Because this is an if/else-if chain, only the first enabled kind is tried, even when it
        // finds no matching move. For example, with movimentSimple enabled but no simple step
        // available, no jump tip is shown.
        if (f.getPiece().potMoures()) {
            if (this.isTipEnabled(ChineseTipType.movimentSimple)) {
                for (Moviment m : f.getPiece().lazyMoviments()) {
                    if (isSimpleStep(m)) {
                        this.showSimpleTip(f, 1f);
                        return;
                    }
                }
            }
            else if (this.isTipEnabled(ChineseTipType.movimentSalt)) {
                for (Moviment m : f.getPiece().lazyMoviments()) {
                    if (isJumpMove(m)) {
                        this.showJumpTip(f.getPiece(), m, 1f);
                        return;
                    }
                }
            }
            else if (this.isTipEnabled(ChineseTipType.saltMultiple)) {
                // Chooses the move with more than two path cells and the largest distanceGain
                // above 2. mx starts at 2, so a gain of 2 or less never qualifies, and a tie keeps
                // the earlier move. For example, gains of 3, 5 and 5 select the second move.
                Moviment bm = null;
                int mx = 2;
                for (Moviment m : f.getPiece().lazyMoviments()) {
                    if (m.getCasellesRecorregut().size() > 2 && distanceGain(m) > mx) {
                        mx = distanceGain(m);
                        bm = m;
                    }
                }
                if (bm != null) {
                    OpposedPathsTip tip = this.buildRouteTip(bm, R.string.tutorial_chinese_multiple, 1f);
                    this.addTip(tip, 0, ChineseTipType.saltMultiple);
                }
            }
            else if (this.isTipEnabled(ChineseTipType.saltContraries)) {
                // Looks for a move that is not a simple step and whose path hops over a cell
                // holding another player's piece. intermitja gives the cell between two
                // consecutive path cells, and null means there is none.
                Moviment bm = null;
                CasellaXines bcas = null;
                int mx = 0;
                // the previous cell is reset at the start of each movement
                Casella anterior = null;
                for (Moviment m : f.getPiece().lazyMoviments()) {
                    anterior = null;
                    if (!this.isSimpleStep(m)) {
                        for (Casella desti : m.getCasellesRecorregut()) {
                            // The previous cell is reset between moves, so only consecutive cells
                            // of this move are paired.
                            if (anterior != null) {
                                CasellaXines cas = ((CasellaXines) anterior).intermitja(desti);
                                // Only the first piece on the jumped cell is checked, and it must
                                // belong to a different player than the selected piece.
                                if (cas != null && !cas.getFitxes().isEmpty() && cas.getFitxes().get(0).getJugador() != f.getPiece().getJugador()) {
                                    int dg = distanceGain(m);
                                    // The first match is always taken; a later one replaces it
                                    // only with a strictly larger distanceGain. The break ends the
                                    // scan of this move's path after its first qualifying hop.
                                    if (bcas == null || dg > mx) {
                                        bm = m;
                                        bcas = cas;
                                        mx = dg;
                                        break;
                                    }
                                }
                            }
                            anterior = desti;
                        }
                    }
                }
                if (bcas != null) {
                    OpposedPathsTip tip = this.buildRouteTip(bm, R.string.tutorial_chinese_jump_others, 0.9f);
                    // The jumped cell is added at the full tipRadius, while the route points use
                    // 0.9 of it.
                    tip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(bcas).getX(), this.getTaulerWrapper().getCasellaScreenPosition(bcas).getY(), this.tipRadius());
                    this.addTip(tip, 0, ChineseTipType.saltContraries);
                }
            }
        }
    }

    /**
     * Adds one point per path cell and an ArcArrow between each consecutive pair, all at tipRadius
     * times alpha. For example, a path of 3 cells gives 3 points and 2 arrows. A null move yields
     * a tip with text but no points.
     */
    private OpposedPathsTip buildRouteTip(Moviment m, int text, float alpha) {
        float radius = tipRadius() * alpha;
        Context ctx = BaseApp.getApp();
        OpposedPathsTip tip = new OpposedPathsTip(ctx, board);
        configureTip(tip);
        tip.setText(LocaleTexts.getString(text));
        if (m != null) {
            Casella anterior = null;
            for (Casella desti : m.getCasellesRecorregut()) {
                tip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(desti).getX(), this.getTaulerWrapper().getCasellaScreenPosition(desti).getY(), radius);
                if (anterior != null) {
                    tip.addChild(new ArcArrow(ctx, this.getTaulerWrapper().getCasellaScreenPosition(anterior), this.getTaulerWrapper().getCasellaScreenPosition(desti), radius, radius, 120, 1f, false));
                }
                anterior = desti;
            }
        }
        return tip;
    }

    /**
     * A simple step has at most two path cells, a distanceGain from -1 to 1, and a destination
     * found in the start cell's casellesContigues. The size check returns early for longer routes.
     * For example, a gain of 1 to a neighbouring cell counts, but the same gain to a non-adjacent
     * cell does not.
     */
    private boolean isSimpleStep(Moviment m) {
        boolean result = false;
        if (m.getCasellesRecorregut().size() > 2) {
            return false;
        }
        int dist = distanceGain(m);
        if (dist <= 1 && dist >= -1) {
            CasellaXines ini = (CasellaXines) m.getCasellesRecorregut().get(0);
            CasellaXines fi = (CasellaXines) m.getCasellaDesti();
            for (CasellaXines cas : ini.casellesContigues()) {
                if (cas == fi) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Since dist is an int, dist > 1 && dist <= 2 means a gain of exactly 2, and the path must
     * have exactly two cells.
     */
    private boolean isJumpMove(Moviment m) {
        int dist = distanceGain(m);
        return m.getCasellesRecorregut().size() == 2 && dist > 1 && dist <= 2;
    }


    /**
     * The gain is quantesFalten at the piece's current cell minus quantesFalten at the
     * destination, both for the mover's turn. For example, 7 and 5 give 2, and the result is
     * negative when the destination's count is higher.
     */
    private int distanceGain(Moviment m) {
        int t = m.getFitxaAMoure().getJugador().getTorn();
        return m.getFitxaAMoure().getCasella().quantesFalten(t) - m.getCasellaDesti().quantesFalten(t);
    }

    @Override
    public void faseCanviada(Controlador.Fases f) {
        // Scans the piece views of every player for one with a simple step. The first found is
        // kept, but any later one standing next to the end centre of its opposite turn replaces
        // it, so the last such piece wins.
        if (f == Controlador.Fases.esperantMoure && !(this.getTaulerWrapper().getTauler().getControlador().getJugadorActual() instanceof JugadorVirtual) && this.isTipEnabled(ChineseTipType.movimentSimple)) {
            ControladorXines cxines = (ControladorXines) getControlador();
            PieceView bf = null;
            for (PieceView fi : this.getTaulerWrapper().getFitxaViewMap().values()) {
                CasellaXines finalCas = cxines.getEndCenter(cxines.tornContrari(fi.getPiece().getJugador().getTorn()));
                for (Moviment m : fi.getPiece().lazyMoviments()) {
                    if (this.isSimpleStep(m) && (bf == null || finalCas.casellesContigues().contains(fi.getPiece().getCasella()))) {
                        bf = fi;
                    }
                }
            }
            if (bf != null) {
                this.showSimpleTip(bf, 0.5f);
            }
        }
    }

    private void showSimpleTip(PieceView f, float alpha) {
        Context ctx = BaseApp.getApp();
        float radius = tipRadius() * alpha;
        OpposedPathsTip optip = new OpposedPathsTip(ctx, board);
        configureTip(optip);
        optip.setTipId("simple");
        optip.setText(LocaleTexts.getString(R.string.tutorial_chinese_simple));
        // The piece's own cell is circled at 1.2 times the radius, and each simple-step
        // destination then gets a point at the plain radius.
        optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(f.getPiece().getCasella()).getX(), this.getTaulerWrapper().getCasellaScreenPosition(f.getPiece().getCasella()).getY(), radius * 1.2f);

        for (Moviment m : f.getPiece().lazyMoviments()) {
            if (this.isSimpleStep(m)) {
                optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(m.getCasellaDesti()).getX(), this.getTaulerWrapper().getCasellaScreenPosition(m.getCasellaDesti()).getY(), radius);
            }
        }
        this.addTip(optip, 0, ChineseTipType.movimentSimple);
    }

    private void showJumpTip(Fitxa f, Moviment m, float alpha) {
        Context ctx = BaseApp.getApp();
        float radius = tipRadius() * alpha;
        OpposedPathsTip optip = new OpposedPathsTip(ctx, board);
        configureTip(optip);
        optip.setText(LocaleTexts.getString(R.string.tutorial_chinese_simple_jump));
        optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(f.getCasella()).getX(), this.getTaulerWrapper().getCasellaScreenPosition(f.getCasella()).getY(), radius * 1.2f);

        // Every move of the piece gets an ArcArrow and, where intermitja finds a middle cell, a
        // point at 0.8 of the radius. Only jump destinations get their own point.
        for (Moviment mo : f.lazyMoviments()) {
            if (this.isJumpMove(mo)) {
                optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(mo.getCasellaDesti()).getX(), this.getTaulerWrapper().getCasellaScreenPosition(mo.getCasellaDesti()).getY(), radius);
            }
            CasellaXines cas = ((CasellaXines) f.getCasella()).intermitja(mo.getCasellaDesti());
            if (cas != null) {
                optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(cas).getX(), this.getTaulerWrapper().getCasellaScreenPosition(cas).getY(), radius * 0.8f);
            }
            optip.addChild(new ArcArrow(ctx, this.getTaulerWrapper().getCasellaScreenPosition(f.getCasella()), this.getTaulerWrapper().getCasellaScreenPosition(mo.getCasellaDesti()), radius, radius, 90, 1f, false));
        }
        this.addTip(optip, 0, ChineseTipType.movimentSalt);
    }

    @Override
    public void movimentFet(Moviment m) {

    }

    @Override
    public void unaFitxaHaMort(Fitxa f) {

    }

    @Override
    public void onTipFinished(TipEvent t) {
        // Runs only when the finished tip's id equals movimentSimple's string, a human is to move
        // and movimentSalt is enabled. Across all pieces it keeps the first jump found, but a jump
        // whose first path cell is the opposite turn's end centre replaces it.
        if (ChineseTipType.movimentSimple.toString().equals(t.getTipId()) && !(this.getTaulerWrapper().getTauler().getControlador().getJugadorActual() instanceof JugadorVirtual) && this.isTipEnabled(ChineseTipType.movimentSalt)) {
            ControladorXines cxines = (ControladorXines) getControlador();
            Moviment bm = null;
            for (PieceView fi : this.getTaulerWrapper().getFitxaViewMap().values()) {
                CasellaXines finalCas = cxines.getEndCenter(cxines.tornContrari(fi.getPiece().getJugador().getTorn()));
                for (Moviment m : fi.getPiece().lazyMoviments()) {
                    int dist = distanceGain(m);
                    if (m.getCasellesRecorregut().size() == 2 && dist > 1 && dist <= 2 && (bm == null || m.getCasellesRecorregut().get(0) == finalCas)) {
                        bm = m;
                    }
                }
            }
            if (bm != null) {
                // The tip is drawn for the moving piece of the chosen move at half the radius.
                this.showJumpTip(bm.getFitxaAMoure(), bm, 0.5f);
            }
        }
    }

}
