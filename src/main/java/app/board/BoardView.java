/*
 * Declares what board code needs from a board view: pixel sizes and margins of the board and piece
 * pictures, current zoom and zoom changes, readiness, repainting, the piece list and the
 * controller it belongs to.
 */
package app.board;

import java.util.List;

/**
 * Abstracció mínima d'una vista de tauler del joc.
 */
public interface BoardView {

    public void onBoardReset();

    public boolean isReady();

    public int getHeight();

    public int getHeightPictureTauler();

    public void setPieces(List fitxaViewList);

    public int getMarginLeft();

    public int getMarginPestanya();

    public int getMarginTop();

    public BoardViewController getTaulerWraper();

    public int getWidthPictureFitxa();

    public int getWidthPictureTauler();

    public int getWidth();

    public float getZoomActual();

    public void invalidate();

    public boolean isZoomed();

    public void animateTo(float z, FloatPoint p, boolean animated);

    public void setZoom(float value, boolean animated);
}
