/*
 * Dims the board around any number of circles and overlays child arrows. Circles and arrows are
 * shifted alike by the relative view's position within this tip's parent. The text is then placed
 * by one of three layouts.
 */
package tutorial;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.board.FloatPoint;

public class OpposedPathsTip extends TutorialTipView {
    private boolean centerToFreeSpace;

    /**
     * -1 means unset. An unset paddingTop gives centred text when free-space mode is off.
     */
    private int paddingTop = -1, paddingBottom = -1;
    private ArrayList<Arrow> children = new ArrayList<Arrow>();
    /**
     * Flat x, y, radius triples appended by addPoints and copied into a float array for Spotlight,
     * so its length is always a multiple of three.
     */
    private ArrayList<Float> points = new ArrayList<Float>();

    public OpposedPathsTip(Context context, View relativeView) {
        super(context);
        setRelativeView(relativeView);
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

        float[] pCircles = new float[points.size()];
        for (int x = 0; x < points.size(); x++)
            pCircles[x] = points.get(x);

        Spotlight aFons = new Spotlight(getContext(), getColorFons(), pCircles);
        aFons.setOffset(dx, dy);
        addIcon(aFons);

        // Free-space mode lays the text between the two paddings. Otherwise a set top padding pins
        // the text at that offset from the top.
        if (centerToFreeSpace) {
            layoutBetween(paddingTop, paddingBottom);
        } else {
            if (paddingTop < 0)
                layoutCentered(getHeight());
            else
                layoutTop(paddingTop);

        }

        for (Arrow child : children) {
            child.setOffset(dx, dy);
            addArrow(child);
        }

    }

    public void setCenterToFreeSpace(boolean centerToFreeSpace) {
        this.centerToFreeSpace = centerToFreeSpace;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;

    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;

    }

    @Override
    protected void updateText() {
        if (centerToFreeSpace)
            layoutBetween(paddingTop, paddingBottom);
        else
            super.updateText();
    }

    public void addChild(Arrow pCorba) {
        children.add(pCorba);

    }

    public void addPoints(float px, float py, float pr) {
        points.add(px);
        points.add(py);
        points.add(pr);
    }
}
