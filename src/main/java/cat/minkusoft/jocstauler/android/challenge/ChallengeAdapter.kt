/*
 * Feeds a RecyclerView with challenge rows. Row 0 is one pager holding every playable challenge. A
 * title row follows, then one list of waiting challenges (current ones already finished) and past
 * ones, and a single loading row shows when both lists are empty. setChallenges builds both lists
 * and resets the view. refreshChallengeById and updateChallenge reload one entry, move a newly
 * finished playable to the head of the finished list and notify only the rows whose positions
 * changed. Pager pages register as position listeners while attached, so a refresh of a
 * still-playable challenge rebinds just its page, and all clicks go to the
 * ChallengeActionListener.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.AdapterChallengeBinding
import app.binding.ChallengeLoadingBinding
import app.binding.ChallengePlayableBinding
import app.binding.ChallengeTitleBinding
import app.thumbnail.ThumbnailLoader
import cat.minkusoft.jocstauler.android.vista.TimerView
import cat.minkusoft.parxis.R
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository.ChallengeLists
import storage.GameDatabase
import kotlin.math.max

/**
 * Shows the list of challenges in this order:
 *   Playable   (shown in a pager)
 *   Title, then waiting and finished challenges
 */
open class ChallengeAdapter(activity: Context, listener: ChallengeActionListener?) :
    RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder>() {
    /**
     * TYPE_WAITING_CHALLENGE and TYPE_FINISHED_CHALLENGE are stored in each finished entry's type
     * and returned as is by getItemViewType, so they must keep matching the branches of
     * onCreateViewHolder. TYPE_FINISHED_TITLE has no branch of its own there and is served by the
     * else branch.
     */
    companion object {
        private const val TYPE_EMPTY              = 0
        private const val TYPE_FINISHED_TITLE     = 1
        private const val TYPE_PLAYABLE_CHALLENGE = 2
        private const val TYPE_WAITING_CHALLENGE  = 3
        private const val TYPE_FINISHED_CHALLENGE = 4
    }
    protected val context: Context
    protected val listener: ChallengeActionListener?
    private val playableChallenges = ArrayList<ChallengeGame>()
    /**
     * Waiting entries come first, then past ones; each entry's type picks its row layout.
     */
    protected val finishedChallenges = ArrayList<ChallengeGame>()
    /**
     * Holds the pager pages that are currently attached: instantiateItem adds one, destroyItem
     * removes it. Being a set, re-adding the same page holder keeps a single copy.
     */
    private val positionListeners = HashSet<ChallengePositionListener>()
    /**
     * One loader serves both the pager pages and the list rows.
     */
    protected var thumbLoader = ThumbnailLoader(
        activity, activity.resources.getDimensionPixelSize(R.dimen.thumbSize),
        5
    )
    init {
        this.context = activity
        this.listener = listener
    }

    ///////////////////////////////////////////// LOGIC ////////////////////////////////////////////
    @Suppress("NAME_SHADOWING")
    fun refreshChallengeById(id: Long) {
        thumbLoader.moveToArchive(id)
        // The loop returns right after its first match, so removing that entry from the list
        // during iteration never advances the iterator again.
        for (e in playableChallenges) {
            if (e.partidaInfoBdd.id == id) {
                // Reloads the stored challenge by its challenge id; the lookup itself uses the
                // game id.
                val data = GameDatabase.getInstance().findChallenge(e.challengeDbData.idChallenge)
                e.challengeDbData = data

                // A challenge that is now finished becomes a waiting one and goes to the head of
                // the finished list, so it shows as the first row under the title.
                if (e.challengeDbData.finished()) {
                    e.partidaInfoBdd.played = true
                    e.type = TYPE_WAITING_CHALLENGE
                    playableChallenges.remove(e)
                    finishedChallenges.add(0, e)
                    if (playableChallenges.isEmpty())
                        // With the last playable gone the pager row disappears and every later
                        // position shifts up by one, so a full reset is used instead of item
                        // notifications.
                        notifyDataSetChanged()
                    else {
                        // Row 0 is the pager, which rebinds with the shorter list. Row 2 is the
                        // first finished row, after the pager (0) and the title (1); the title is
                        // new too when this is the only finished entry.
                        notifyItemChanged(0)
                        // Example: one playable before and two after it, with no finished entries,
                        // the count goes from 1 to 1 + (1 + 1) = 3, so rows 1 and 2 are new.
                        if (finishedChallenges.size == 1) notifyItemRangeInserted(1, 2)
                        else notifyItemInserted(2)
                    }
                } else {
                    // Still playable: only an attached page whose stored position equals this
                    // index rebinds; pages that are not attached ignore the call.
                    val index = playableChallenges.indexOf(e)
                    for (l in positionListeners)
                        l.onPositionChanged(index)
                }
                return
            }
        }
        // Not found among the playables, so the game id is looked up in the finished list; no
        // match means nothing is notified.
        var index = -1
        for ((i, item) in finishedChallenges.withIndex()) {
            if (item.partidaInfoBdd.id == id) {
                index = i
                break
            }
        }
        if (index >= 0) {
            // Skips the pager row (if any) and the title. Example: with a pager, index 0 maps to
            // position 2; without one, it maps to position 1.
            val position = index + countPlayableSection() + 1
            notifyItemChanged(position)
        }
    }

    /**
     * Subclasses may return text that replaces the default info text in pager pages, waiting rows
     * and finished rows; null keeps the default.
     */
    protected open fun getChallengeSubtitle(challengeAdapterInfo: ChallengeGame): String? {
        return null
    }

    /**
     * Override this method to customize binding
     */
    open fun bindHolder(holder: ChallengeViewHolder, position: Int) {
        holder.bind(position)
    }

    //////////////////////////////////////// VIEWHOLDER SETTINGS ///////////////////////////////////
    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
      bindHolder(holder, position)
    }

    /**
     * TYPE_FINISHED_CHALLENGE is shown by PlayableViewHolder, whose rows display a finished
     * challenge; any unmatched type, the title included, gets the title holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PLAYABLE_CHALLENGE -> PlayablePagerViewHolder(
                ChallengePlayableBinding.inflate(inflater, parent, false)
            )
            TYPE_WAITING_CHALLENGE -> WaitingViewHolder(
                AdapterChallengeBinding.inflate(inflater, parent, false)
            )
            TYPE_FINISHED_CHALLENGE -> PlayableViewHolder(
                AdapterChallengeBinding.inflate(inflater, parent, false)
            )
            TYPE_EMPTY -> EmptyViewHolder(
                ChallengeLoadingBinding.inflate(inflater, parent, false))
            else -> PastChallengesViewHolder(
                ChallengeTitleBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        // Never below 1, so the empty row still appears with no data. Example: 3 playable and 2
        // finished give 1 + (2 + 1) = 4 rows.
        return max(1, countPlayableSection() + countFinishedItems())
    }

    override fun getItemViewType(position: Int): Int {
        val playables = countPlayableSection()
        return when {
            // The empty check must come first: with both lists empty, playables is 0 and position
            // 0 would otherwise match the title branch. Example with a pager: 0 is the pager, 1
            // the title and 2 finishedChallenges[0]; without one, 0 is the title.
            position == 0 && playables + countFinishedItems() == 0 -> TYPE_EMPTY
            position == playables -> TYPE_FINISHED_TITLE
            position < playables -> TYPE_PLAYABLE_CHALLENGE
            else -> finishedChallenges[position - playables - 1].type // Finished or waiting challenge
        }
    }
    /**
     * Counts the number of items in the playable section
     */
    private fun countPlayableSection(): Int {
        // The pager takes a single row however many playables there are.
        return if (playableChallenges.isEmpty()) 0 else 1
    }

    private fun countFinishedItems(): Int {
        // The extra row is the title, present only when there are finished entries.
        return if (finishedChallenges.isEmpty()) 0 else finishedChallenges.size + 1
    }

    // Get finished or waiting challenge
    protected fun getFinishedChallengeAt(position: Int): ChallengeGame {
        val playables = countPlayableSection()
        // Same offset as getItemViewType: the position minus the pager row, if any, and the title.
        return finishedChallenges[position - playables -1]
    }

    // UPDATERS
    fun notifyChallengeById(idChallenge: String) {
        // Acts like a tap on the row with this challenge id. A playable match is dispatched only
        // when a listener exists; with no listener the lookup falls through and the finished
        // branch calls nothing either.
        val playable = playableChallenges.firstOrNull { it.challengeDbData.idChallenge == idChallenge }
        if (playable != null && listener != null) {
            listener.onPlayableClicked(playable)
            return
        }

        val finished = finishedChallenges.firstOrNull { it.challengeDbData.idChallenge == idChallenge }
        if (finished != null) {
            if (finished.type == TYPE_FINISHED_CHALLENGE) {
                listener?.onFinishedClicked(finished)
            } else {
                listener?.onWaitingClicked(finished)
            }
        }
    }

    /**
     * Swaps in the new object for the stored entry with the same challenge id and keeps the old
     * type, because that type selects the row layout. The refresh afterwards reloads database data
     * by game id and may move the entry into the finished list.
     */
    fun updateChallenge(e: ChallengeGame?) {
        if (e != null) {
            val id = e.challengeDbData.idChallenge
            var i = finishedChallenges.indexOfFirst { it.challengeDbData.idChallenge == id }
            // Not a finished entry, so the playables are searched. If the id is in neither list
            // nothing is replaced, but the refresh still runs.
            if (i < 0) {
                i = playableChallenges.indexOfFirst { it.challengeDbData.idChallenge == id }
                if (i >= 0) {
                    val old = playableChallenges[i]
                    e.type = old.type
                    playableChallenges[i] = e
                    // The pager reads a copy of the playable list, so it rebinds to see the new entry.
                    notifyItemChanged(0)
                }
            } else {
                val old = finishedChallenges[i]
                e.type = old.type
                // No notification here: the refresh call below notifies this row's position.
                finishedChallenges[i] = e
            }
            refreshChallengeById(e.partidaInfoBdd.id)
        }
    }

    /**
     * Rebuilds both lists from scratch: unfinished current challenges feed the pager, finished
     * current ones are marked waiting and placed first, and all past ones are marked finished and
     * appended. Playable entries keep whatever type they already had.
     */
    open fun setChallenges(challenges: ChallengeLists) {
        playableChallenges.clear()
        finishedChallenges.clear()
        playableChallenges.addAll(challenges.current.filter { !it.challengeDbData.finished() })
        // Mark finished challenges as waiting:
        val waitingChallenges = challenges.current.filter { it.challengeDbData.finished() }
        waitingChallenges.forEach { it.type = TYPE_WAITING_CHALLENGE }
        finishedChallenges.addAll(waitingChallenges)
        // Now, add the past challenges as finished
        val pastChallenges = challenges.past
        pastChallenges.forEach { it.type = TYPE_FINISHED_CHALLENGE }
        finishedChallenges.addAll(pastChallenges)
        notifyDataSetChanged()
    }

    /**
     * Receives the clicks of all three row kinds, and the calls made by notifyChallengeById.
     */
    interface ChallengeActionListener {
        fun onPlayableClicked(info: ChallengeGame)
        fun onWaitingClicked(info: ChallengeGame)
        fun onFinishedClicked(info: ChallengeGame)
    }

    ///////////////////////////////////////////// VIEWHOLDERS //////////////////////////////////////
    abstract class ChallengeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int)
    }

    /**
     * Shows the loading layout when there is nothing to list; it has no data to bind.
     */
    class EmptyViewHolder(itemView: ChallengeLoadingBinding) : ChallengeViewHolder(itemView.root) {
        override fun bind(position: Int) {
        }
    }
    /**
     * A single list row holding a ViewPager; each bind copies the playable list and rebuilds the
     * pages from that copy.
     */
    inner class PlayablePagerViewHolder(itemView: ChallengePlayableBinding) : ChallengeViewHolder(itemView.root) {
        private val pager = itemView.vwPager
        private val indicator = itemView.pageIndicatorView
        /**
         * Stays null until the first bind, and the pager reports zero pages meanwhile.
         */
        private var challenges: java.util.ArrayList<ChallengeGame>? =
            null

        private inner class PagerChallengeAdapter : PagerAdapter() {

            override fun getCount(): Int {
                return challenges?.size ?: 0
            }

            @Suppress("DEPRECATION")
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Reuses the one view kept by the last destroyItem before inflating a new one; it
                // is cleared at once so two pages never share it.
                val v = cachedView
                    ?: LayoutInflater.from(context).inflate(R.layout.adapter_challenge_merge, container, false)
                cachedView = null
                // Only freshly inflated views lack a tag; reused ones keep their holder, which is
                // rebound below.
                if (v.tag == null) {
                    val imgThumb = v.findViewById<ImageView>(R.id.imgThumb)
                    val txtInfo = v.findViewById<TextView>(R.id.txtInfo)
                    val txtTimer = v.findViewById<TimerView>(R.id.vwTimer)
                    val txtNew = v.findViewById<View>(R.id.txtNew)
                    val lyTime = v.findViewById<View>(R.id.lyTime)
                    v.tag = ViewPagerHolder(position, v, imgThumb, txtInfo, txtTimer, txtNew, lyTime)
                }
                val holder = v.tag as ViewPagerHolder
                // Registering makes this page reachable from refreshChallengeById while it is
                // attached.
                positionListeners.add(holder)
                bindPage(position, holder)
                (container as ViewPager).addView(v, 0)
                return v
            }

            /**
             * Holds at most one detached page view for reuse.
             */
            private var cachedView: View? = null
            /**
             * Keeps the removed view for reuse and unregisters its holder, so a detached page is
             * never rebound by a refresh.
             */
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                val foo: View? = obj as? View
                if (foo != null) {
                    cachedView = foo
                    val holder = foo.tag as? ViewPagerHolder
                    if (holder != null)
                        positionListeners.remove(holder)
                    container.removeView(foo as View?)
                }
            }


            override fun isViewFromObject(view: View, `object`: Any): Boolean =
                view == `object`

            // Every page is instantiated again on each rebind, so no page keeps a removed or
            // shifted challenge.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE

            /**
             * Stores the position so onPositionChanged can match it. An out-of-range position
             * yields null and leaves the page content untouched.
             */
            fun bindPage(position: Int, holder: ViewPagerHolder) {
                holder.position = position
                val cha = challenges?.getOrNull(position)
                if (cha != null) {
                    thumbLoader.showPartida(cha.partidaInfoBdd, holder.thumbnail)
                    holder.itemView.setOnClickListener {
                        handlePageClick(cha, it)
                    }
                    // A started challenge shows its countdown to the server end date; an unstarted
                    // one shows the new label instead.
                    val started = cha.challengeDbData.isFirstMoveEnded
                    holder.infoText.setText(if (started) R.string.challenge_started_not_finished else R.string.challenge_not_started)

                    if (started) {
                        holder.newLabel.visibility = View.GONE
                        holder.timeLayout.visibility = View.VISIBLE
                        holder.timer.limitTime = cha.challengeServerData.endDate
                    } else {
                        holder.newLabel.visibility = View.VISIBLE
                        holder.timeLayout.visibility = View.GONE
                    }
                    // Any subtitle overrides the info text set just above.
                    getChallengeSubtitle(cha)?.let {
                        holder.infoText.text = it
                    }
                }
            }

            private fun handlePageClick(
                challenge: ChallengeGame,
                view: View,
            ) {
                listener?.onPlayableClicked(challenge)
            }

            /**
             * Caches one page's views and answers refresh calls for that page.
             */
            private inner class ViewPagerHolder(
                var position: Int,
                val itemView: View,
                val thumbnail: ImageView,
                val infoText: TextView,
                val timer: TimerView,
                val newLabel: View,
                val timeLayout: View,
            ) : ChallengePositionListener {
                override fun onPositionChanged(newPosition: Int) {
                    // The snapshot holds the same objects as the playable list, so the challenge
                    // data reloaded by the refresh is what this rebind shows.
                    if (newPosition == this.position) {
                        bindPage(this.position, this)
                    }
                }
            }
        }

        /**
         * The page adapter is created once per holder. Because the pages read a snapshot, changes
         * to the playable list only reach the pager after row 0 is rebound.
         */
        override fun bind(position: Int) {
            if (pager.adapter == null)
                pager.adapter = PagerChallengeAdapter()
            challenges = ArrayList(playableChallenges)
            // INVISIBLE hides the indicator with no pages but keeps its space in the layout.
            indicator.visibility = if (challenges!!.size == 0) View.INVISIBLE else View.VISIBLE
            // With POSITION_NONE, this drops every page and instantiates the current ones again.
            pager.adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Notified with a playable index when that challenge's data is reloaded.
     */
    protected interface ChallengePositionListener{
        fun onPositionChanged(position: Int)
    }

    /**
     * Shows a finished challenge that is waiting for its statistics.
     */
    inner class WaitingViewHolder(itemView: AdapterChallengeBinding) :
        ChallengeViewHolder(itemView.root) {
        private val thumbnail = itemView.summary.imgThumb
        private val infoText = itemView.summary.txtInfo
        private val timer = itemView.summary.vwTimer
        /**
         * Set once at creation, since this holder only ever shows waiting rows.
         */
        init {
            itemView.summary.imgPlayed.visibility = View.VISIBLE
            itemView.summary.lyTime.visibility = View.VISIBLE
        }

        override fun bind(position: Int) {
            bindWaiting(getFinishedChallengeAt(position))
        }
        private fun bindWaiting(cha: ChallengeGame) {
            // The thumbnail comes from the server data of the challenge.
            thumbLoader.showChallenge(cha.challengeServerData, null, thumbnail)

            itemView.setOnClickListener {
                handleWaitingClick(cha, it)
            }
            infoText.setText(
                infoText.context.getString(
                    R.string.challenge_waiting_statistics_text
                )
            )
            // The timer counts down to the challenge's server end date.
            timer.limitTime = cha.challengeServerData.endDate
            getChallengeSubtitle(cha)?.let {
                infoText.text = it
            }
        }

        private fun handleWaitingClick(
            challenge: ChallengeGame,
            view: View) {
            listener?.onWaitingClicked(challenge)
        }
    }

    /**
     * Shows a finished challenge.
     */
    inner class PlayableViewHolder(itemView: AdapterChallengeBinding) :
        ChallengeViewHolder(itemView.root) {
        private val thumbnail = itemView.summary.imgThumb
        private val barsChart = itemView.summary.chartBars
        private val donutChart = itemView.summary.chartDonut
        private val playedIcon = itemView.summary.imgPlayed
        private val infoText = itemView.summary.txtInfo

        /**
         * Set once, since this holder only ever shows finished challenges.
         */
        init {
            itemView.summary.txtNew.visibility = View.VISIBLE
            barsChart.isClickable = false
        }

        init {
            donutChart.isClickable = false
            barsChart.barWidthRes = R.dimen.challengeAdapterBarWidth
            barsChart.gapWidthRes = R.dimen.challengeAdapterBarGap
            donutChart.circleColorRes = R.color.challenge_list_background
            donutChart.gravityRight = true
            barsChart.gravityLeft = true
        }

        override fun bind(position: Int) {
            bindPlayable(getFinishedChallengeAt(position))
        }

        private fun bindPlayable(cha: ChallengeGame) {
            thumbLoader.showChallenge(cha.challengeServerData, null, thumbnail)

            itemView.setOnClickListener {
                handleClick(cha, it)
            }
            val played = cha.partidaInfoBdd.played
            infoText.setText(if (played) R.string.challenge_finished_played else R.string.challenge_finished_not_played)

            // Setup chart
            val donePositions = cha.findMatchingChart()
            // Now fill the chart
            val poses = cha.movesForChart
            barsChart.moves = poses
            barsChart.doneMove = donePositions
            donutChart.moves = poses
            donutChart.doneMove = donePositions
            donutChart.selectedMove = donutChart.doneMove
            // INVISIBLE keeps the icon's space, so the row layout does not shift between played
            // and unplayed rows.
            playedIcon.setVisibility(if (played) View.VISIBLE else View.INVISIBLE)
            getChallengeSubtitle(cha)?.let {
                infoText.text = it
            }
        }

        private fun handleClick(
            challenge: ChallengeGame,
            view: View
        ) {
            listener?.onFinishedClicked(challenge)
        }
    }

    /**
     * The single title row that separates the pager from the waiting and past challenges.
     */
    inner class PastChallengesViewHolder(itemView: ChallengeTitleBinding) : ChallengeViewHolder(itemView.root) {
        private val titleText: TextView = itemView.titleView

        override fun bind(position: Int) {
            titleText.setText(R.string.past_challenges)
        }
    }
}
