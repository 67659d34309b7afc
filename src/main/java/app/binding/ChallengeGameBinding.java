/*
 * Collects the views of the challenge game screen, including the board, the charts, the move
 * display and the repeat buttons, into one typed object. inflate(LayoutInflater) forwards to the
 * three-argument inflate with no parent, which builds the tree and then calls bind. bind resolves
 * required views with an ID check and throws through missingId on the first one absent. Four views
 * (repeatTwo, shadow, topLayout, guide) are looked up without a check and may be null. The root is
 * cast to LinearLayout once every lookup has passed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.challenge.AverageView;
import cat.minkusoft.jocstauler.android.challenge.ChallengeBarsChart;
import cat.minkusoft.jocstauler.android.challenge.ChallengeDonutChart;
import cat.minkusoft.jocstauler.android.challenge.ChallengeMoveView;
import cat.minkusoft.jocstauler.android.vista.TaulerView;
import cat.minkusoft.parxis.R;

/**
 * View Binding for activity_challenge_game_tauler.xml
 */
public final class ChallengeGameBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button repeatOne;
    /**
     * Nullable fields come from unchecked lookups, so callers must test them for null before use.
     * Fields marked NonNull are guaranteed by the checks in bind.
     */
    @Nullable
    public final Button repeatTwo;
    @NonNull
    public final ChallengeBarsChart barsChart;
    @NonNull
    public final ChallengeDonutChart donutChart;
    @NonNull
    public final ImageView label;
    @Nullable
    public final ImageView shadow;
    @Nullable
    public final RelativeLayout topLayout;
    @NonNull
    public final HorizontalScrollView barsScroll;
    @NonNull
    public final TaulerView board;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView moveSummary;
    @NonNull
    public final TextView moveTitle;
    @NonNull
    public final AverageView average;
    @Nullable
    public final View guide;
    @NonNull
    public final ChallengeMoveView move;

    private ChallengeGameBinding(@NonNull LinearLayout rootView,
            @NonNull Button repeatOne,
            @Nullable Button repeatTwo,
            @NonNull ChallengeBarsChart barsChart,
            @NonNull ChallengeDonutChart donutChart,
            @NonNull ImageView label,
            @Nullable ImageView shadow,
            @Nullable RelativeLayout topLayout,
            @NonNull HorizontalScrollView barsScroll,
            @NonNull TaulerView board,
            @NonNull Toolbar toolbar,
            @NonNull TextView moveSummary,
            @NonNull TextView moveTitle,
            @NonNull AverageView average,
            @Nullable View guide,
            @NonNull ChallengeMoveView move) {
        this.rootView = rootView;
        this.repeatOne = repeatOne;
        this.repeatTwo = repeatTwo;
        this.barsChart = barsChart;
        this.donutChart = donutChart;
        this.label = label;
        this.shadow = shadow;
        this.topLayout = topLayout;
        this.barsScroll = barsScroll;
        this.board = board;
        this.toolbar = toolbar;
        this.moveSummary = moveSummary;
        this.moveTitle = moveTitle;
        this.average = average;
        this.guide = guide;
        this.move = move;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChallengeGameBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout params. The caller is responsible
        // for putting it into a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChallengeGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is deferred to addView below, which keeps inflation identical whether or not a
        // parent is given.
        View root = inflater.inflate(R.layout.activity_challenge_game_tauler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChallengeGameBinding bind(@NonNull View rootView) {
        // id holds the most recently requested required ID, so missingId can report which view was
        // not found.
        int id;
        Button repeatOne = ViewBindings.findChildViewById(rootView, id = R.id.btRepeat1);
        if (repeatOne == null) throw missingId(rootView, id);
        
        // Optional lookups skip the id assignment because no error message is ever built for them,
        // and a null result is stored as is.
        Button repeatTwo = ViewBindings.findChildViewById(rootView, R.id.btRepeat2); // May be null
        
        // findChildViewById is generic, so a view of another class at this ID fails with
        // ClassCastException at the assignment instead of returning null.
        ChallengeBarsChart barsChart = ViewBindings.findChildViewById(rootView, id = R.id.chartBars);
        if (barsChart == null) throw missingId(rootView, id);
        
        ChallengeDonutChart donutChart = ViewBindings.findChildViewById(rootView, id = R.id.chartDonut);
        if (donutChart == null) throw missingId(rootView, id);
        
        ImageView label = ViewBindings.findChildViewById(rootView, id = R.id.imgLabel);
        if (label == null) throw missingId(rootView, id);
        
        ImageView shadow = ViewBindings.findChildViewById(rootView, R.id.imgOmbra); // May be null
        
        RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, R.id.lyTop); // May be null
        
        HorizontalScrollView barsScroll = ViewBindings.findChildViewById(rootView, id = R.id.scrollBarChart);
        if (barsScroll == null) throw missingId(rootView, id);
        
        TaulerView board = ViewBindings.findChildViewById(rootView, id = R.id.taulerView);
        if (board == null) throw missingId(rootView, id);
        
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) throw missingId(rootView, id);
        
        TextView moveSummary = ViewBindings.findChildViewById(rootView, id = R.id.txtMoveSummary);
        if (moveSummary == null) throw missingId(rootView, id);
        
        TextView moveTitle = ViewBindings.findChildViewById(rootView, id = R.id.txtMoveTitle);
        if (moveTitle == null) throw missingId(rootView, id);
        
        AverageView average = ViewBindings.findChildViewById(rootView, id = R.id.vwAverage);
        if (average == null) throw missingId(rootView, id);
        
        View guide = ViewBindings.findChildViewById(rootView, R.id.vwGuide); // May be null
        
        ChallengeMoveView move = ViewBindings.findChildViewById(rootView, id = R.id.vwMove);
        if (move == null) throw missingId(rootView, id);
        
        // Arguments must follow the constructor's parameter order. Swapping two of the same type,
        // such as moveSummary and moveTitle, would compile but wire the wrong views.
        return new ChallengeGameBinding((LinearLayout) rootView, repeatOne, repeatTwo, barsChart,
                donutChart, label, shadow, topLayout, barsScroll, board, toolbar,
                moveSummary, moveTitle, average, guide, move);
    }

    /**
     * Returns the exception rather than throwing it, so call sites read as throw missingId(...)
     * and the compiler knows that branch ends. getResourceName turns the numeric ID into its
     * package:type/entry name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
