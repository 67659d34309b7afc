/*
 * Turns each invitation text emitted by the view model into an Android share sheet. It hides the
 * fragment's progress bar, marks MainActivity busy, and starts the chooser for result with request
 * code 1, which the fragment's onActivityResult handles.
 */
package cat.minkusoft.jocstauler.android.newonline.choosemates

import android.content.Intent
import android.view.View
import app.result.ResultTexts
import cat.minkusoft.jocstauler.android.MainActivity
import kotlinx.coroutines.flow.FlowCollector

class InvitationSender(private val fragment: ChooseOnlineMatesFragment) :
    FlowCollector<ResultTexts.InvitationLinkTexts> {
    override suspend fun emit(value: ResultTexts.InvitationLinkTexts) {
        sendInvitation(value)
    }

    suspend fun sendInvitation(texts: ResultTexts.InvitationLinkTexts) {
        fragment.binding.progressBar.visibility = View.GONE
        MainActivity.setBusy(true)
        val title = texts.title
        // EXTRA_TITLE and EXTRA_SUBJECT both carry the title, so share targets reading either
        // field get the same heading.
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, texts.text)
            putExtra(Intent.EXTRA_TITLE, title)
            putExtra(Intent.EXTRA_SUBJECT, title)
            type = "text/plain"
        }

        val shareIntent: Intent = Intent.createChooser(sendIntent, "Send Invitation")
        fragment.startActivityForResult(shareIntent, 1)
    }
}
