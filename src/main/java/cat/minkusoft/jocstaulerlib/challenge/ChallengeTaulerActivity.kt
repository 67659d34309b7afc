/*
 * Shows the statistics for one challenge: the board in its starting position, a donut chart and a
 * horizontal bar chart of the moves players chose, a text summary of the selected move and an
 * average-win view. createIntent packs the extras, and onCreate reads them, builds the chart
 * moves, restores the board and wires both charts to report selections to onMoveSelected.
 * Size-dependent layout work waits for a chain of global-layout listeners that starts at the donut
 * chart and then hands off to listeners on the bar chart. Either continue button ends the activity
 * with a result code that tells the caller whether to continue the challenge.
 */
package cat.minkusoft.jocstaulerlib.challenge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cat.minkusoft.jocstaulerlib.BaseActivity
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.app.AppContext
import cat.minkusoft.jocstaulerlib.util.AnimationScale
import cat.minkusoft.jocstaulercore.challenge.ChallengeInfo
import cat.minkusoft.jocstaulercore.challenge.ChallengeMoveForChart
import cat.minkusoft.jocstaulerlib.vista.TaulerView
import cat.minkusoft.parxis.R

/**
 * Acts as the selection listener for the donut chart and as the click listener for both continue
 * buttons, so one handler serves both the full and the compact layouts.
 */
class ChallengeTaulerActivity : BaseActivity(), ChallengeChart.MoveSelectedListener, View.OnClickListener {
    /**
     * The user's own move, or null. onMoveSelected compares it with == to choose the "you"
     * summary, and both charts receive it so they can mark it.
     */
    private var doneMove: ChallengeMoveForChart? = null
    private lateinit var moves: List<ChallengeMoveForChart>
    /**
     * True when the caller asked for the continue variant. It changes the button labels and the
     * result code sent back.
     */
    private var continueChallenge: Boolean = false
    /**
     * When true, statistics are not ready yet. Summaries are never overwritten, the average view
     * is hidden and the bar chart shows demo moves instead of data.
     */
    private var notFinished: Boolean = false

    companion object {
        /**
         * Packs everything the activity needs as string and boolean extras. The challenge info
         * travels as JSON and is parsed again in onCreate.
         */
        fun createIntent(
            context: Context,
            challengeAdapterInfo: ChallengeInfo2,
            notFinished: Boolean = false
        ): Intent {
            val challengeGameIntent = Intent(context, ChallengeTaulerActivity::class.java)
            challengeGameIntent.putExtra(
                "extraDoneMove",
                challengeAdapterInfo.doneMove()?.toJonson()
            )
            challengeGameIntent.putExtra("extraChallengeInfo", challengeAdapterInfo.info().toJson())
            challengeGameIntent.putExtra("extraChallengeId", challengeAdapterInfo.challenge().idChallenge)
            challengeGameIntent.putExtra("extraNotFinished", notFinished)
            val boardInfo = AppContext.instance().boardInfo(challengeAdapterInfo.board().boardId)
            // "extraContinue" is only written when the challenge's first move has ended and the
            // board has not started. In every other case onCreate reads the default false.
            if (challengeAdapterInfo.challenge().isFirstMoveEnded && !boardInfo.hasStarted) {
                challengeGameIntent.putExtra("extraContinue", true)
            }
            return challengeGameIntent
        }
    }

    override fun allowsBackNavigation(): Boolean = true

    /**
     * Called by the charts with the chosen move, or null when nothing is selected. A null move
     * resets the title and prompts the user to choose.
     */
    override fun onMoveSelected(move: ChallengeMoveForChart?) {
        findViewById<ChallengeMoveView>(ViewIds.challengeMoveView).showMove(move)
        if (move == null) {
            findViewById<TextView>(ViewIds.txtMoveTitle).text = getString(R.string.challenge_move)
            if(!notFinished) {
                findViewById<TextView>(ViewIds.txtMoveSummary).setText(R.string.challenge_choose_move)
            }
        } else {
            val playedText = move.didPercentageText()
            val winsText = move.winPercentageText()
            val moveSummary: Int
            if (move.isOthers) {
                moveSummary = R.string.moveSummaryOtherMoves
                findViewById<TextView>(ViewIds.txtMoveTitle).text = getString(R.string.challenge_others)
            } else {
                // Titles are one-based positions in moves. The third entry, at index 2, is shown
                // as move number 3.
                moveSummary = if (move == doneMove) R.string.moveSummaryYou else R.string.moveSummary
                findViewById<TextView>(ViewIds.txtMoveTitle).text =
                    getString(R.string.challenge_move_number, moves.indexOf(move)+1)
            }
            if(!notFinished) {
                findViewById<TextView>(ViewIds.txtMoveSummary).text = getString(moveSummary, playedText, winsText)
            }
            // If the selected bar lies outside the visible window, the scroll view centres on it.
            // For example, with width 400, scrollX 0 and a bar at 900, 900 is outside 0..400, so
            // it scrolls to 900 - 200 = 700.
            findViewById<ChallengeBarsChart>(ViewIds.barsChart)
                .positionOf(move)?.toFloat()?.let { position ->
                    val scrollView = findViewById<HorizontalScrollView>(ViewIds.scrollBarChart)
                    if (position.toInt() !in scrollView.scrollX..(scrollView.scrollX + scrollView.width)) {
                        findViewById<HorizontalScrollView>(ViewIds.scrollBarChart).smoothScrollTo(
                            position.toInt() - scrollView.width / 2,
                            0
                        )
                    }
                }
        }
    }

