/*
 * Lists challenges in a RecyclerView and lets the user open, create or edit them by navigating to
 * other destinations, which send back results through the fragment result API under the keys
 * "challengeNew" and "challengeEdit". Each result is parsed from JSON, applied through
 * ChallengeLoader, and then the list is reloaded. The adapter and auth fields are set in
 * onCreateView, and onStart, which runs after it, loads the list only when a user is signed in.
 * Coroutines run in a MainScope whose children are cancelled when the view is destroyed.
 */
package cat.minkusoft.jocstaulerlib.challenge.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cat.minkusoft.jocstaulercore.challenge.ChallengeInfo
import cat.minkusoft.jocstaulercore.challenge.FirebaseMatchState
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.challenge.ChallengeAdapter
import cat.minkusoft.jocstaulerlib.challenge.ChallengeInfo2
import cat.minkusoft.jocstaulerlib.challenge.ChallengeLoader
import cat.minkusoft.jocstaulerlib.challenge.ChallengeTaulerActivity
import cat.minkusoft.jocstaulerlib.context.AppContext
import cat.minkusoft.parxis.R

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestoreException

import f.b.b.b.j.h_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Delegating to MainScope makes launch run on the main thread, so the coroutine below can show
 * toasts directly.
 */
@Suppress("PrivatePropertyName")
class ChallengeEditorFragment : Fragment()
    , ChallengeAdapter.ChallengeListener
    , CoroutineScope by MainScope() {

    // Assigned in onCreateView; onStart and every callback rely on that call having already run.
    private lateinit var adapter: ChallengeEditorAdapter
    private lateinit var auth: FirebaseAuth

    // The adapter is emptied before the asynchronous load, so a null (failed) result leaves the
    // list empty and only shows a toast.
    private fun loadChallenges() {
        adapter.clear()
        ChallengeLoader.loadChallenges {
            if (it == null) {
                // networkError
                context?.let { ctx ->
                    Toast.makeText(ctx, R.string.network_error_operation_failed, Toast.LENGTH_SHORT).show()
                }
            } else {
                adapter.setChallenges(it)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_challenge_editor, container, false)
        auth = FirebaseAuth.getInstance()
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.rvChallenges)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The lambda lets the adapter trigger a full reload itself.
        adapter = ChallengeEditorAdapter(
            this,
            this,
            {loadChallenges()}
        )
        recyclerView.adapter = adapter

        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        // The layout may lack a toolbar; its title is also copied into a separate TextView.
        toolbar?.let {
            toolbar.title = "Challenge Editor"
            val toolbarTitle = view.findViewById<TextView>(ViewIds.txtTitle)
            toolbarTitle.text = toolbar.title
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            toolbar.setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        view.findViewById<Button>(ViewIds.btnNewChallenge).setOnClickListener {
            // The listener is registered before navigating so the result is caught when the
            // new-challenge screen returns.
            listenChallengeResult( "challengeNew" ) {
                ChallengeLoader.createChallenge(it) { loadChallenges() }
            }
            findNavController().navigate(ChallengeEditorFragmentDirections.newChallengeAction())
        }

        // The flag chooses the mode: true edits the stored initial state, false edits the match
        // itself.
        adapter.setOnEditListener { partida, b ->
            val partidaFirebase = partida.challengeInfo
            // Falls back to "notFound" when the challenge has no game definition.
            val boardId = partidaFirebase.gameDefinition?.boardId ?: "notFound"
            val action =
                ChallengeEditorFragmentDirections.challengeAction(
                    boardId,
                    partida.challenge.idPartida ,
                    partidaFirebase.toJson()
                )
            if (b) {
                action.setEditInitialState(true)
                val idChallenge = partida.challenge.idChallenge
                listenChallengeResult( "challengeEdit" ) {initialState ->
                    val update: MutableMap<String, FirebaseMatchState> = HashMap()
                    // Throws if the returned ChallengeInfo has no initialState.
                    update.put("initialState", initialState.initialState!!)
                    // Runs in the fragment scope, so destroying the view cancels the update before
                    // its toast and reload; only FirestoreFirestoreException is caught, other
                    // failures propagate.
                    launch {
                        try {
                            ChallengeLoader.updateChallenge(idChallenge, update)
                            Toast.makeText(context, "Actualització correcte", Toast.LENGTH_SHORT).show()
                            loadChallenges()
                        } catch (e: FirebaseFirestoreException) {
                            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                action.setEditMatch(true)
                listenChallengeResult( "challengeEdit" ) {
                    val context = AppContext.getInstance()
                    // esborrem les partides del context (caché)
                    adapter.challenges().forEach {
                        it.challenge
                        context.removePartida(it.localGame.id)
                    }
                    loadChallenges()
                }
            }
            findNavController().navigate(action)
        }
        return view
    }

    companion object

    // Click, long click and play all open the same activity.
    override fun onChallengeClick(partida: ChallengeInfo2) {
        openChallenge(partida)
    }

    override fun onChallengeLongClick(partida: ChallengeInfo2) {
        openChallenge(partida)
    }

    override fun onStart() {
        super.onStart()

        // chek the logged user ...
        val user = auth.currentUser
        // Without a signed-in user nothing is loaded and the list stays empty.
        if (user != null ) {
            user.Q0().i(LastSignInLogger(user))

            loadChallenges()

        }

    }

    override fun onChallengePlay(partida: ChallengeInfo2) {
        openChallenge(partida)
    }

    override fun onDestroyView() {
        // Only child jobs are cancelled, so the scope stays usable if the view is recreated.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    // createIntent may return null, in which case no activity starts.
    private fun openChallenge(partida: ChallengeInfo2) {
        ChallengeTaulerActivity.createIntent(
            requireContext(),
            partida
        )?. let { startActivity(it) }
    }

    // Acts as a one-shot listener: any stale result is cleared first, and after the first delivery
    // the result and the listener are both removed. Registering again with the same key replaces
    // the earlier listener. A missing or unparseable "challengeInfo" string skips onResult
    // silently.
    private fun listenChallengeResult(requestKey: String, onResult: ( ChallengeInfo ) -> Unit ) {

        clearFragmentResult(requestKey)
        setFragmentResultListener(requestKey) { _, bundle ->
            // The result is propagated to this listener
            // We can now clear the result to make sure existing results
            // doesn't get propagated to other destinations.
            clearFragmentResult(requestKey)

            bundle.getString("challengeInfo")?.let { info ->
                ChallengeInfo.fromJson(info)?.let {
                    onResult(it)
                }
            }
            clearFragmentResultListener(requestKey)
        }
    }

    // Callback that prints a line for the given user; the Void argument is ignored.
    private class LastSignInLogger(val user: FirebaseUser) : h_2<Void> {
        override fun a(v: Void?) {
            println("last SignIn ${user.G0()?.K()}")
        }

    }
}
