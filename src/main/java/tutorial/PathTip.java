/*
 * Spotlights a start and an end circle and joins them with an arrow, plus any extra arrows in
 * `path`. It then places the text above or below that band where it fits, or centres it.
 */
package tutorial;

import android.content.Context;
import android.view.View;

import app.board.FloatPoint;
import app.result.UiScale;

public class PathTip extends TutorialTipView {
    /**
     * 20 density-independent pixels, e.g. 40px at density 2.
     */
    private int margin = (int) (UiScale.INSTANCE.getDensity() * 20);
    private FloatPoint start, end;
    private int radi;
    private boolean doubleArrow;

    public PathTip(Context pContext, View relativeView, FloatPoint pInici, FloatPoint pFinal, int pAmpladaCamí,
                   String pText) {
        super(pContext);
        setRelativeView(relativeView);

        start = pInici;
        end = pFinal;
        radi = pAmpladaCamí;
        setText(pText);

    }

    private float distance(FloatPoint pCasellaActual, FloatPoint pCasellaProxima) {
        float dx = pCasellaProxima.getX() - pCasellaActual.getX();
        float dy = pCasellaProxima.getY() - pCasellaActual.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public FloatPoint getEndPoint() {
        return end;
    }

    public int getRadi() {
        return radi;
    }

    public FloatPoint getStartPoint() {
        return start;
    }

    @Override
    protected void buildViews() {

        FloatPoint offset;
        float dx = 0, dy = 0;
        if (getRelativeView() != null) {
            offset = relativePosition(getRelativeView(), (View) getParent());
            dx = offset.getX();
            dy = offset.getY();
        }

        Spotlight aFons = new Spotlight(getContext(), getColorFons(), new float[]{start.getX(), start.getY
                (), radi, end.getX(), end.getY(), radi});
        aFons.setOffset(dx, dy);
        addIcon(aFons);

        Arrow directe;
        // Ends that are close get an arc instead of a curve: radius 40 and distance 100 give 120 >
        // 100, so ArcArrow is used.
        if (radi * 3 > distance(start, end))
            directe = new ArcArrow(getContext(), start, end, 0, 0, 90, 1, doubleArrow);
        else
            directe = new CurvedArrow(getContext(), start, end, radi, radi, doubleArrow);

        directe.setOffset(dx, dy);
        addArrow(directe);
        // When `path` is set, its extra arrows get the same offset as the main arrow.
        if (path != null)
            for (Arrow extra : path) {
                extra.setOffset(dx, dy);
                addArrow(extra);
            }


        float maxY, minY;
        if (start.getY() > end.getY()) {
            maxY = start.getY();
            minY = end.getY();
        } else {
            minY = start.getY();
            maxY = end.getY();
        }
        // Vertical extent of both circles, in the parent's coordinates.
        minY = minY - radi + dy;
        maxY = maxY + radi + dy;

        // height of the text block plus a margin above and below
        int textHeight2 = buildLayout(0).getHeight() + 2 * margin;
        // Text goes above when it fits there, placed 5/6 of the spare space down so it sits near
        // the circles. Example: minY 500, block 200 and margin 20 give a top of 20 + 300·5/6 =
        // 270. Below the circles, only 1/6 of the spare gap is added. With no room on either side
        // the text is centred.
        if (minY > textHeight2)
            layoutTop((int) (margin + (minY - textHeight2) * 5 / 6.0f));
        else if ((getHeight() - maxY) > textHeight2)
            layoutTop((int) (maxY + margin + (getHeight() - maxY - textHeight2) / 6.0f));
        else {
            layoutCentered(getHeight());
        }

    }

    public void setDoubleArrow(boolean pDobleFlecha) {
        doubleArrow = pDobleFlecha;
    }

    public void setEndPoint(FloatPoint pFinal) {
        end = pFinal;
    }

    public void setRadi(int pRadi) {
        radi = pRadi;
    }

    public void setStartPoint(FloatPoint pInicio) {
        start = pInicio;
    }
}
