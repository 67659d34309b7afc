package app.board;

import cat.minkusoft.jocstauler.model.Moviment;

import java.util.List;

import app.result.UiScale;

/**
 * Capa lògica del tauler.
 *
 * <p>
 * La classe base guarda la vista i el controlador del tauler, l'estat d'activació
 * de la capa i les mides compartides que s'usen en la interacció tàctil.
 */
public abstract class BoardLayer {
    /** Mida base de la capa. */
    private final int baseSize = 900;
    /** Vista del tauler sobre la qual treballa la capa. */
    private BoardView boardView;
    /** Controlador lògic del tauler associat a la vista. */
    private BoardViewController boardWrapper;
    /** Indica si la capa és l'activa actualment. */
    private boolean active;

    /**
     * Grandària d'una fitxa en pixels.
     */
    private static int pieceSize;
    /**
     * Amplada de cel·la en pixels.
     */
    private static int cellWidth;
    /**
     * Alçada de cel·la en pixels.
     */
    private static int cellHeight;
    /**
     * Radi utilitzat quan es selecciona amb el dit.
     */
    private static int selectRadius;
    /**
     * Radi de toc en píxels al quadrat.
     */
    private static int touchRadiusSq;

    /**
     * Conjunt d'utilitats per recalcular les mides del tauler segons l'escala de la pantalla.
     */
    public static final SizeConfig Companion = new SizeConfig();

    /**
     * All setters write static fields, so the sizes are shared by every layer and board.
     */
    public static final class SizeConfig {

        /**
         * Recalcula les mides del tauler segons el factor de pantalla del controlador.
         *
         * @param tw controlador lògic del tauler amb informació de zoom i paràmetres del joc
         */
        public final void updateSizes(BoardViewController tw) {
            float tf =
                    tw.getTauler().getControlador().getScreenTouchFactorForSelectPieces();

            // Sizes shrink as zoom grows; at zoom 1, f is 1.4, so a medium size of 28 gives a
            // piece size of (int)(28/1.4*1.55) = 31.
            float f = tw.getBoardView().getZoomActual() * 1.4F;

            // The touch factor enlarges only the touch-related sizes; piece size and cell width
            // ignore it.
            setCellHeight((int)(UiScale.INSTANCE.getMediumSize() * tf / f));

            setPieceSize((int)(UiScale.INSTANCE.getMediumSize() / f * 1.55));

            setSelectRadius((int)(UiScale.INSTANCE.getXLargeSize() * tf / f));

            setCellWidth((int)(UiScale.INSTANCE.getLargeSize() / f));

            // The radius is truncated before squaring: 10.7 becomes 10, which gives 100.
            setTouchRadiusSq((int)(UiScale.INSTANCE.getSmallSize() * tf / f));
            setTouchRadiusSq(getTouchRadiusSq() * getTouchRadiusSq());
        }

        public final int getPieceSize() {
            return pieceSize;
        }

        public final int getCellWidth() {
            return cellWidth;
        }

        public final int getCellHeight() {
            return cellHeight;
        }

        public final int getSelectRadius() {
            return selectRadius;
        }

        public final int getTouchRadiusSq() {
            return touchRadiusSq;
        }

        public final void setPieceSize(int value) {
            pieceSize = value;
        }

        public final void setCellWidth(int value) {
            cellWidth = value;
        }

        public final void setCellHeight(int value) {
            cellHeight = value;
        }

        public final void setSelectRadius(int value) {
            selectRadius = value;
        }

        public final void setTouchRadiusSq(int value) {
            touchRadiusSq = value;
        }

        private SizeConfig() { }
    }

    public BoardLayer(BoardView taulerView, BoardViewController tw) {
        super();
        boardView = taulerView;
        boardWrapper = tw;
    }

    /**
     * Mida base de la capa.
     */
    public int getBaseSize() {
        return baseSize;
    }

    public final BoardViewController getViewController() {
        return boardWrapper;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public abstract void cancelMove();

    public abstract void refreshSelection();

    public abstract boolean isMovable();

    public abstract Moviment getCurrentMovement();

    public abstract Moviment getPendingMove();

    public abstract boolean hasSelection();

    public abstract boolean consumeTap();

    public abstract boolean onTouch(int action, float x, float y);

    public abstract boolean onSwipe(float x1, float y1, float x2, float y2, float velX, float velY);

    public abstract void onTouchUp();

    /** Indica si la capa permet interacció per part de l'usuari. */
    public abstract boolean isInteractive();

    /**
     * Informa la capa de la nova llista de peces.
     */
    public abstract void autoSelect(List<PieceView> fitxaViewList);

    /** A move marked and waiting for its confirmation. */
    public final boolean teMovimentMarcat() {
        return getPendingMove() != null;
    }

    public final Moviment movimentMarcat() {
        return getPendingMove();
    }

    public static final int getPieceSize() { return pieceSize; }
    public static final int getCellWidth() { return cellWidth; }
    public static final int getCellHeight() { return cellHeight; }
    public static final int getSelectRadius() { return selectRadius; }
    public static final int getTouchRadiusSq() { return touchRadiusSq; }

    public static final void setPieceSize(int v) { pieceSize = v; }
    public static final void setCellWidth(int v) { cellWidth = v; }
    public static final void setCellHeight(int v) { cellHeight = v; }
    public static final void setSelectRadius(int v) { selectRadius = v; }
    public static final void setTouchRadiusSq(int v) { touchRadiusSq = v; }

    public final BoardView getBoardView() {
        return boardView;
    }
}
