/*
 * Runs the end-of-game dialog: it plays an applause or a "lose" animation with a sound, shows
 * either a compact view or a full results view, and reports the player's choice to the caller as a
 * fragment result. onViewCreated reads the navigation arguments, picks the main button, sets the
 * view mode, wires the clicks and, when getMainButtonShare() is true, may prepare an in-app
 * review. Every choice ends in finishWithResult, which posts the Result ordinal and dismisses; the
 * caller decodes it through setResultListener. buttons and mainButton must be set before
 * setResultsMode runs, because it reads both.
 */
package cat.minkusoft.jocstauler.android.vista.dialogs

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import app.binding.JustFinishedDialogBinding
import app.bridge.SoundFacade
import app.thumbnail.ThumbnailLoader
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.parxis.R
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.io.File
import storage.GameDatabase

class FinalDialog : BaseDialogFragment() {

    /**
     * Navigation arguments, not a view model: texts, canKeepPlaying, challengeJson and partidaId
     * all come from here.
     */
    private val viewModel : FinalDialogArgs by navArgs()

    /**
     * Created only in onViewCreated, when the game count condition holds; otherwise it stays null.
     */
    private var reviewManager : ReviewManager? = null
    /**
     * Set only when the review request succeeds, so requestReview falls back to a plain PlayAgain
     * while this is null.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * False means the compact view, with only mainButton among the action buttons. True means the
     * results view, with every action button. onBackPressed uses it to decide whether back expands
     * the view or closes the dialog.
     */
    private var resultsMode = false

    private fun showApplauseAnimation() {
        val d = ResourcesCompat.getDrawable(resources, R.drawable.animate_applause, null)
        binding.animationImage.setImageDrawable(d)
        (binding.animationImage.drawable as? AnimationDrawable)?.start()

        fun play() = playWinSound()
        // The sound starts 200 ms after the animation begins.
        requireView().postDelayed( { play() }, 200)
    }
    private fun playWinSound(){
        SoundFacade.playEffect(SoundFacade.SoundEffect.GUANYA, 1.0f)
    }

    private fun requestReview(){
        if (reviewInfo != null && reviewManager != null) {
            binding.progressBar.visibility = View.VISIBLE
            // The progress bar stays visible until the flow completes.
            val flow = reviewManager!!.launchReviewFlow(requireActivity(), reviewInfo!!)
            // The dialog closes with PlayAgain whether the review flow succeeded or not.
            flow.addOnCompleteListener { _ -> onReviewComplete(flow) }
        } else
            finishWithResult(Result.PlayAgain)
    }

    private fun onReviewComplete(flow: Task<Void>) {
        binding.progressBar.visibility = View.GONE
        finishWithResult(Result.PlayAgain)
    }
    /**
     * The first back press in the compact view switches to the results view instead of closing. A
     * press in the results view closes with KeepPlaying or JustCloseDialog, depending on
     * canKeepPlaying.
     */
    override fun onBackPressed() {
        if (!this.resultsMode)
            setResultsMode(true, null)
        else if (viewModel.canKeepPlaying)
            finishWithResult(Result.KeepPlaying)
        else
            finishWithResult(Result.JustCloseDialog)
    }

    private fun onCloseClicked(v: View) {
        onBackPressed()
    }

    private fun onShareClicked(v: View)  {
        shareResult()
    }

    /**
     * Rematch goes through the review flow first; the result is PlayAgain either way.
     */
    private fun onRematchClicked(v: View)  = requestReview()

    private fun onKeepPlayingClicked(v: View)  {
        finishWithResult(if (viewModel.canKeepPlaying)  Result.KeepPlaying else Result.JustCloseDialog)
    }

    private fun onGoToMenuClicked(v: View) = finishWithResult(Result.GoToMenu)

    private fun onReviewInfoReady(request: Task<ReviewInfo>) {
        if (request.isSuccessful)
            reviewInfo = request.result
    }

    private fun showLoseAnimation() {
        val imageView = binding.animationImage
        imageView.setImageDrawable(ResourcesCompat.getDrawable(imageView.resources, R.drawable.oops, null))

        // Initial state for the animation
        imageView.alpha = 0f
        // Starts invisible at 30% size, then grows to full size and opacity over 1200 ms with a
        // bounce.
        imageView.scaleX = 0.3f
        imageView.scaleY = 0.3f
        imageView.animate()
                .setDuration(1200)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(BounceInterpolator())
                .start()

        fun play() = playLoseSound()
        requireView().postDelayed( { play() }, 200)
    }

    private fun playLoseSound(){
        SoundFacade.playEffect(SoundFacade.SoundEffect.PERD, 1.0f)
    }

    /**
     * Only the ordinal crosses the fragment result, so reordering these values changes what
     * callers receive.
     */
    enum class Result { JustCloseDialog, PlayAgain, KeepPlaying, GoToMenu }

    private fun finishWithResult(r: Result) {
        val bundle = Bundle()
        bundle.putInt("resultFinalDialog", r.ordinal)
        // Posting the result needs the fragment to be attached; dismiss still runs when it is not.
        if (isAdded)
            setFragmentResult("reqFinalDialog", bundle)
        dismiss()
    }

