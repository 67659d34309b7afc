package tutorial;

import android.view.View;

import app.board.BoardView;
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual;
import tips.TipShower;

public abstract class BoardTutorialBase extends TipShower {
    protected int cachedSize = 0;
    public View board;

    @Override
    public void attach(BoardView boardView, Object activity, boolean recuperat) {
        super.attach(boardView, activity, recuperat);
        board = (View) boardView;
    }

    /**
     * False while the board has no size yet (the game starts before the board's first layout, and
     * points taken then are unscaled); again runs once the board has been laid out.
     */
    boolean laidOut(final Runnable again) {
        if (board.getWidth() > 0) return true;
        board.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                again.run();
            }
        });
        return false;
    }

    boolean hasHumanPlayer() {
        return getControlador() != null && getControlador().getJugadorActual() != null && !(getControlador()
                .getJugadorActual() instanceof JugadorVirtual);

    }

    /**
     * In portrait, the text sits between a 7 percent top margin and a bottom padding one board
     * width larger. Otherwise it uses a fixed top padding of 50.
     */
    void configureTip(OpposedPathsTip pTip) {
        if (board.getHeight() > board.getWidth()) {
            int margeTop = (int) (board.getWidth() * 0.07f);
            int margeBottom = board.getWidth();
            pTip.setPaddingTop(margeTop);
            pTip.setPaddingBottom(margeBottom + margeTop);
            pTip.setCenterToFreeSpace(true);

        } else
            pTip.setPaddingTop(50);

    }

    protected float sizeRatio() {
        return 0.07f;
    }

    /**
     * Computed once as 7 percent of the shorter board side. The zero cache also recomputes while
     * the board has no size yet.
     */
    protected int tipRadius() {
        if (cachedSize == 0)
            cachedSize = (int) (sizeRatio() * Math.min(board.getHeight(), board.getWidth
                ()));
        return cachedSize;
    }
}
