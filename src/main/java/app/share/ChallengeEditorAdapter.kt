/*
 * A RecyclerView adapter for the challenge editor that puts the editable future challenges ahead
 * of the rows the base ChallengeAdapter already shows. Adapter positions below challenges.size map
 * to the local list; higher positions are shifted down by that size before being passed to the
 * superclass. Row clicks first pass through confirmThen, which fetches the server time and asks
 * again when a challenge is already published. Edits to dates change the in-memory
 * challengeServerData. They reach the server only through the export button, which calls
 * ChallengeSharer inside the fragment's lifecycle scope. Deletes and duplicates go through
 * ChallengeRepository and then either update the list locally or call reloadListener.
 */
package app.share

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.binding.ChallengeEditBinding
import app.binding.ChallengeEditFinishedBinding
import app.bridge.LogFacade
import app.thumbnail.ThumbnailLoader
import i3.ServerTimeSource
import cat.minkusoft.jocstauler.android.challenge.ChallengeAdapter
import cat.minkusoft.jocstauler.android.challenge.ChallengeGame
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository.ChallengeLists
import cat.minkusoft.jocstauler.android.challenge.editor.ChallengeEditorFragment
import cat.minkusoft.parxis.R
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext

/**
 * The actionListener constructor argument goes only to the superclass; the mutable actionListener
 * property declared below is a separate callback used by the editor rows.
 */
class ChallengeEditorAdapter(val fragment: ChallengeEditorFragment, actionListener: ChallengeAdapter.ChallengeActionListener?, val reloadListener: () -> Unit) : ChallengeAdapter(fragment.requireContext(), actionListener), CoroutineScope, KoinComponent {
    private val scope = fragment.lifecycleScope
    /**
     * Coroutines launched here run in the fragment's lifecycleScope, so an unfinished publish is
     * cancelled when the fragment's lifecycle is destroyed.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Builds "number:id", falling back to 0 when there is no server number; a challenge numbered 7
     * gives "7:" followed by its idChallenge.
     */
    private fun getChallengeLabel(challengeAdapterInfo: ChallengeGame?) =
        "${challengeAdapterInfo?.challengeServerData?.number ?: 0}:${challengeAdapterInfo?.challengeDbData?.idChallenge}"
    override fun getChallengeSubtitle(challengeAdapterInfo: ChallengeGame) =
        getChallengeLabel(challengeAdapterInfo)

