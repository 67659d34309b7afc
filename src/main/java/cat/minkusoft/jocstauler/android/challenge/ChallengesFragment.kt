/*
 * Shows challenge lists in a vertical list and routes taps through ChallengeTaulerActivity into
 * the match screen. onCreate builds the adapter and asks ChallengeRepository for active
 * challenges. The callback keeps the lists in loadResult and fills the adapter. It then either
 * points the adapter at the challenge named in the navigation arguments or may prompt about
 * notifications. Each tap launches the activity through resultLauncher, whose result looks the
 * challenge up in loadResult and navigates to the match. The notifications dialog, also reachable
 * from the menu button, sets a shared preference as soon as it is shown, so the automatic prompt
 * appears at most once.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChallengesFragmentBinding
import app.navigation.NavigationUtils
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository.ChallengeLists
import cat.minkusoft.parxis.R
import storage.GameDatabase

class ChallengesFragment : Fragment(), ChallengeAdapter.ChallengeActionListener {

    private val args: ChallengesFragmentArgs by navArgs()

    // Registered as a property so it exists before the fragment is created, which the result API
    // requires. Result code 1 refreshes the challenge before opening it; 2 opens it unchanged; any
    // other code is ignored.
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        val resultCode = result.resultCode
        // 1: the challenge was updated, 2: it only has to be opened
        if (resultCode == 1 || resultCode == 2) {
            // Nothing happens when the result has no id, when loadResult has not been filled yet,
            // or when the id is not in the loaded lists.
            result.data?.getStringExtra("extraChallengeId")?.let { challengeId ->
                loadResult?.findChallenge(challengeId)?.let { challenge ->
                    if (resultCode == 1) {
                        // The copy refreshed from the local database is pushed to the adapter and
                        // navigated to, so both see the same state.
                        val updatedChallenge = challenge.copy(challengeDbData = GameDatabase.getInstance().findChallenge(challengeId))
                        adapter.updateChallenge(updatedChallenge)
                        navigateToChallenge(updatedChallenge)
                    } else {
                        navigateToChallenge(challenge)
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its loaded challenges
     * are reattached whenever the view is rebuilt.
     */
    private lateinit var adapter: ChallengeAdapter
    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }
    /**
     * Stays null until the load callback delivers lists, and stays null after a failed load; the
     * activity result handler searches it by challenge id.
     */
    private var loadResult: ChallengeLists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ChallengeAdapter(requireActivity(), this)

        ChallengeRepository.loadActiveChallenges { result, networkError ->
            loadResult = result
            // A null result only shows a toast and leaves the adapter as it was; with networkError
            // the lists still load, under a different warning.
            if (result == null) {
                context?.let {
                    Toast.makeText(it, R.string.network_error_operation_failed, Toast.LENGTH_SHORT).show()
                }
            } else {
                if (networkError) context?.let {
                    Toast.makeText(it, R.string.challengesError, Toast.LENGTH_SHORT).show()
                }
                adapter.setChallenges(result)

                // With a challengeId argument, the adapter is told about that challenge and the
                // notification prompt is skipped for this load.
                args.challengeId?.let {
                    adapter.notifyChallengeById(it)
                } ?: run {
                    // Prompts only once at least one listed challenge has finished.
                    if ((result.past + result.current).any { it.challengeDbData.finished() }) maybeAskForNotifications()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = ChallengesFragmentBinding.inflate(inflater, container, false)
        v.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        v.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        v.menuButton.setOnClickListener { showNotificationsDialog() }
        v.challengesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        v.challengesList.adapter = adapter
        return v.root
    }

    /**
     * If createIntent returns null, nothing is launched; the extra true argument is what separates
     * this from onFinishedClicked.
     */
    override fun onPlayableClicked(partida: ChallengeGame) {
        context?.let {
            ChallengeTaulerActivity.createIntent(it, partida, true)?.let { intent ->
                resultLauncher.launch(intent)
            }
        }
    }

    // A finished challenge waits for its statistics until the challenge ends, like a playable one.
    override fun onWaitingClicked(partida: ChallengeGame) {
        onPlayableClicked(partida)
    }

    override fun onFinishedClicked(partida: ChallengeGame) {
        context?.let {
            ChallengeTaulerActivity.createIntent(it, partida)?.let { intent ->
                resultLauncher.launch(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun maybeAskForNotifications() {
        context?.let {
            if (!prefs.getBoolean(PREF_NOTIFICATIONS_ASKED, false)) {
                showNotificationsDialog(true)
            }
        }
    }

    /**
     * A challenge whose server data has no game definition is sent with the board id "notFound";
     * the server data travels as JSON.
     */
    private fun navigateToChallenge(challengeAdapterInfo: ChallengeGame) {
        challengeAdapterInfo.challengeServerData.let { challengeData ->
            val action = ChallengesFragmentDirections.Companion.actionChallengesToMatch(challengeData.gameDefinition?.boardId ?: "notFound",
                challengeAdapterInfo.partidaInfoBdd.id, challengeData.toJson(), false, false, false)
            NavigationUtils.navigate(this, R.id.challenges_dest, action)
        }
    }

    /**
     * The automatic prompt passes true and so also gets the extra message; the menu button opens
     * the dialog with the default false.
     */
    private fun showNotificationsDialog(userClick: Boolean = false) {
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.Dialog))
            .setTitle(R.string.challengeNotificationsMsg)
            .apply { if (userClick) setMessage(R.string.challengeNotificationsMsgProactive)}
            .setCancelable(true)
            .setNegativeButton(R.string.general_no, NegativeClickListener)
            .setPositiveButton(R.string.general_yes, PositiveClickListener)
            .show()

        // The flag is written as soon as the dialog opens, whatever the answer and even on cancel,
        // so a dialog opened from the menu also stops any later automatic prompt.
        if (!prefs.getBoolean(PREF_NOTIFICATIONS_ASKED, false)) {
            prefs.edit().putBoolean(PREF_NOTIFICATIONS_ASKED, true).apply()
        }
    }

    companion object {
        /**
         * Preference to know if we asked already the user to enable notifications
         */
        const val PREF_NOTIFICATIONS_ASKED = "notificationsAsked"
    }
}
