/*
 * Shows the challenge list for editing and reloads it from the repository on resume when a user is
 * signed in, and again after each change. Choosing a row opens the game screen in edit or play
 * mode. Before that navigation, a one-shot fragment result listener is registered to take back a
 * ChallengeInfo serialized as JSON. Edit mode writes the returned initial state to the repository.
 * Play mode deletes the local game records of every listed challenge. The new button does the same
 * under its own request key and adds the returned challenge.
 */
package cat.minkusoft.jocstauler.android.challenge.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChallengeEditorBinding
import app.share.ChallengeEditorAdapter
import cat.minkusoft.jocstauler.android.challenge.ChallengeAdapter
import cat.minkusoft.jocstauler.android.challenge.ChallengeGame
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository
import cat.minkusoft.jocstauler.android.challenge.ChallengeTaulerActivity
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlinx.coroutines.launch
import androidx.navigation.fragment.findNavController
import storage.GameDatabase

class ChallengeEditorFragment : Fragment(), ChallengeAdapter.ChallengeActionListener {
    private lateinit var binding: ChallengeEditorBinding
    private lateinit var auth: FirebaseAuth

    private lateinit var adapter: ChallengeEditorAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChallengeEditorBinding.inflate(inflater, container, false)
        val layout: View = binding.root
        // Must be set here because onResume reads the current user from it.
        auth = FirebaseAuth.getInstance();

        binding.challenges.setLayoutManager( LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        // The reload lambda lets the adapter refresh the list itself.
        adapter =
            ChallengeEditorAdapter(this, this, {loadChallenges()})

        binding.challenges.setAdapter(adapter)
        val toolbar = binding.toolbar
        toolbar.title = "Challenge Editor"
        binding.title.text = toolbar.title
        toolbar.setNavigationIcon(cat.minkusoft.parxis.R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { v: View -> onBackClicked(this, v) }

        binding.newButton.setOnClickListener { v: View -> onNewChallengeClicked(this, v) }

        // The modificar flag selects the mode. The last two navigation flags are modificar and its
        // negation, so exactly one is true. A missing game definition or board id falls back to
        // "notFound".
        adapter.actionListener = { partida, modificar ->
            val action= ChallengeEditorDirections.Companion.toGame(
                partida.challengeServerData.gameDefinition?.boardId ?: "notFound",
                partida.challengeDbData.idPartida,
                partida.challengeServerData.toJson(),
                false,
                modificar,
                !modificar
            )

            if (modificar) {
                // Read now so the callback updates this row's challenge even if the list reloads
                // meanwhile.
                val idChallenge = partida.challengeDbData.idChallenge
                // Registered before navigate() so the result sent by the destination is caught on
                // return.
                registerResultListener("challengeEdit") { newChallengeInfo ->
                    val updates: HashMap<String, Any> =
                        HashMap<String, Any>()
                    // Only initialState is sent. If it is null, the !! throws before any write
                    // happens.
                    updates["initialState"] = newChallengeInfo.initialState!!

                    // The coroutine is tied to the fragment lifecycle. Only Firestore exceptions
                    // are caught, and any other failure propagates.
                    lifecycleScope.launch {
                        try {
                            ChallengeRepository.updateChallengeFields(idChallenge, updates)
                            Toast.makeText(context, "Actualització correcte", Toast.LENGTH_SHORT).show()
                            loadChallenges()
                        } catch (e: FirebaseFirestoreException) {
                            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                // The returned challenge is unused. Local games for every challenge in the
                // adapter's current list are deleted, not just the chosen one.
                registerResultListener("challengeEdit") { newChallengeInfo ->
                    val db = GameDatabase.getInstance()
                    for (challenge in adapter.challenges) {
                        db.deletePartida(challenge.partidaInfoBdd.id)
                    }
                    loadChallenges()
                }
            }

            findNavController().navigate(action)
        }

        return layout
    }

    /**
     * All three row states open the same board activity.
     */
    override fun onWaitingClicked(partida: ChallengeGame) {
        openChallengeBoard(partida)
    }

    override fun onPlayableClicked(partida: ChallengeGame) {
        openChallengeBoard(partida)

    }

    override fun onFinishedClicked(partida: ChallengeGame) {
        openChallengeBoard(partida)
    }

    override fun onResume() {
        super.onResume()

        // With no signed-in user nothing loads and the list keeps its previous contents.
        val user = auth.currentUser
        if (user != null) {
            // The reload result is only logged. The list load below starts at once and does not
            // wait for it.
            user.reload()
                .addOnSuccessListener(object : OnSuccessListener<Void?> {
                    override fun onSuccess(o: Void?) {
                        val metadata = user.metadata
                        val toLog = "last SignIn " + metadata?.lastSignInTimestamp
                        println(toLog)
                    }
                })

            loadChallenges()
        }
    }

    /**
     * An empty list is shown first as a placeholder. A null result from the repository means
     * failure.
     */
    private fun loadChallenges() {
        // Temps de càrrega
        adapter.initEmptyList()

        // Càrrega real
        ChallengeRepository.loadAllChallenges { list ->
            if (list == null) {
                // The toast is shown only if the fragment is still attached when the callback
                // arrives.
                context?.let { ctx ->
                    Toast.makeText(
                        ctx,
                        cat.minkusoft.parxis.R.string.network_error_operation_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                adapter.setChallenges(list)
            }
        }
    }

    private fun openChallengeBoard(partida: ChallengeGame) {
        val intent = ChallengeTaulerActivity
            .createIntent(requireContext(), partida)
        // createIntent can return null, in which case nothing is started.
        intent?.let { startActivity(it) }
    }

    /**
     * Any stored result for the key is cleared first, so a stale one is not delivered as soon as
     * the listener attaches.
     */
    private fun registerResultListener(requestKey: String, callback: (ChallengeInfo) -> Unit) {
        clearFragmentResult(requestKey)
        setFragmentResultListener(requestKey) { _: String, result: Bundle ->
            clearFragmentResult(requestKey)
            // A Bundle without the "challengeInfo" key gives null, so the callback is skipped but
            // the listener is still removed.
            val challengeJson = result.getString("challengeInfo")
            val challenge = challengeJson?.let { ChallengeInfo.fromJson(it) }
            if (challenge != null) {
                callback(challenge)
            }

            // Removing the listener makes each registration fire at most once.
            clearFragmentResultListener(requestKey)
        }
    }

    companion object {
        /**
         * The companion helpers take the fragment explicitly because they have no instance of
         * their own.
         */
        private fun onBackClicked(fragment: ChallengeEditorFragment, view: View) {
            fragment.findNavController().navigateUp()
        }

        private fun onNewChallengeClicked(fragment: ChallengeEditorFragment, view: View) {
            // Uses its own request key so it cannot collide with a pending "challengeEdit"
            // listener. The list reloads once the add completes.
            fragment.registerResultListener("challengeNew") { newChallengeInfo ->
                ChallengeRepository.addChallenge(newChallengeInfo) {
                   fragment.loadChallenges()
                }
            }

            fragment.findNavController().navigate(ChallengeEditorDirections.Companion.toChooseGame(true, false))
        }
    }
}
