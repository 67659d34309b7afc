/*
 * Shows tutorial tips for the board run by ControladorDames, taking its tip kinds from
 * ControladorDames.TipsDames. Moves are classified by their path: a basic move has two path cells,
 * with the destination being casellaSeguent of the start in some Direccio. A long capture has more
 * than two cells, and any other move with at least two cells counts as a capture. showTipSteps
 * turns the chosen moves into points and ArcArrows, up to a step limit. canConfirm also refuses
 * basic moves and long captures while their tips are still enabled.
 */
package tutorial;

import android.content.Context;
import android.graphics.Color;

import texts.LocaleTexts;
import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaDames;
import cat.minkusoft.jocstauler.model.CasellaDamesSortida;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorDames;
import cat.minkusoft.parxis.R;

import java.util.ArrayList;
import java.util.List;

import tips.TipEvent;
import app.board.FloatPoint;
import app.board.PieceView;

public class DamesTips extends BoardTutorialBase {
    @Override
    protected ControladorDames.TipsDames[] tipValues() {
        return ControladorDames.TipsDames.values();
    }

    @Override
    protected float sizeRatio() {
        // The ratio follows the grid size: 0.72 / midaGraella, so a grid of 8 gives 0.09. Any
        // other controller gets 9/100, the same value as an 8 grid.
        Controlador c = getTaulerWrapper().getTauler().getControlador();
        if (c instanceof ControladorDames) {
            return 0.72f / ((ControladorDames) c).midaGraella();
        }
        return 9f / 100;
    }

    private Context getContext() {
        return BaseApp.getApp();
    }

