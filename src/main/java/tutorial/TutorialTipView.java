/*
 * Full-screen overlay that shows a tutorial tip: a Spotlight icon, arrow views and a text label
 * that fade in and out together. attachTo or attachToRelative adds it to a parent and posts run,
 * which builds the views once through the subclass's buildViews and fades them in. A state enum
 * and a count of running animations decide what happens when the last animation ends: stay active
 * and schedule hideTask, swap in the next queued text, or clear the views and detach. Touches
 * while active advance or hide the tip, and subclasses position the label with computePlacement or
 * the layout helpers.
 */
package tutorial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.board.FloatPoint;
import app.result.MathUtils;
import app.result.Quadrant;
import app.result.UiScale;
import cat.minkusoft.parxis.R;
import tips.TipAnimationListener;
import tips.TipEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TutorialTipView extends FrameLayout implements TipEvent, Runnable, Animation.AnimationListener {

    private View relativeView;

    /**
     * Every Arrow added through addArrow; setVisibilityAnim shows or hides each one with the
     * label's animation.
     */
    private List arrowViews = new ArrayList();
    private Spotlight icon;
    protected List<Arrow> path = new ArrayList<Arrow>();
    private TipAnimationListener animationListener;
    private TextView label;
    /**
     * Texts from addText, consumed from index 0: each timeout or touch while active turns the
     * first entry into the current text.
     */
    private ArrayList textQueue = new ArrayList();
    private int colorFons = Color.argb(220, 0,0,0);

    private boolean started = false;
    private FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private String text;
    private String tipId;

    private enum TipState {NO_INICIAT, INICIANT, ACTIU, CANVIANT_TEXT, AMAGANT, FINALITZAT}
    private int displayTime = 12000;
    private TipState state = TipState.NO_INICIAT;


    /**
     * Animations started through startAnimation that have not yet ended. State changes happen only
     * when this count returns to zero, so the icon, label and arrows finish a fade together.
     */
    private int animationsRunning = 0;
    private int sidePaddingPx;
    private int edgePaddingPx;
    private float verticalBias = 0.5f;
    private Runnable hideTask;
    private LayoutParams textLayoutParams;


    /**
     * Every animation must go through here so the listener and the counter stay paired; an
     * animation started elsewhere would not be counted.
     */
    private void startAnimation(Animation animation, View view) {
        animation.setAnimationListener(this);
        animationsRunning++;
        view.startAnimation(animation);
    }


    /**
     * Guards buildViews so it runs only once, even if run is posted again.
     */
    private void ensureStarted() {
        if (started) {
            return;
        }
        buildViews();
        started = true;
    }

    /**
     * Replaces any existing label with a new hidden one: white with a shadow, bottom-centred,
     * using a typeface loaded from assets. The new label is then sized by fitTextLayout.
     */
    private StaticLayout createTextLayout(float initialFontSize, int heightLimit) {
        if (label != null) {
            removeView(label);
        }
        label = new TextView(getContext());
        label.setVisibility(INVISIBLE);
        label.setTextColor(Color.WHITE);
        label.setShadowLayer(0.1f, 0, -1, Color.BLACK);
        label.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "JustAnotherHand.ttf");
        label.setTypeface(tf);

        return fitTextLayout(initialFontSize, heightLimit);
    }

    /**
     * Shrinks the font by 20% on each recursion until the layout height fits heightLimit; a limit
     * of 0 or less accepts the first size. A 100 px font with a limit of 300 and a 400 px layout
     * retries at 80 px, then 64 px.
     */
    private StaticLayout fitTextLayout(float fontSize, int heightLimit) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        label.setText(this.text);
        label.setPadding(sidePaddingPx, 0, sidePaddingPx, 0);

        StaticLayout layout = measureLayout(label);
        if (heightLimit > 0 && layout.getHeight() > heightLimit) {
            return fitTextLayout(fontSize * 0.8f, heightLimit);
        }
        return layout;
    }

    private StaticLayout measureLayout(TextView label) {
        // Available width is this view's width minus the label's left and right padding.
        return buildStaticLayout(label, label.getText().toString(), getWidth() - label.getPaddingLeft() - label.getPaddingRight());
    }

    private StaticLayout buildStaticLayout(TextView label, String newText, int availableWidth) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(label.getTextSize());
        textPaint.setTypeface(label.getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Before layout the width is 0, so the width becomes unbounded and the text breaks only at
        // explicit line breaks.
        if (availableWidth <= 0) {
            availableWidth = Integer.MAX_VALUE;
        }
        return new StaticLayout(newText, textPaint, availableWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    protected abstract void buildViews();

    private void advanceOrHide() {
        // Cancels the pending timeout so that a touch and the timer do not both advance the tip.
        removeCallbacks(hideTask);
        if (textQueue.isEmpty()) {
            setVisibilityAnim(INVISIBLE);
        } else {
            // Fades the label out; onAnimationEnd in CANVIANT_TEXT then loads the next text and
            // fades it back in.
            state = TipState.CANVIANT_TEXT;
            label.setVisibility(VISIBLE);
            label.clearAnimation();
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.desapareixer_tutorial), label);
        }
    }

    private void setVisibilityAnim(int id) {
        // Does nothing when the label already has the requested visibility. icon and label must
        // already exist, which buildViews and the layout helpers are expected to provide.
        if (label.getVisibility() == id) {
            return;
        }
        int anim1, anim2;
        if (id == VISIBLE) {
            state = TipState.INICIANT;
            anim1 = R.anim.apareixer_tutorial_text;
            anim2 = R.anim.apareixer_tutorial_fons;
        } else {
            state = TipState.AMAGANT;
            anim1 = R.anim.desapareixer_tutorial;
            anim2 = R.anim.desapareixer_tutorial;
        }
        // Each view is given its target visibility before its animation, so it stays in that state
        // once the fade ends.
        icon.setVisibility(id);
        startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), anim2), icon);
        label.setVisibility(id);
        startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), anim1), label);
        Iterator iter = arrowViews.iterator();
        while (iter.hasNext()) {
            Arrow arrow = (Arrow) iter.next();
            arrow.setVisibility(id);
            startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), anim1), arrow);
        }
    }

    @Override
    public void attachTo(Object parent, int delay) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((ViewGroup) parent).addView(this, layoutParams);
        // The tip appears only after delay ms, when run executes; the parent must be a ViewGroup
        // or the cast fails.
        postDelayed(this, delay);
    }

    protected void addArrow(Arrow arrow) {
        // Arrows start hidden and become visible only through setVisibilityAnim.
        arrow.setVisibility(INVISIBLE);
        addView(arrow, fullLayoutParams);
        arrowViews.add(arrow);
    }

    protected void addIcon(Spotlight tipIconDrawable) {
        icon = tipIconDrawable;
        icon.setVisibility(INVISIBLE);
        addView(tipIconDrawable, fullLayoutParams);
    }

    public void addText(String text) {
        textQueue.add(text);
    }

    public void attachToRelative(RelativeLayout parent, int delay) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parent.addView(this, layoutParams);
        postDelayed(this, delay);
    }

    public int getColorFons() {
        return colorFons;
    }

    public View getRelativeView() {
        return relativeView;
    }

    /** Where view's top left corner lies in parent's coordinates. */
    static FloatPoint relativePosition(View view, View parent) {
        int[] v = new int[2];
        int[] p = new int[2];
        view.getLocationInWindow(v);
        parent.getLocationInWindow(p);
        return new FloatPoint(v[0] - p[0], v[1] - p[1]);
    }

    public String getText() {
        return text;
    }
    @Override
    public String getTipId() {
        return tipId;
    }

    //Suports del layout

    StaticLayout buildLayout(int heightLimit) {
        // The font size is 6.5% of MathUtils.hypot of the height and width. The label is created
        // on the first call and resized on later ones.
        float targetFontSize = MathUtils.INSTANCE.hypot(getHeight(), getWidth()) * 0.065f;
        if (label==null){
            return createTextLayout(targetFontSize, heightLimit);
        } else {
            return fitTextLayout(targetFontSize, heightLimit);
        }

    }

    Placement computePlacement(FloatPoint focusPoint, int heightLimit) {
        Layout layout = buildLayout(heightLimit);
        // addView throws if the label already has a parent. This method, layoutTop and
        // layoutCentered therefore expect a label that has not been added yet, while layoutBetween
        // checks first.
        addView(label, textLayoutParams);
        boolean preferTop = false;
        boolean preferBottom = false;
        // The text goes above the focus point if its height fits there, otherwise below if it fits
        // there, and otherwise both flags are set. A focus at y 800 with a 300 px layout prefers
        // the top.
        if (layout.getHeight() < focusPoint.getY()) {
            preferTop = true;
        } else if (getHeight() - focusPoint.getY() > layout.getHeight()) {
            preferBottom = true;
        } else {
            preferTop = preferBottom = true;
        }
        Rect bounds = new Rect();
        // Measures the line nearest the focus: the last line when the text is above, the first
        // line when it is below. Because the text is centre-aligned, that line's horizontal bounds
        // are recomputed as its width centred in the view.
        int lineIndex = preferTop ? layout.getLineCount() - 1 : 0;
        layout.getLineBounds(lineIndex, bounds);
        int halfLine = (int) (layout.getLineWidth(lineIndex) / 2);
        bounds.right = getWidth() / 2 + halfLine;
        bounds.left = getWidth() / 2 - halfLine;
        boolean preferRight = true;
        boolean looksLeft = false;
        // If the focus is right of the line, the text stays on the right and looksLeft is false.
        // If it lies under the line, looksLeft is set. If it is left of the line, the text moves
        // to the left side as well.
        if (focusPoint.getX() > bounds.right) {
            looksLeft = false;
        } else if (focusPoint.getX() > bounds.left) {
            looksLeft = true;
        } else {
            looksLeft = true;
            preferRight = false;
        }

        int paddingTop;
        int paddingBottom;
        int textY;
        if (preferTop) {
            // Top padding splits the space above the text by verticalBias. A focus at y 800, a 300
            // px layout and a bias of 0.5 give padding 250 and textY 550 minus 30% of the line
            // height.
            paddingTop = (int) ((focusPoint.getY() - layout.getHeight()) * verticalBias);
            paddingBottom = 0;
            textY = (int) ((paddingTop + layout.getHeight()) - bounds.height() * 0.3);
        } else {
            paddingTop = 0;
            paddingBottom = (int) ((getHeight() - focusPoint.getY() - layout.getHeight()) * (1f - verticalBias));
            // For bottom placement the label's gravity switches to BOTTOM, so the padding is
            // measured up from the bottom edge.
            LayoutParams layoutParams = (LayoutParams) label.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            textY = (int) ((getHeight() - paddingBottom - layout.getHeight()) + bounds.height() * 0.3);
        }

        int textX;
        int paddingLeft;
        int paddingRight;
        if (preferRight) {
            paddingLeft = sidePaddingPx;
            paddingRight = edgePaddingPx;
            // The anchor lies 4 dp outside the measured line, on the side chosen for the text.
            textX = bounds.right + (int) (4 * UiScale.INSTANCE.getDensity());
        } else {
            paddingLeft = edgePaddingPx;
            paddingRight = sidePaddingPx;
            textX = bounds.left - (int) (4 * UiScale.INSTANCE.getDensity());
        }

        label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        Quadrant arrowQuadrant = Quadrant.Companion.fromFlags(preferBottom, looksLeft);
        // Placement stores textQuadrant as leftJoin and arrowQuadrant as rightJoin.
        Quadrant textQuadrant = Quadrant.Companion.fromFlags(preferTop, preferRight);
        return new Placement(label, textX, textY, textQuadrant, arrowQuadrant);
    }

    /**
     * Result of computePlacement: the label, an anchor point just beside the text's nearest line,
     * and the two quadrants that were chosen.
     */
    class Placement {
        TextView view;
        int x;
        int y;
        Quadrant leftJoin;
        Quadrant rightJoin;

        Placement(TextView view, int x, int y, Quadrant leftQuadrant, Quadrant rightQuadrant) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.leftJoin = leftQuadrant;
            this.rightJoin = rightQuadrant;
        }
    }

    @Override
    public void onAnimationStart(Animation arg0) {}

    @Override
    public void onAnimationEnd(Animation arg0) {
        animationsRunning--;
        if (animationsRunning == 0) {
            switch(this.state) {
                case INICIANT:
                    // Fade-in is done: hideTask fires after displayTime ms unless a touch calls
                    // advanceOrHide first.
                    state = TipState.ACTIU;
                    postDelayed(hideTask, displayTime);
                    break;
                case CANVIANT_TEXT:
                    state = TipState.INICIANT;
                    // CANVIANT_TEXT is set only when the queue is non-empty, so index 0 exists
                    // here.
                    this.text = (String) textQueue.remove(0);
                    updateText();
                    startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.apareixer_tutorial_fons), label);
                    break;
                case AMAGANT: {
                    // Children are cleared at once and the listener is told immediately, while
                    // this view detaches itself from its parent 500 ms later if it is still
                    // attached.
                    removeAllViews();
                    state = TipState.FINALITZAT;
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getParent() != null) {
                                ((ViewGroup) getParent()).removeView(TutorialTipView.this);
                            }
                        }
                    }, 500);
                    TipAnimationListener tipAnimationListener = this.animationListener;
                    if (tipAnimationListener != null) {
                        tipAnimationListener.onTipFinished(this);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During transitions touches are consumed so they do not reach the views below; only ACTIU
        // acts on them. Before start and after finish the method returns false and lets events
        // through.
        switch(this.state) {
            case INICIANT:
            case AMAGANT:
            case CANVIANT_TEXT:
                return true;
            case ACTIU:
                advanceOrHide();
                return true;
            default:
                return false;
        }
    }

    void layoutTop(int topPadding) {
        // The height is not capped and the top padding is fixed, so the text starts at topPadding.
        buildLayout(0);
        addView(label, textLayoutParams);
        label.setPadding(sidePaddingPx, topPadding, sidePaddingPx, 0);
    }

    void layoutCentered(int heightLimit) {
        Layout layout = buildLayout(heightLimit);
        addView(label, textLayoutParams);
        int top = (getHeight() - layout.getHeight()) / 2;
        label.setPadding(sidePaddingPx, top, sidePaddingPx, 0);
    }

    void layoutBetween(int topOffset, int bottomOffset) {
        // Non-positive offsets are ignored. A height of 1000 with offsets of 200 and 100 leaves a
        // 700 px band; a 300 px layout then gets a top padding of 200 + 200 = 400.
        int availableHeight = getHeight();
        if (topOffset > 0) {
            availableHeight -= topOffset;
        }
        if (bottomOffset > 0) {
            availableHeight -= bottomOffset;
        }
        Layout layout = buildLayout(availableHeight);
        if (label.getParent() == null) {
            addView(label, textLayoutParams);
        }
        int remaining = availableHeight - layout.getHeight();
        int top = topOffset + Math.max(0, remaining / 2);
        label.setPadding(sidePaddingPx, top, sidePaddingPx, 0);
    }

    @Override
    public void run() {
        ensureStarted();
        setVisibilityAnim(VISIBLE);
    }

    public void setColorFons(int colorFons) {
        this.colorFons = colorFons;
    }

    public void setRelativeView(View relativeView) {
        this.relativeView = relativeView;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    @Override
    public void setTipViewAnimationListener(TipAnimationListener tipViewAnimationListener) {
        this.animationListener = tipViewAnimationListener;
    }

    {
        // Runs before the constructor body, so hideTask and textLayoutParams exist before any
        // subclass code uses them.
        hideTask = new Runnable() {
            @Override
            public void run() {
                advanceOrHide();
            }
        };
        textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    public TutorialTipView(Context context) {
        super(context);
        // Both paddings are 40 dp converted to pixels with the UiScale density.
        this.sidePaddingPx = (int) (40 * UiScale.INSTANCE.getDensity());
        this.edgePaddingPx = (int) (40 * UiScale.INSTANCE.getDensity());
        verticalBias = 0.5f;
    }

    protected void updateText() {
        label.setText(this.text);
    }
}