    // Editable challenges come first, followed by the base adapter's items
    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        // Finished rows get the shifted position: with 3 editable challenges, adapter position 5
        // becomes position 2 in the base adapter.
        if(position < challenges.size) holder.bind(position)
        else super.onBindViewHolder(holder, position - challenges.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Editor rows get the full editing layout, finished rows get the compact one, and any
        // other view type is left to the superclass.
        return when(viewType) {
            ITEM_FINISHED_TYPE -> CompactItemViewHolder(ChallengeEditFinishedBinding.inflate(layoutInflater, parent, false))
            ITEM_EDITOR_TYPE -> FullItemViewHolder(ChallengeEditBinding.inflate(layoutInflater, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Holds the editable challenges; its index for each one is also that row's adapter position,
     * because these rows come first.
     */
    val challenges = ArrayList<ChallengeGame>()

    override fun setChallenges(challenges: ChallengeLists) {
        // The old contents are replaced and not merged, and a null future list leaves this list
        // empty.
        this.challenges.clear()
        challenges.future?.let { this.challenges += it }
        super.setChallenges(challenges)
    }
    fun initEmptyList() {
        setChallenges(ChallengeLists(emptyList(), emptyList()))
        // The thumbnail loader is created here, and every bind uses it to draw the thumbnails.
        thumbLoader = ThumbnailLoader(context, context.resources.getDimensionPixelSize(R.dimen.thumbSize), 5)
    }

    /**
     * The total count is the base adapter's rows plus the editable rows.
     */
    override fun getItemCount() = super.getItemCount() + challenges.size
    override fun getItemViewType(position: Int) =
        if(position < challenges.size) ITEM_EDITOR_TYPE else super.getItemViewType(position - challenges.size)

    /**
     * One formatter is shared by all view holders, and each holder's init sets it to UTC so that
     * the shown day matches the UTC midnight stored by the date picker.
     */
    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

    /**
     * Shared row behaviour: it keeps the bound challenge, formats its dates, draws its thumbnail
     * and handles the delete button for both row layouts.
     */
    private abstract inner class BaseItemViewHolder(itemView: View, protected val imgThumb: ImageView, private val btDelete: Button) : ChallengeViewHolder(itemView), View.OnClickListener {
        private var challenge: ChallengeGame? = null

        init {
            btDelete.setOnClickListener(this)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        // An unset date is stored as 0 and shown as "undefined" rather than as 01-01-1970.
        private fun formatDate(date: Long) =
            if (date == 0L) "undefined" else dateFormat.format(Date(date))


        // Subclasses must call setChallenge before this, or the thumbnail of the previously bound
        // challenge is drawn.
        override fun bind(position: Int) {
            challenge?.challengeServerData?.let { thumbLoader.showChallenge(it, null, imgThumb) }
        }

        // Asks for confirmation when the challenge is already published according to the server time
        protected fun confirmThen(whatToDo: () -> Unit) {
            // The check runs asynchronously inside the server-time callback, so whatToDo may run
            // after this method has returned.
            lazyRepository.getServerTime {
                // A challenge counts as published when it has a positive number and a publish date
                // between 1 and the server time; for example, number 3, publish date 1000 and
                // server time 2000 show the dialog, while publish date 0 runs the action directly.
                if ((challenge?.challengeServerData?.number ?: -1) > 0 && (challenge?.challengeServerData?.publishDate ?: -1L) in 1 until it)
                    AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                        .setTitle("Confirm")
                        .setNegativeButton("No", null)
                        .setCancelable(true)
                        .setPositiveButton("Yes") { _, _ ->
                            whatToDo.invoke()
                        }.setMessage("Aquest repte ja està publicat, n'estàs segur?").show()
                else
                    whatToDo.invoke()
            }
        }

        protected fun getChallenge(): ChallengeGame? = challenge
        protected fun setChallenge(challenge: ChallengeGame?) {
            this.challenge = challenge
        }

        // When no challenge is bound, the let yields null and the labels read "Desde null" and
        // "Fins null".
        protected fun bindDates(txtPublishDate: TextView, txtEndDate: TextView) {
            txtPublishDate.text = "Desde ${challenge?.challengeServerData?.let { formatDate(it.publishDate) }}"
            txtEndDate.text = "Fins ${challenge?.challengeServerData?.let { formatDate(it.endDate) }}"
        }

        // Deleting needs two confirmations: the published-challenge check, then an
        // irreversible-delete prompt.
        override fun onClick(v: View?) {
            challenge?.run {
                if (v == btDelete)
                    confirmThen {
                        AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                            .setTitle("Confirm")
                            .setNegativeButton("No", null)
                            .setCancelable(true)
                            .setPositiveButton("Yes") { _, _ ->
                                ChallengeRepository.deleteChallenge(challengeDbData.idChallenge, {
                                    // The deleted challenge is looked up by equality in the
                                    // editable list, and if it is found there, its index is also
                                    // its adapter position.
                                    val index = challenges.indexOf(this)
                                    if (index >= 0 && index < challenges.size) {
                                        challenges.removeAt(index)
                                        notifyItemRemoved(index)
                                    } else {
                                        // Finished challenges sit after an offset in the adapter,
                                        // so their removal triggers a full refresh and not a
                                        // positional notification.
                                        finishedChallenges.remove(this)
                                        notifyDataSetChanged()
                                    }
                                }, {
                                    // A failed delete is logged and shown as a short toast, and
                                    // the list is left unchanged.
                                    LogFacade.logError(it)
                                    Toast.makeText(
                                        context,
                                        "ERROR",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                })
                            }.setMessage("Estàs segur d'eliminar el repte? NO ES POT DESFER!!").show()
                    }
            }
        }

    }

    /**
     * Publishing goes through this sharer, which receives this adapter as its argument.
     */
    private val repository = ChallengeSharer(this)


    /**
     * A row for a challenge taken from the base adapter's finished list, which can only be deleted
     * or duplicated.
     */
    private inner class CompactItemViewHolder(itemView: ChallengeEditFinishedBinding) : BaseItemViewHolder(itemView.root, itemView.imgThumb, itemView.btDelete) {
        private val label = itemView.txtId
        private val startDateButton = itemView.txtPublishDate
        private val endDateButton = itemView.txtEndDate
        private val duplicate = itemView.btDuplicate

        init {
            duplicate.setOnClickListener(this)
        }

        override fun bind(position: Int) {
            // The position has already been shifted by onBindViewHolder, so it indexes the
            // finished list directly.
            setChallenge(getFinishedChallengeAt(position))
            super.bind(position)
            label.text = getChallengeLabel(getChallenge())
            bindDates(startDateButton, endDateButton)
            getChallenge()?.challengeServerData?.let { thumbLoader.showChallenge(it, null, imgThumb) }
        }

        override fun onClick(v: View?) {
            // super.onClick handles the delete button, and this override handles only duplicate.
            super.onClick(v)
            getChallenge()?.run {
                if(v == duplicate) {
                    // The copy has both dates reset to 0, so it shows as "undefined" and is not
                    // treated as published by confirmThen.
                    val challenge = challengeServerData.copy(publishDate = 0L, endDate = 0L)
                    ChallengeRepository.addChallenge(challenge) {
                        // The list is rebuilt through reloadListener rather than updated in place,
                        // because the new challenge is not added to either list here.
                        reloadListener.invoke()
                    }
                }
            }
        }
    }

    /**
     * The server-time source is resolved from Koin on first use, not at construction.
     */
    private val lazyRepository by inject<ServerTimeSource>()

    /**
     * Called with true when the thumbnail is tapped and with false when the try button is tapped.
     */
    var actionListener: ((ChallengeGame, Boolean) -> Unit)? = null

    /**
     * A row for an editable future challenge whose dates can be picked, and which can be exported,
     * duplicated, tried or opened.
     */
    private inner class FullItemViewHolder(itemView: ChallengeEditBinding) : BaseItemViewHolder(itemView.root, itemView.imgThumb, itemView.btDelete) {
        private val label = itemView.txtId
        private val startDateButton = itemView.btPublishDate
        private val endDateButton = itemView.btEndDate
        private val export = itemView.btExport

        private val duplicate = itemView.btDuplicateFuture
        private val tryChallenge = itemView.btTry

        init {
            startDateButton.setOnClickListener(this)
            endDateButton.setOnClickListener(this)
            imgThumb.setOnClickListener(this)
            export.setOnClickListener(this)
            duplicate.setOnClickListener(this)
            tryChallenge.setOnClickListener(this)
        }

        private fun showDatePicker(
            initialDate: Long,
            changed: (Long) -> Unit
        ) {
            // The calendar works in UTC, and without a stored date it starts from the current
            // time.
            val date = GregorianCalendar(Locale.getDefault())
            date.timeZone = TimeZone.getTimeZone("UTC")
            if (initialDate > 0L) date.timeInMillis = initialDate
            DatePickerDialog(
                context, android.R.style.Theme_Material,
                { _, year, month, dayOfMonth ->
                    date.set(year, month, dayOfMonth, 0, 0, 0)
                    // The picked day is passed to changed as UTC midnight, and the labels are
                    // redrawn from the updated in-memory dates.
                    changed.invoke(date.timeInMillis)
                    bindDates(startDateButton, endDateButton)
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH))
                .show()
        }
        /**
         * The challenge is sent only when its publish date is set and comes before its end date; a
         * publish date of 1000 with an end date of 500 only shows the validation toast.
         */
        private fun publishChallenge() {
            getChallenge()?.apply {
                if (challengeServerData.publishDate > 0 && challengeServerData.publishDate < challengeServerData.endDate)
                    launch {
                        try {
                            repository.shareChallenge(this@apply)
                            Toast.makeText(
                                context, "Actualització correcte", Toast.LENGTH_SHORT
                            ).show()
                            notifyDataSetChanged()

                        } catch (e: FirebaseFirestoreException) {
                            Toast.makeText(
                                context, "ERROR", Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                else Toast.makeText(
                    context, "la data de publicació ha d'estar informada i ha de ser " +
                            "anterior a la de final", Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun bind(position: Int) {
            // Editor rows use the unshifted position, which is always below challenges.size here.
            setChallenge(challenges[position])
            super.bind(position)
            label.text = getChallengeLabel(getChallenge())
            bindDates(startDateButton, endDateButton)
        }

        override fun onClick(v: View?) {
            super.onClick(v)
            getChallenge()?.run {
                // Every editor action, including opening and trying the challenge, first goes
                // through the published-challenge confirmation.
                confirmThen { when (v) {
                    imgThumb -> actionListener?.invoke(this, true)
                    startDateButton -> showDatePicker(
                        initialDate = challengeServerData.publishDate
                    ) {
                        // The new date is written only to the in-memory challenge and reaches the
                        // server only when export is used.
                        challengeServerData.publishDate = it
                    }
                    endDateButton -> showDatePicker(
                        initialDate = challengeServerData.endDate
                    ) {
                        challengeServerData.endDate = it
                    }
                    export -> publishChallenge()
                    duplicate -> {
                        // A future challenge is duplicated in the same way as a finished one, with
                        // cleared dates and a reload afterwards.
                        val copy = challengeServerData.copy(publishDate = 0L, endDate = 0L)
                        ChallengeRepository.addChallenge(copy) {
                            reloadListener.invoke()
                        }
                    }
                    tryChallenge -> actionListener?.invoke(this, false)
                } }
            }
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val ITEM_FINISHED_TYPE = 4
        const val ITEM_EDITOR_TYPE = 100
    }
}
