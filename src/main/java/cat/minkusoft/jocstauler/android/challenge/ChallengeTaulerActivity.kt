/*
 * Shows the outcome of one challenge. The activity reads the challenge data and the player's own
 * move from intent extras, restores the board to the challenge's initial state and fills a donut
 * chart and a bar chart with the moves played. When the donut chart reports a selected move,
 * onMoveSelected rewrites the title and summary and scrolls the bar strip to that bar. Layout
 * listeners chained from the first donut layout switch to a compact layout, preselect the done
 * move in the bars and keep the average indicator sized. The repeat buttons close the activity
 * with a result code and the challenge id.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.binding.ChallengeGameBinding
import app.resources.BaseActivity
import texts.LocaleTexts
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import cat.minkusoft.parxis.R
import storage.GameDatabase

class ChallengeTaulerActivity : BaseActivity(), MoveChartView.OnMoveSelectedListener,
    View.OnClickListener {

    private lateinit var binding: ChallengeGameBinding

    private lateinit var moves: List<ChallengeMoveForChart>

    /**
     * True while statistics are not yet available; the bars then show sample moves and the summary
     * text keeps its waiting message.
     */
    private var notFinished: Boolean = false
    /**
     * The player's own move, or null; it is matched against chart moves by equality to pick the
     * personal summary text.
     */
    private var doneMove: ChallengeMoveForChart? = null
    /**
     * Picks both the repeat-button label and the result code returned by onClick.
     */
    private var continueChallenge: Boolean = false

    companion object {

        /**
         * Packs the challenge into JSON extras; the done move extra is null when no matching chart
         * is found. The continue flag is set only when the first move has ended and the stored
         * game is not finished.
         */
        fun createIntent(context: Context, challengeAdapterInfo: ChallengeGame, notFinished:Boolean = false): Intent {
            val intent = Intent(context, ChallengeTaulerActivity::class.java)
            val chart = challengeAdapterInfo.findMatchingChart()
            intent.putExtra("extraDoneMove", chart?.toJonson())
            intent.putExtra("extraChallengeInfo", challengeAdapterInfo.challengeServerData.toJson())
            intent.putExtra("extraChallengeId", challengeAdapterInfo.challengeDbData.idChallenge)
            intent.putExtra("extraNotFinished", notFinished)
            val part = GameDatabase.getInstance().findPartidaById(challengeAdapterInfo.partidaInfoBdd.id)
            if (challengeAdapterInfo.challengeDbData.isFirstMoveEnded && !part.isFinished) {
                //Indicate we want to continue this challenge
                intent.putExtra("extraContinue", true)
            }
            return intent
        }
    }

    /**
     * Debug mode follows the FLAG_DEBUGGABLE bit of the installed app.
     */
    override fun isDebugMode() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChallengeGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.board.setLyTop(binding.topLayout)

        notFinished = intent.getBooleanExtra("extraNotFinished", false)
        doneMove = ChallengeMoveForChart.fromJson(intent.getStringExtra("extraDoneMove"))
        // Without challenge data, or without chart moves once finished, the screen cannot be built,
        // so the activity closes at once; a challenge nobody has played yet still opens to be played.
        val dades = intent.getStringExtra("extraChallengeInfo")?.let { ChallengeInfo.fromJson(it) } ?: return finish()
        moves = dades.computeMovesForChart(doneMove?.name) ?: if (notFinished) emptyList() else return finish()

        // repeatTwo is nullable because it exists only in some layouts, so every use goes through
        // a safe call.
        continueChallenge = intent.getBooleanExtra("extraContinue", false)
        if (continueChallenge) {
            binding.repeatOne.setText(R.string.continue_challenge)
            binding.repeatTwo?.setText(R.string.continue_challenge)
        }
        binding.repeatOne.setOnClickListener(this)
        binding.repeatTwo?.setOnClickListener(this)

        val donutLayout = binding.donutChart
        // The donut listener is the start of a chain that later registers the bar chart listeners.
        donutLayout.viewTreeObserver.addOnGlobalLayoutListener (
            DonutLayoutListener(donutLayout, binding))

        setSupportActionBar(binding.toolbar)
        // A challenge with no number is shown as challenge 1.
        supportActionBar?.title = getString(R.string.challengeWithNumber, dades.number ?: 1)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The board view must be built for the board id first; only then can the definition place
        // its thumbs and the initial state be restored through the board's controlador, after
        // which the board is resumed.
        binding.board.initTauler(dades.gameDefinition!!.boardId)
        dades.gameDefinition!!.createGameDefinition(true).setUpBoardForThumbs(binding.board.taulerWraper.tauler)
        dades.initialState!!.toDades().restablirTauler(binding.board.taulerWraper.tauler.controlador)
        binding.board.taulerWraper.resume()
        binding.move.taulerView = binding.board

        binding.donutChart.setMoveSelectedListener(this)
        binding.barsChart.setDoneDrawableRes(R.drawable.draw_thumb_done)
        binding.donutChart.setDoneDrawableRes(R.drawable.draw_thumb_done)
        binding.barsChart.barWidthRes = R.dimen.challengeDetailBarWidth
        binding.barsChart.gapWidthRes = R.dimen.challengeDetailBarGap
        binding.donutChart.selectedRadiusFactor = 1.25f
        binding.donutChart.circleColorRes = R.color.challenge_list_background

        // Gravity is set only for left-to-right text; right-to-left locales keep the charts' own
        // defaults.
        if (!LocaleTexts.isRightToLeft(this)) {
            binding.barsChart.gravityLeft = true
            binding.donutChart.gravityRight = true
        }

        binding.donutChart.setMoves(moves)
        binding.donutChart.setDoneMove(doneMove)

        if (notFinished) {
            binding.average.visibility = View.INVISIBLE
            binding.moveSummary.setText(R.string.challenge_waiting_statistics_text)

            binding.barsChart.loadSampleMoves()
        } else {
            binding.barsChart.setMoves(moves)
            binding.barsChart.setDoneMove(doneMove)

            binding.barsChart.setSynchronizedChart(binding.donutChart)
            binding.donutChart.setSynchronizedChart(binding.barsChart)


            // The average is total wins over total finished games, e.g. 30 wins out of 120
            // finished gives 0.25; with no finished games, 0.0 / 0.0 gives NaN.
            binding.average.percentage = ((moves.sumOf { it.wins.toDouble() } / moves.sumOf { it.totalFinished.toDouble() }).toFloat())
        }
    }

    /**
     * Called with the chosen move, or with null when nothing is selected, in which case the
     * generic title returns. While statistics are pending, the summary text is never replaced.
     */
    override fun onMoveSelected(move: ChallengeMoveForChart?) {
        binding.move.showMoves(move)
        if (move == null) {
            binding.moveTitle.text = getString(R.string.challenge_move)
            if (!notFinished) {
                binding.moveSummary.setText(R.string.challenge_choose_move)
            }
        } else {
            val didPercentageText = move.didPercentageText()
            val winPercentageText = move.winPercentageText()

            val resource = if (move.isOthers) {
                binding.moveTitle.text = getString(R.string.challenge_others)
                R.string.moveSummaryOtherMoves
            } else {
                // The title number is the move's position in the chart list plus one, so the third
                // move is shown as move 3.
                binding.moveTitle.text = getString(R.string.challenge_move_number, moves.indexOf(move) + 1)
                if (move == doneMove) {
                    R.string.moveSummaryYou
                } else {
                    R.string.moveSummary
                }
            }
            if (!notFinished) {
                binding.moveSummary.setText(getString(resource, didPercentageText, winPercentageText))
            }

            // The bar chart can report no position, and then no scrolling happens.
            val position = binding.barsChart.positionOf(move)?.toInt()
            if (position != null) {
                // The visible window of the scroll strip runs from scrollX to scrollX plus its
                // width; a bar outside it is brought to the centre. For example, a bar at 900 with
                // a 400-wide strip scrolls to 700.
                val range = binding.barsScroll.run { scrollX .. (scrollX + width) }
                if (position !in range) {
                    binding.barsScroll.smoothScrollTo(position - binding.barsScroll.width / 2, 0)
                }
            }
        }
    }

    /**
     * Both repeat buttons hand the challenge id back to the caller, which tells continuing from
     * repeating by the result code.
     */
    override fun onClick(v: View?) {
        if (v == binding.repeatOne || v == binding.repeatTwo) {
            val intent = Intent()
            intent.putExtra("extraChallengeId", this.intent.getStringExtra("extraChallengeId"))
            // result 2 continues the challenge, result 1 repeats it
            if (continueChallenge) {
                setResult(2, intent)
            } else {
                setResult(1, intent)
            }
            finish()
        }
    }

    /**
     * Runs once, on the first layout where the donut has a real size. A donut shorter than 280 dp
     * switches to the compact layout, but only when the layout has the second repeat button. For
     * example, 600 px at density 2.5 is 240 dp, which is compact.
     */
    class DonutLayoutListener(private val anchor: View, private val binding: ChallengeGameBinding):ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (anchor.measuredWidth > 0 && anchor.measuredHeight > 0) {
                anchor.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val donutChart = anchor as ChallengeDonutChart

                // The factor is the screen density; the height check divides pixels by it to get
                // dp, and the paddings below are dp values scaled by it.
                var factor = donutChart.resources.displayMetrics.density

                val params = binding.average.layoutParams as FrameLayout.LayoutParams
                if (donutChart.height / factor < 280) {
                    if (binding.repeatTwo != null) {
                        binding.moveTitle.visibility = View.GONE
                        binding.repeatOne.visibility = View.GONE
                        binding.repeatTwo?.visibility = View.VISIBLE

                        binding.barsScroll.setPadding(
                            binding.barsScroll.paddingLeft, (factor * 6).toInt(),
                            binding.barsScroll.paddingRight,
                            binding.barsScroll.paddingBottom
                        )
                        binding.moveSummary.setPadding(
                            binding.moveSummary.paddingLeft, (factor * 3).toInt(),
                            binding.moveSummary.paddingRight, (factor * 3).toInt()
                        )
                        // The average indicator's top margin follows the bar strip's new top
                        // padding so that the two stay aligned.
                        params.topMargin = binding.barsScroll.paddingTop
                    }
                }

                // Both bar chart listeners are registered here so they run only after the donut
                // has been measured.
                binding.barsChart.viewTreeObserver.addOnGlobalLayoutListener(SelectedMoveListener(binding.barsChart, binding))

                binding.barsChart.viewTreeObserver.addOnGlobalLayoutListener(
                    BarsLayoutListener(binding.barsChart, params, binding))
            }
        }
    }

    /**
     * Stays registered and checks on every layout pass, because the bar chart's usable height can
     * change after the first one.
     */
    class BarsLayoutListener(private val anchor:View, private val params:FrameLayout.LayoutParams, private val binding: ChallengeGameBinding): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
                if (anchor.measuredWidth > 0 && anchor.measuredHeight > 0) {
                    val barsChart = anchor as ChallengeBarsChart
                    // The average indicator is kept as tall as the bar chart's usable height; set
                    // only when it changes, as setting it asks for another layout pass.
                    val height = binding.barsChart.getUsableHeight().toInt()
                    if (params.height != height) {
                        params.height = height
                        binding.average.layoutParams = params
                    }
                }
        }
    }

    /**
     * A one-shot listener: once the bar chart has a size, it selects the chart's own done move
     * there.
     */
    class SelectedMoveListener( private val anchor: View, private val binding: ChallengeGameBinding): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (anchor.measuredWidth > 0 && anchor.measuredHeight > 0) {
                anchor.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val barsChart = anchor as ChallengeBarsChart

                binding.barsChart.setSelectedMove(barsChart.doneMove)
            }
        }
    }

}
