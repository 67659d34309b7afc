/*
 * Base view for a chart of challenge moves. Subclasses supply one drawable position per move,
 * matched by index, plus the drawing and hit-test geometry. onDraw paints two passes over those
 * pairs and then extras. A single tap selects the move nearest the touch. setSelectedMove mirrors
 * the selection to an optional linked chart and reports it to a listener. setMoves resets the
 * selection and works out a global win ratio that subclasses can read.
 */
package cat.minkusoft.jocstauler.android.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base View for drawing move charts.
 */
public abstract class MoveChartView extends View {
    /**
     * Shared palette that colorAt cycles through by move index.
     */
    private static final int[] chartColors = ChallengeMoveForChart.Companion.colors();
    /**
     * Fixed colour for the move that groups the others, used only in the first drawing pass.
     */
    private static final int othersColor = -7829368;

    private final Paint paint = new Paint();
    /**
     * Cached drawable, loaded lazily from doneDrawableRes.
     */
    private Drawable doneDrawable = null;
    // drawable resource id
    private int doneDrawableRes = 2131230892;
    private List<ChallengeMoveForChart> moves = null;
    private ChallengeMoveForChart selectedMove = null;
    private ChallengeMoveForChart doneMove = null;
    /**
     * Sum of all wins divided by the last move's total, worked out in setMoves. It is 0 when that
     * cannot be computed.
     */
    private float globalWinPercentage = 0f;

    private OnMoveSelectedListener moveSelectedListener = null;
    /**
     * Linked chart that receives this chart's selection.
     */
    private MoveChartView synchronizedChart = null;
    private final GestureDetector gestureDetector;

    public interface OnMoveSelectedListener {
        void onMoveSelected(ChallengeMoveForChart move);
    }

