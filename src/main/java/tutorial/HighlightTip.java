/*
 * Dims the board except for one circle and points a curved arrow from the text's placement to that
 * circle. The centre is either a given point, shifted by the relative view's position inside this
 * tip's parent, or the middle of a given view.
 */
package tutorial;

import android.content.Context;
import android.view.View;

import app.board.FloatPoint;

public class HighlightTip extends TutorialTipView {
    private int radius;
    private boolean showArrow = true;
    private FloatPoint centre;

    private View centreView;

    public HighlightTip(Context context, View centreView, int pRadi, String pText) {
        super(context);

        radius = pRadi;
        this.centreView = centreView;
        setText(pText);

    }

    @Override
    protected void buildViews() {
        FloatPoint offset;
        // The FloatPoint constructor sets a relative view together with a centre. The view-based
        // constructor leaves centre null, so the block below derives it.
        if (getRelativeView() != null) {
            offset = relativePosition(getRelativeView(), (View) getParent());
            centre.setX(centre.getX() + offset.getX());
            centre.setY(centre.getY() + offset.getY());

        }
        // Middle of centreView using integer halves, e.g. left 100 and width 81 give x 140.
        if (centre == null)
            centre = new FloatPoint(centreView.getLeft() +
                centreView.getWidth() / 2, centreView.getTop() +
                centreView.getHeight() / 2);

        Spotlight aFons = new Spotlight(getContext(), getColorFons(), new float[]{centre.getX(), centre.getY(), radius});
        addIcon(aFons);

        Placement p = computePlacement(centre, getHeight());
        if (showArrow) {
            // The two radius arguments are 0 at the placement end and `radius` at the circle's
            // centre.
            CurvedArrow curva = new CurvedArrow(getContext(), new FloatPoint(p.x, p.y), centre, radius * 0, radius * 1, p.leftJoin, p.rightJoin, false);

            addArrow(curva);
        }

    }

    public void setCentre(View pCercle) {
        // Clearing centre makes the next buildViews recompute it from the new view.
        centre = null;
        centreView = pCercle;
    }

    public void setMostrarFletxa(boolean pMostrarFletxa) {
        showArrow = pMostrarFletxa;

    }

    public void setRadiDestacat(int pRadiDestacat) {
        radius = pRadiDestacat;
    }

    public void setCentre(FloatPoint pCentre) {
        centre = pCentre;
    }

    public HighlightTip(Context context, View relativeView, FloatPoint pCentre, int pRadi, String pText) {
        super(context);

        radius = pRadi;
        centre = pCentre;
        setRelativeView(relativeView);
        setText(pText);
    }


}