    private lateinit var binding: JustFinishedDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = JustFinishedDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Marks which children of contentLayout count as action buttons for setResultsMode.
     */
    private lateinit var buttons: ArrayList<Button>
    /**
     * The only action button shown in the compact view.
     */
    private lateinit var mainButton: Button

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SoundFacade.refreshEnabled()
        buttons = arrayListOf( binding.shareButton, binding.rematchButton, binding.keepPlayingButton, binding.goToMenuButton )
        // true selects share; false or null select rematch.
        mainButton = if (viewModel.texts.getMainButtonShare() == true)
                        binding.shareButton
                      else
                        binding.rematchButton

        // A null getMainButtonShare() opens the dialog straight in the results view. Any other
        // value starts the compact view.
        setResultsMode(viewModel.texts.getMainButtonShare() == null, viewModel.texts.getTitle())
        binding.rematchButton.text = viewModel.texts.getTryAgainButton()
        binding.keepPlayingButton.text = viewModel.texts.getKeepPlayingButton()
        binding.shareButton.text = viewModel.texts.getShareButton()
        binding.title.text = viewModel.texts.getTitle()
        binding.subtitle.text = viewModel.texts.getSubTitle()
        if (viewModel.texts.getMainButtonShare() == true)
            showApplauseAnimation()
        else
            showLoseAnimation()

        binding.closeButton.setOnClickListener(this::onCloseClicked)
        binding.shareButton.setOnClickListener(this::onShareClicked)
        binding.rematchButton.setOnClickListener(this::onRematchClicked)
        binding.keepPlayingButton.setOnClickListener(this::onKeepPlayingClicked)
        binding.goToMenuButton.setOnClickListener(this::onGoToMenuClicked)

        if (viewModel.texts.getMainButtonShare() == true) {
            val db = GameDatabase.getInstance()
            val stats  = db.loadEstadistiquesGlobals().allCaptureFaces
            // A missing entry counts as 0. With this count, reviews are prepared at 6, 9, 12 and
            // so on; 3 and 5 do not qualify because the count must exceed 5.
            val nGames = stats[1] ?: 0
            db.close()
            // Ask for a review only now and then, after a few games
            if (nGames > 5 && nGames  % 3 == 0) {
                reviewManager = ReviewManagerFactory.create(requireContext())
                reviewManager?.requestReviewFlow()?.addOnCompleteListener( this::onReviewInfoReady)
            }
        } else
            reviewInfo = null
    }



    private fun shareResult() {
        // The visible progress bar doubles as a busy flag, so repeated taps start no second
        // export.
        if (binding.progressBar.visibility != View.VISIBLE) {
            binding.progressBar.visibility = View.VISIBLE
            val app = ThumbnailLoader(requireContext(), 1080, 1)
            var file : File? = null
            // The challenge export is tried first. The game export is used when the JSON gives no
            // challenge or the challenge export returns null.
            val challenge = ChallengeInfo.fromJson(viewModel.challengeJson)
            if (challenge != null)
                file = app.exportChallenge(
                    challenge,"challenge${challenge.number ?: 0}", requireContext().cacheDir)
            if (file == null)
                file = app.exportGame(viewModel.partidaId, requireContext().cacheDir)

            // file may still be null here, which leads to a text-only share.
            launchShareIntent(file)
        }
    }

    private fun launchShareIntent(file: File?) {
        binding.progressBar.visibility = View.GONE
        val it = Intent(Intent.ACTION_SEND)
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        it.putExtra(Intent.EXTRA_TEXT, viewModel.texts.getShareMsg())
        it.putExtra(Intent.EXTRA_TITLE, viewModel.texts.getShareTitle())
        it.putExtra(Intent.EXTRA_SUBJECT, viewModel.texts.getShareTitle())
        if (file != null) {
            val imageUri = FileProvider.getUriForFile(requireContext(),requireContext().packageName, file)
            // The MIME type and stream are set only when an image exists. The FileProvider
            // authority used is the package name, so it must match the provider declared for the
            // app.
            it.type = "image/*"
            it.putExtra(Intent.EXTRA_STREAM,imageUri)
        }

        requireActivity().startActivity(Intent.createChooser(it, "Share"))
    }

    /**
     * In the results view, every action button is shown and every other child is hidden; the title
     * is shown if given and the close button is hidden. The compact view shows mainButton plus all
     * children that are not action buttons, shows the close button and ignores title.
     */
    private fun setResultsMode(requested: Boolean, title: String?) {
        this.resultsMode = requested
        if (requested) {
        for (c in binding.contentLayout.children) {
            if (buttons.contains(c))
                c.visibility = View.VISIBLE
            else
                c.visibility = View.GONE
        }
            // Results mode
            if (title != null) {
                binding.title.text = title
                binding.title.visibility = View.VISIBLE
            }
            binding.closeButton.visibility = View.GONE
        } else {
            for (c in binding.contentLayout.children) {
                if (c == mainButton|| !buttons.contains(c))
                    c.visibility = View.VISIBLE
                else
                    c.visibility = View.GONE
            }
            binding.closeButton.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * The listener removes itself after its first delivery, so the caller must register again
         * for each dialog it shows. Ordinals outside Result are dropped by getOrNull.
         */
        fun setResultListener(fr: Fragment, f: (Result) -> Unit) {
            fr.setFragmentResultListener("reqFinalDialog") { requestKey, bundle ->
                if (requestKey != "reqFinalDialog") return@setFragmentResultListener
                fr.clearFragmentResultListener("reqFinalDialog")
                Result.values().getOrNull(bundle.getInt("resultFinalDialog"))?.also { f(it) }
            }
        }

    }
}
