/*
 * Subclasses list their tip types in tipValues and override the game-event hooks, calling addTip
 * when a tip fits. attach must run first. Until it does, getTaulerWrapper and getControlador
 * return null and tips would go to a null parent. A private listener counts each tip down when its
 * hide animation ends, then calls the overridable onTipFinished.
 */
package tips;

import app.board.BoardView;
import app.board.BoardViewController;
import app.board.PieceView;
import app.bridge.TipsFacade;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;

/**
 * A board's tutorial: it hears the game's events (from the controller and the board's touch
 * handling) and shows tips over the board. Each tip type is kept in the tips store (TipsFacade)
 * under its toString(): true while it is still to be shown, so a tip shows once and the whole
 * tutorial can be switched off and on again from the help screen.
 */
public abstract class TipShower implements TipAnimationListener {
    private BoardView boardView;
    private Object tipParent;
    private boolean noTips;
    /**
     * Raised in addTip and lowered when a tip's hide animation ends; a tip that never reports back
     * keeps isActive true.
     */
    private int tipsShowing;
    private final TipAnimationListener finishedListener = new TipAnimationListener() {
        @Override
        public void onTipFinished(TipEvent tip) {
            // The count drops before the subclass hook runs, so onTipFinished already sees
            // isActive false after the last tip.
            tipsShowing--;
            TipShower.this.onTipFinished(tip);
        }
    };

    /** The tip types of this tutorial. */
    protected abstract Enum<?>[] tipValues();

    /**
     * Ties the tutorial to the board it explains; tips are added to tipParent. With noTips (a
     * work table, where positions are set up by hand) no tip is shown.
     */
    public void attach(BoardView boardView, Object tipParent, boolean noTips) {
        this.boardView = boardView;
        this.tipParent = tipParent;
        this.noTips = noTips;
    }

    public BoardViewController getTaulerWrapper() {
        return boardView == null ? null : boardView.getTaulerWraper();
    }

    public Controlador getControlador() {
        BoardViewController wrapper = getTaulerWrapper();
        return wrapper == null ? null : wrapper.getTauler().getControlador();
    }

    private static String[] keys(Enum<?>[] tips) {
        String[] keys = new String[tips.length];
        for (int i = 0; i < tips.length; i++) {
            // Each key is the constant's toString(), which is its name unless the enum overrides
            // it, so renaming a constant loses its stored tip state.
            keys[i] = tips[i].toString();
        }
        return keys;
    }

    /** True while the tip is still to be shown. */
    public boolean isTipEnabled(Enum<?> tip) {
        // noTips is tested first, so on a work table every tip reads as disabled without
        // consulting the store.
        return !noTips && TipsFacade.INSTANCE.isTipEnabled(tip.toString(), true);
    }

    /** True while any tip of this tutorial is still to be shown. */
    public boolean isTutorialActive() {
        // An empty tipValues gives false.
        for (Enum<?> tip : tipValues()) {
            if (isTipEnabled(tip)) {
                return true;
            }
        }
        return false;
    }

    /** Switches the whole tutorial on (every tip to be shown again) or off. */
    public void setShowThisTutorialByDefault(boolean show) {
        if (show) {
            // Turning the tutorial on removes this tutorial's keys from the store, and turning it
            // off adds them all.
            TipsFacade.INSTANCE.removeTips(keys(tipValues()));
        } else {
            TipsFacade.INSTANCE.addTips(keys(tipValues()));
        }
    }

    /** Shows the tip after delay ms and marks its type as shown, so it is not shown again. */
    public void addTip(TipEvent tip, int delay, Enum<?> type) {
        // The id, the listener and the count are all set before attachTo, so the count cannot go
        // down before it has gone up.
        tip.setTipId(type.toString());
        tip.setTipViewAnimationListener(finishedListener);
        // The type is marked as shown when the tip is queued, before the delay ends. addTip does
        // not read noTips; only isTipEnabled does.
        TipsFacade.INSTANCE.showTip(type.toString());
        tipsShowing++;
        tip.attachTo(tipParent, delay);
    }

    /** True while a tip is on the board. */
    public boolean isActive() {
        return tipsShowing > 0;
    }

    /** A tip of this tutorial has been hidden. */
    @Override
    public void onTipFinished(TipEvent tip) {
    }

    // Game events; a tutorial overrides those it explains.
    public void partidaIniciada() {
    }

    public void faseCanviada(Controlador.Fases fase) {
    }

    public void movimentFet(Moviment moviment) {
    }

    public void unaFitxaHaMort(Fitxa fitxa) {
    }

    public void movimentNecessitaConfirmarMarcat(Moviment moviment) {
    }

    /** The player touched a piece. */
    public void show(PieceView piece) {
    }

    /** False while the tutorial wants the player to make another move first. */
    public boolean canConfirm(Moviment moviment) {
        return true;
    }
}