    override fun onClick(v: View) {
        // Both continue buttons are matched, because only one of them is visible, depending on the
        // layout chosen in DonutLayoutListener.
        if (v == findViewById<View>(ViewIds.btnContinue) || v == findViewById<View>(ViewIds.btnContinueCompact)) {

            val returnIntent = Intent()
            returnIntent.putExtra("extraChallengeId", intent.getStringExtra("extraChallengeId"))
            // RESULT_FIRST_USER is 1, so continuing returns 2 and plain closing returns 1. The
            // challenge id is echoed back in both cases so the caller knows which challenge ended.
            if (continueChallenge) {
                setResult(Activity.RESULT_FIRST_USER + 1, returnIntent)
            } else {
                setResult(Activity.RESULT_FIRST_USER, returnIntent)
            }

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_game_tauler)
        val taulerView = findViewById<TaulerView>(ViewIds.taulerView)
        taulerView.lyTop = findViewById<RelativeLayout>(ViewIds.lyTop)

        // Read first, because later steps branch on it when they set up the charts and the summary
        // text.
        notFinished = intent.getBooleanExtra("extraNotFinished", false)

        doneMove = ChallengeMoveForChart.fromJson(intent.getStringExtra("extraDoneMove"))
        var s = intent.getStringExtra("extraChallengeInfo")
        s?.let {
            var info = ChallengeInfo.fromJson(it)
            info?.let {
                // let is inline, so this return leaves onCreate itself. When no chart moves can be
                // computed, the activity closes before moves, which is lateinit, is ever read.
                moves = info.computeMovesForChart(doneMove?.name) ?: let {
                    finish()
                    return
                }

                // Labels are changed before the listeners are attached. Absent buttons are skipped
                // through ?. because a given layout may contain only one of them.
                continueChallenge = intent.getBooleanExtra("extraContinue", false)
                if (continueChallenge) {
                    findViewById<Button>(ViewIds.btnContinue)?.setText(R.string.continue_challenge)
                    findViewById<Button>(ViewIds.btnContinueCompact)?.setText(R.string.continue_challenge)
                }
                findViewById<Button>(ViewIds.btnContinue)?.setOnClickListener(this)
                findViewById<Button>(ViewIds.btnContinueCompact)?.setOnClickListener(this)

                // The donut's real size is unknown until layout, so the compact-layout checks and
                // the bar-chart listeners are deferred to DonutLayoutListener.
                val donutChart = findViewById<ChallengeDonutChart>(ViewIds.donutChart)
                donutChart.viewTreeObserver
                    .addOnGlobalLayoutListener(DonutLayoutListener(donutChart, this))

                val myToolbar = findViewById<Toolbar>(ViewIds.toolbar)
                setSupportActionBar(myToolbar)
                supportActionBar?.title =  getString(R.string.challengeWithNumber, info.number ?: 1)
                myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
                myToolbar.setNavigationOnClickListener(View.OnClickListener { finish() })

                // The board is loaded, set up with the game definition, restored to the
                // challenge's initial state and then refreshed. That order lets the restore act on
                // a board that already exists.
                taulerView.loadTauler(
                    info.gameDefinition!!.boardId,
                )
                info.gameDefinition!!.createGameDefinition(true)
                    .setUpBoardForThumbs(taulerView.taulerWraper.board)
                info.initialState!!.toDades()
                    .restablirTauler(taulerView.taulerWraper.board.controlador)
                taulerView.taulerWraper.refresh()
                findViewById<ChallengeMoveView>(ViewIds.challengeMoveView).taulerView = taulerView
                donutChart.moveSelectedListener = this
                val barsChart = findViewById<ChallengeBarsChart>(ViewIds.barsChart)
                // drawable resource marking the user's own move
                barsChart.doneDrawableRes = 2131230860
                donutChart.doneDrawableRes = 2131230860
                barsChart.barWidthRes = R.dimen.challengeDetailBarWidth
                barsChart.gapWidthRes = R.dimen.challengeDetailBarGap
                donutChart.selectedRadiusFactor = 1.25f
                donutChart.circleColorRes = R.color.challenge_list_background
                if (!AnimationScale.animationsEnabled(this)) {
                    barsChart.gravityLeft = true
                    donutChart.gravityRight = true
                }
                donutChart.moves = moves
                donutChart.doneMove = doneMove
                // With statistics pending, the charts stay unsynchronised and the bar chart gets
                // no real moves. Only the donut receives moves.
                if(notFinished) {
                    val averageView = findViewById<AverageView>(ViewIds.vwAverage)
                    averageView.visibility = View.INVISIBLE
                    findViewById<TextView>(ViewIds.txtMoveSummary).setText(R.string.challenge_waiting_statistics_text)
                    barsChart.showDemoMoves()
                } else {
                    barsChart.moves = moves
                    barsChart.doneMove = doneMove
                    // Each chart is linked to the other so that a selection in one can be mirrored
                    // in the other.
                    barsChart.synchronizedChart = donutChart
                    donutChart.synchronizedChart = barsChart
                    val averageView = findViewById<AverageView>(ViewIds.vwAverage)
                    // The average is total wins over total finished games across all moves. For
                    // example, 30 wins out of 120 finished gives 0.25. If no games have finished,
                    // the Double division yields NaN rather than throwing.
                    averageView.percentage = (moves.sumOf { it.wins }
                            / moves.sumOf { it.totalFinished }.toDouble()).toFloat()
                }
                return
            }
        }
        finish()
    }