    @Override
    public void partidaIniciada() {
        if (!laidOut(this::partidaIniciada)) return;
        if (isTipEnabled(ControladorDames.TipsDames.Objective)) {
            OpposedPathsTip optip = new OpposedPathsTip(getContext(), board);
            optip.setText(LocaleTexts.getString(R.string.tutorial_dames_objective));
            configureTip(optip);
            // Black background with alpha 180 out of 255.
            optip.setColorFons(Color.argb(180, 0, 0, 0));
            // Marks every piece of the current player at 0.8 times tipRadius.
            for (Fitxa f : getControlador().getJugadorActual().getFitxes()) {
                optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(f.getCasella()).getX(), this.getTaulerWrapper().getCasellaScreenPosition(f.getCasella()).getY(), tipRadius() * 0.8f);
            }
            addTip(optip, 200, ControladorDames.TipsDames.Objective);
        }
    }

    @Override
    public void show(PieceView f) {
        if (f.getPiece() != null && f.getPiece().potMoures()) {
            // showBasicMoveTip returns whether it drew anything. The long-capture tip is tried
            // only when the basic-move tip is disabled or the piece has no basic move.
            if (!isTipEnabled(ControladorDames.TipsDames.BasicMove) || !showBasicMoveTip(f)) {
                if (isTipEnabled(ControladorDames.TipsDames.CaptureLong)) {
                    showCaptureLongTip(f);
                }
            }
        }
    }

    @Override
    public void faseCanviada(Controlador.Fases f) {
        if (f == Controlador.Fases.esperantMoure && isTipEnabled(ControladorDames.TipsDames.Capture) && this.hasHumanPlayer()) {
            this.showCaptureTip();
        }
    }

    @Override
    public void movimentFet(Moviment m) {
        if (this.isTipEnabled(ControladorDames.TipsDames.Dama)) {
            // teDesti is checked before the destination is read. The tip fires when the move ends
            // on a CasellaDamesSortida for which darrera is true for the mover's turn.
            if (m.teDesti() && m.getCasellaDesti() instanceof CasellaDamesSortida && ((CasellaDamesSortida) m.getCasellaDesti()).darrera(m.getFitxaAMoure().getJugador().getTorn())) {
                OpposedPathsTip optip = new OpposedPathsTip(getContext(), board);
                optip.setText(LocaleTexts.getString(R.string.tutorial_dames_king));
                FloatPoint fp = this.getTaulerWrapper().getCasellaScreenPosition(m.getCasellaDesti());
                optip.addPoints(fp.getX(), fp.getY(), this.tipRadius());
                configureTip(optip);
                this.addTip(optip, 50, ControladorDames.TipsDames.Dama);
            }
        }
    }

    @Override
    public void unaFitxaHaMort(Fitxa f) {

    }

    @Override
    public boolean canConfirm(Moviment m) {
        // Refuses a move whose tip kind is still enabled, checking long captures before basic
        // moves. Any other move may be confirmed.
        if (isTipEnabled(ControladorDames.TipsDames.CaptureLong) && this.isLongCapture(m)) {
            return false;
        } else if (isTipEnabled(ControladorDames.TipsDames.BasicMove) && this.isBasicMove(m)) {
            return false;
        }
        return true;
    }

    @Override
    public void onTipFinished(TipEvent t) {

    }

    /**
     * Keeps only the first capture move of the current player and draws one step of it with three
     * texts. Returns false, and shows nothing, when no capture exists.
     */
    private boolean showCaptureTip() {
        ArrayList<Moviment> ml = new ArrayList<>();
        Jugador j = getControlador().getJugadorActual();
        for (Moviment m : j.lazyMovimentsPossibles()) {
            if (isCaptureMove(m)) {
                ml.add(m);
                break;
            }
        }
        if (ml.isEmpty()) {
            return false;
        }
        showTipSteps(ml, 1, ControladorDames.TipsDames.Capture, R.string.tutorial_dames_capture, R.string.tutorial_dames_capture2, R.string.tutorial_dames_capture3);
        return true;
    }

    private boolean showBasicMoveTip(PieceView ft) {
        ArrayList<Moviment> ml = new ArrayList<>();
        for (Moviment m : ft.getPiece().lazyMoviments()) {
            if (isBasicMove(m)) {
                ml.add(m);
            }
        }
        if (ml.isEmpty()) {
            return false;
        }
        showTipSteps(ml, 1, ControladorDames.TipsDames.BasicMove, R.string.tutorial_dames_basicmove);
        return true;
    }

    /**
     * Collects at most two long captures of the piece and draws up to 10 steps of each.
     */
    private boolean showCaptureLongTip(PieceView ft) {
        ArrayList<Moviment> ml = new ArrayList<>();
        for (Moviment m : ft.getPiece().lazyMoviments()) {
            if (isLongCapture(m)) {
                ml.add(m);
                if (ml.size() == 2) {
                    break;
                }
            }
        }
        if (ml.isEmpty()) {
            return false;
        }
        showTipSteps(ml, 10, ControladorDames.TipsDames.CaptureLong, R.string.tutorial_dames_capture_seq);
        return true;
    }


    private boolean isLongCapture(Moviment m) {
        return m.teDesti() && m.getCasellesRecorregut().size() > 2;
    }

    private boolean isBasicMove(Moviment m) {
        boolean result = false;
        // A start cell that is not a CasellaDames is never a basic move, even with two path cells.
        if (m.teDesti() && m.getCasellesRecorregut().size() == 2) {
            Casella casI = m.getCasellesRecorregut().get(0);
            Casella fi = m.getCasellaDesti();
            if (casI instanceof CasellaDames) {
                loop:
                for (CasellaDames.Direccio d : CasellaDames.Direccio.values()) {
                    if (((CasellaDames) casI).casellaSeguent(d) == fi) {
                        result = true;
                        break loop;
                    }
                }
            }
        }
        return result;
    }

    private boolean isCaptureMove(Moviment m) {
        // Any two-cell move that is not basic counts, such as one that skips over a cell, and so
        // does every longer path.
        return m.teDesti() && m.getCasellesRecorregut().size() >= 2 && !this.isBasicMove(m);
    }


    /**
     * Marks the first path cell of the first move. Then, for each move, it walks path cells 1 to
     * maxSteps, adding a point, an ArcArrow from the previous cell, and points for the cells
     * intermitges returns between them. For example, maxSteps 1 on a path A, B, C draws only the A
     * to B step. textId[0] becomes the main text and the rest are added after it.
     */
    private void showTipSteps(List<Moviment> ml, int maxSteps, ControladorDames.TipsDames tip, int... textId) {
        if (ml.isEmpty()) {
            return;
        }
        // Start and middle points use 0.8 of tipRadius, and step targets use 0.8 of that, so 50
        // gives 40 and 32.
        float radius = tipRadius() * 0.8f;
        float arrrowRadius = radius * 0.8f;
        Casella cas = ml.get(0).getCasellesRecorregut().get(0);
        OpposedPathsTip optip = new OpposedPathsTip(getContext(), board);
        if (textId.length > 0) {
            optip.setText(LocaleTexts.getString(textId[0]));
            for (int i = 1; i < textId.length; i++) {
                optip.addText(LocaleTexts.getString(textId[i]));
            }
        }
        optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(cas).getX(), this.getTaulerWrapper().getCasellaScreenPosition(cas).getY(), radius);
        for (Moviment m : ml) {
            Casella desti = m.getCasellesRecorregut().get(0);
            for (int i = 1; i < maxSteps + 1 && i < m.getCasellesRecorregut().size(); i++) {
                Casella dest = m.getCasellesRecorregut().get(i);
                optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(dest).getX(), this.getTaulerWrapper().getCasellaScreenPosition(dest).getY(), arrrowRadius);
                optip.addChild(new ArcArrow(getContext(), this.getTaulerWrapper().getCasellaScreenPosition(desti), this.getTaulerWrapper().getCasellaScreenPosition(dest), radius, arrrowRadius, 60, 1f, false));
                // The cast requires every path cell to be a CasellaDames, and a null result from
                // intermitges adds no middle points.
                ArrayList<CasellaDames> ints = ((CasellaDames) desti).intermitges(dest);
                if (ints != null) {
                    for (CasellaDames c : ints) {
                        optip.addPoints(this.getTaulerWrapper().getCasellaScreenPosition(c).getX(), this.getTaulerWrapper().getCasellaScreenPosition(c).getY(), radius);
                    }
                }

                desti = dest;
            }
        }
        configureTip(optip);
        this.addTip(optip, 50, tip);
    }
}