    public MoveChartView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Taps are recognised from the raw events that onTouchEvent passes to the detector.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                List<ChallengeMoveForChart> localMoves = getMoves();
                if (localMoves != null) {
                    List<?> positions = getPositions();
                    // Null positions count as an empty list, so a tap then selects nothing.
                    if (positions == null) positions = CollectionsKt.emptyList();

                    // selects the first move whose position is nearest to the touch
                    boolean found = false;
                    ChallengeMoveForChart closestMove = null;
                    float closestDistance = 0f;

                    Iterator<?> moveIterator = localMoves.iterator();
                    Iterator<?> positionIterator = positions.iterator();
                    // Walks moves and positions in step and stops at the end of the shorter list.
                    while (moveIterator.hasNext() && positionIterator.hasNext()) {
                        ChallengeMoveForChart move = (ChallengeMoveForChart) moveIterator.next();
                        Object position = positionIterator.next();
                        float distance = distanceToTouch(position, event);
                        // The strict comparison keeps the earlier move on a tie. For example,
                        // distances 5, 3 and 3 select the second move.
                        if (!found || Float.compare(closestDistance, distance) > 0) {
                            found = true;
                            closestDistance = distance;
                            closestMove = move;
                        }
                    }
                    if (found) {
                        // Goes through setSelectedMove, so tapping the move that is already
                        // selected clears the selection.
                        setSelectedMove(closestMove);
                    }
                }
                return true;
            }
        });
        setClickable(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public final OnMoveSelectedListener getMoveSelectedListener() {
        return moveSelectedListener;
    }

    public final void setMoveSelectedListener(OnMoveSelectedListener onMoveSelectedListener) {
        this.moveSelectedListener = onMoveSelectedListener;
    }

    public final MoveChartView getSynchronizedChart() {
        return this.synchronizedChart;
    }

    public final void setSynchronizedChart(MoveChartView moveChartView) {
        this.synchronizedChart = moveChartView;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Called on every draw but only loads once, unless the resource is changed.
        loadDoneDrawable();

        List<?> positions = getPositions();
        if (positions != null) {
            // First pass. The grouping move gets othersColor, and every other move gets its
            // palette colour.
            int index = 0;
            for (Object position : positions) {
                int index2 = index + 1;
                // Only reachable after int overflow of the counter.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                List<ChallengeMoveForChart> localMoves = this.moves;
                if (localMoves != null) {
                    // Positions with no matching move are skipped.
                    ChallengeMoveForChart move = (ChallengeMoveForChart) CollectionsKt.getOrNull(localMoves, index);
                    if (move != null) {
                        paint.setColor(move.isOthers() ? othersColor : Companion.colorAt(index));
                        drawOtherPosition(canvas, paint, position, move);
                    }
                }
                index = index2;
            }
        }

        if (positions != null) {
            // Second pass with palette colours only, drawn over the first pass.
            int index = 0;
            for (Object position : positions) {
                int index2 = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                List<ChallengeMoveForChart> localMoves = this.moves;
                if (localMoves != null) {
                    ChallengeMoveForChart move = (ChallengeMoveForChart) CollectionsKt.getOrNull(localMoves, index);
                    if (move != null) {
                        paint.setColor(Companion.colorAt(index));
                        drawPosition(canvas, paint, position, move);
                    }
                }
                index = index2;
            }
        }
        // Runs last, so extras appear on top of both passes.
        drawExtras(canvas);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns true for every event while clickable, so the detector sees the whole gesture and
        // can recognise a tap. When not clickable, or on a null event, it returns false.
        if (isClickable() && motionEvent != null) {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        }
        return false;
    }

    protected final Drawable getDoneDrawable() {
        return this.doneDrawable;
    }

    protected final void setDoneDrawable(Drawable drawable) {
        this.doneDrawable = drawable;
    }

    protected final void loadDoneDrawable() {
        int id;
        // A zero resource id turns loading off.
        if (this.doneDrawable == null && (id = this.doneDrawableRes) != 0) {
            this.doneDrawable = ResourcesCompat.getDrawable(getContext().getResources(), id, null);
        }
    }

    public final void setDoneMove(ChallengeMoveForChart move) {
        // Repaints only when the move actually changes.
        if (!Intrinsics.areEqual(move, this.doneMove)) {
            this.doneMove = move;
            invalidate();
        }
    }

    public final void setMoves(List<ChallengeMoveForChart> list) {
        this.moves = list;
        // Clears the selection, which also updates the linked chart and notifies the listener.
        setSelectedMove(null);
        float f = 0.0f;
        int sum = 0;
        if (list != null) {
            for (ChallengeMoveForChart move : list) {
                sum += move.getWins();
            }
        }
        List<ChallengeMoveForChart> list2 = this.moves;
        ChallengeMoveForChart lastMove;
        // For example, wins 3, 2 and 5 with a last move total of 20 give 0.5. A null or empty
        // list, or a last total of 0, leaves the ratio at 0.
        if (list2 != null && (lastMove = (ChallengeMoveForChart) CollectionsKt.lastOrNull(list2)) != null &&
                lastMove.getTotalAllMoves() != 0) {
            f = (float) sum / ((ChallengeMoveForChart) CollectionsKt.last(this.moves)).getTotalAllMoves();
        }
        this.globalWinPercentage = f;
        invalidate();
    }

    public final void setSelectedMove(ChallengeMoveForChart challengeMoveForChart) {
        // Selecting the current move again toggles it off.
        if (Intrinsics.areEqual(challengeMoveForChart, this.selectedMove)) {
            challengeMoveForChart = null;
        }
        this.selectedMove = challengeMoveForChart;

        MoveChartView chart = this.synchronizedChart;
        // Passes the selection on only when the linked chart holds a different value. This stops
        // mutual recursion: A passes m to B, B sees A already holds m and stops there.
        if (!Intrinsics.areEqual(chart != null ? chart.selectedMove : null, challengeMoveForChart)) {
            MoveChartView chart2 = this.synchronizedChart;
            if (chart2 != null) {
                chart2.setSelectedMove(this.selectedMove);
            }
        }
        invalidate();

        OnMoveSelectedListener listener = this.moveSelectedListener;
        if (listener != null) {
            // Called on every call, including when the selection is cleared to null.
            listener.onMoveSelected(this.selectedMove);
        }
    }

    /**
     * Returns positions for drawing, paired by index with the moves list
     */
    public abstract List<Object> getPositions();

    /**
     * Calculate distance from a position to the touch point
     */
    public abstract float distanceToTouch(Object position, MotionEvent motionEvent);

    /**
     * Draw a position for one move line
     */
    public abstract void drawPosition(Canvas canvas, Paint paint, Object position, ChallengeMoveForChart challengeMoveForChart);

    /**
     * First drawing pass for one move, grey when the move groups the others
     */
    public abstract void drawOtherPosition(Canvas canvas, Paint paint, Object position, ChallengeMoveForChart challengeMoveForChart);

    /**
     * Draw extra elements (called at end of onDraw)
     */
    protected void drawExtras(Canvas canvas) {
        // Does nothing by default. Subclasses override it to draw overlays.
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }

    public final int getDoneDrawableRes() {
        return this.doneDrawableRes;
    }

    public final void setDoneDrawableRes(int i) {
        this.doneDrawableRes = i;
        // Clears the cache so the next draw loads the new resource. It does not request a repaint.
        this.doneDrawable = null;
    }

    public final List<ChallengeMoveForChart> getMoves() {
        return this.moves;
    }

    public final ChallengeMoveForChart getSelectedMove() {
        return this.selectedMove;
    }

    public final ChallengeMoveForChart getDoneMove() {
        return this.doneMove;
    }

    public final float getGlobalWinPercentage() {
        return this.globalWinPercentage;
    }

    public static final class MoveChartViewCompanion {

        public MoveChartViewCompanion(DefaultConstructorMarker marker) {
        }

        /**
         * Get a consistent color for list position
         */
        public final int colorAt(int index) {
            int[] colors = MoveChartView.getChartColors();
            // Wraps around the palette. For example, with 5 colours, index 7 gets colour 2.
            return colors[index % colors.length];
        }
    }

    /**
     * Shared colour helper that both drawing passes in onDraw use.
     */
    public static final MoveChartViewCompanion Companion = new MoveChartViewCompanion(null);

    public static final int[] getChartColors() {
        return chartColors;
    }
}