    /**
     * Runs once the donut has a non-zero size and then removes itself, so its work happens only
     * once per registration.
     */
    class DonutLayoutListener(private val view: View, private val activity: ChallengeTaulerActivity) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val donutChart = view as ChallengeDonutChart
                // Density is truncated to an Int. A density of 2.75 becomes 2, so 6 * density
                // below gives 12 px.
                val density = donutChart.resources.displayMetrics.density.toInt()
                val averageView = activity.findViewById<AverageView>(ViewIds.vwAverage)
                val layoutParams = averageView.layoutParams as FrameLayout.LayoutParams
                // The layout counts as landscape when donut height times the truncated density is
                // under 280.
                val isLandscape = donutChart.height * density <280
                if (isLandscape) {
                    // The compact tweaks apply only in layouts that contain the compact button.
                    // They hide the title and the full button and tighten the padding.
                    if (activity.findViewById<Button>(ViewIds.btnContinueCompact) != null) {
                        activity.findViewById<TextView>(ViewIds.txtMoveTitle).visibility = View.GONE
                        activity.findViewById<Button>(ViewIds.btnContinue)?.visibility = View.GONE
                        activity.findViewById<Button>(ViewIds.btnContinueCompact)?.visibility = View.VISIBLE
                        val scrollView = activity.findViewById<HorizontalScrollView>(ViewIds.scrollBarChart)
                        scrollView.setPadding(scrollView.paddingLeft, 6 * density,
                            scrollView.paddingRight, scrollView.paddingBottom)
                        val summaryTv = activity.findViewById<TextView>(ViewIds.txtMoveSummary)
                        summaryTv.setPadding(summaryTv.paddingLeft, 3* density,
                            summaryTv.paddingRight, 3* density)
                        // Aligns the average view's top with the bar chart's padded top. The same
                        // params object is later resized and applied by BarsHeightLayoutListener.
                        layoutParams.topMargin = scrollView.paddingTop
                    }
                }
                // Both listeners are registered only after the donut's layout pass has finished,
                // so any compact padding is already in place when the bar chart is measured.
                val barsChart = activity.findViewById<ChallengeBarsChart>(ViewIds.barsChart)
                barsChart.viewTreeObserver
                    .addOnGlobalLayoutListener(SelectedMoveLayoutListener(barsChart, this))
                barsChart.viewTreeObserver
                    .addOnGlobalLayoutListener(BarsHeightLayoutListener(barsChart, layoutParams, this))
            }
        }

        /**
         * Selects the user's own move on the bar chart once that chart has a size, then removes
         * itself so later selections are not reset.
         */
        class SelectedMoveLayoutListener(private val view: View, private val donutListener: DonutLayoutListener) :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val barsChart = view as ChallengeBarsChart
                    donutListener.activity.findViewById<ChallengeBarsChart>(ViewIds.barsChart).selectedMove = barsChart.doneMove
                }
            }
        }

        /**
         * Matches the average view's height to the bar chart's usable height. It stays registered,
         * so every later layout pass with a non-zero size applies the height again.
         */
        class BarsHeightLayoutListener(
            private val view: View,
            private val params: FrameLayout.LayoutParams,
            private val donutListener: DonutLayoutListener
        ) :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    val barsChart = view as ChallengeBarsChart
                    params.height = donutListener.activity.findViewById<ChallengeBarsChart>(ViewIds.barsChart).usableHeight.toInt()
                    val averageView = donutListener.activity.findViewById<AverageView>(ViewIds.vwAverage)
                    averageView.setLayoutParams(params)
                }
            }
        }
    }
}
