package cat.minkusoft.jocstaulerlib.newonline.list

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.online.data.InvitationFlow
import cat.minkusoft.jocstaulerlib.online.data.LoginChecker
import cat.minkusoft.jocstaulerlib.online.viewmodel.MatchesViewModel
import cat.minkusoft.jocstaulerlib.online.login.LoginRequester
import cat.minkusoft.jocstaulerlib.util.navigateSafeAction
import cat.minkusoft.jocstaulerlib.notifications.MatchNotifier
import cat.minkusoft.jocstaulerlib.vista.ThumbnailBuilder
import cat.minkusoft.jocstaulercore.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstaulercore.online.model.PlayerDefinition
import cat.minkusoft.jocstaulercore.online.newonline.OnlineActiveMatch
import cat.minkusoft.parxis.R

/**
 * Lists the user's online matches and drives invitation acceptance, login prompting and navigation
 * into a match or its players.
 */
class OnlineMatchesListFragment : Fragment() {

    companion object

    private lateinit var adapter: MatchesAdapter
    private val viewModel: MatchesViewModel by activityViewModels()
    private val args: OnlineMatchesArgs by navArgs()
    /**
     * Remembers the invitation already handled so that recreating the view does not accept the
     * same invitation again, and so the login result knows which invitation to accept.
     */
    private var lastInvitation: String? = null
    /**
     * Shared with the adapter, so definitions it stores are visible to both without copying.
     */
    private val gameDefinitions: HashMap<String, FirebaseGameDefinition> = HashMap()

    /**
     * Lazy because requireContext() throws before the fragment is attached; the first use is in
     * onCreateView, when a context exists.
     */
    private val thumbnailFactory by lazy {
        ThumbnailBuilder(
            requireContext(),
            requireContext().resources.getDimensionPixelSize(R.dimen.thumbSize),
            5
        )
    }

    /**
     * Only acts when an invitation is pending: a successful login accepts it, while a cancelled or
     * failed login leaves this screen, since it was opened for the invitation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1 is the request code of the login screen opened for a pending invitation
        if (requestCode == 1)
            lastInvitation?.let {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.acceptInvitation(it)
                } else {
                    findNavController().navigateUp()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_online_list, container, false)
        view.findViewById<Toolbar>(ViewIds.toolbar).setupWithNavController(findNavController())
        // Rebuilt on each view creation, so the adapter never holds callbacks bound to a destroyed
        // view.
        adapter =
            MatchesAdapter(
                thumbnailFactory,
                gameDefinitions,
                object : MatchesAdapter.MatchesListener {
                    override fun onNewMatch() {
                        findNavController()
                            .navigate(OnlineMatchesListFragmentDirections.actionOnlineListDestToOnlinePickGameFragment2())
                    }

                    override fun onOpenMatch(m: OnlineActiveMatch) {
                        viewModel.openMatch(m)
                        // context!! throws if the fragment is detached; the click arrives from the
                        // live list, so it is attached.
                        MatchNotifier.cancel(context!!, m.idMatch)
                        findNavController()
                            .navigate(OnlineMatchesListFragmentDirections.actionOnlineListDestToOnlineMatchRootFragment(m.boardId, m.idMatch))
                    }

                    override fun onShare(m: OnlineActiveMatch, def: FirebaseGameDefinition) {
                        viewModel.shareMatch(def, m.idMatch)
                    }

                    // Observed with the view lifecycle, so a definition that arrives after the
                    // view is gone is dropped; a null definition leaves the row unchanged.
                    override fun onDefinitionNeeded(m: OnlineActiveMatch) {
                        viewModel.loadDefinition(m).observe(viewLifecycleOwner, Observer { def ->
                            def?.let {
                                adapter.setDefinition(m.idMatch, it)
                            }
                        })
                    }

                    // An absent board id becomes an empty string and absent players an empty list,
                    // because the navigation arguments do not accept null.
                    override fun onShowMates(myPlayer: PlayerDefinition, m: OnlineActiveMatch, def: FirebaseGameDefinition) {
                        this@OnlineMatchesListFragment
                            .navigateSafeAction(R.id.online_list_dest, OnlineMatchesListFragmentDirections.actionOnlineListDestToOnlineMates(def.boardId?:"", PlayerDefinition.listToJson(def.players?.values?.toList()?: mutableListOf<PlayerDefinition>())))

                    }

                    override fun onAccept(m: OnlineActiveMatch, def: FirebaseGameDefinition) {
                        viewModel.acceptMatch(m, def)
                        MatchNotifier.cancel(context!!, m.idMatch)
                    }

                    override fun onDelete(m: OnlineActiveMatch) {
                        viewModel.deleteMatch(m)
                    }

                    // The confirming choice is wired to the negative button and the refusing one
                    // to the positive button, so "yes" resigns and "no" only dismisses.
                    override fun onResign(m: OnlineActiveMatch, def: FirebaseGameDefinition) {
                        AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                                .setCancelable(true)
                                .setTitle(R.string.resignSureTitle)
                                .setMessage(R.string.resignSureMsg)
                                .setNegativeButton(R.string.general_yes) { _, _ ->
                                    viewModel.resign(m, def)
                                }
                                .setPositiveButton(R.string.general_no, null)
                                .show()
                    }

                    override fun onViewMatch(m: OnlineActiveMatch) {
                        findNavController()
                            .navigate(OnlineMatchesListFragmentDirections.actionOnlineListDestToOnlineMatchRootFragment(m.boardId, m.idMatch))
                    }
                })

        view.findViewById<RecyclerView>(ViewIds.rvMatches).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.rvMatches).adapter = adapter

        // A null list is shown as empty, so the adapter never receives null.
        viewModel.matches().observe(viewLifecycleOwner, Observer { matches ->
            println("matches received ${matches?.size ?: 0}")
            adapter.setMatches(matches ?: emptyList())
        })

        // Opens a match only when its definition carries a board id, since the match screen needs
        // both the board and the match id.
        viewModel.matchToOpen().observe(viewLifecycleOwner, Observer { match ->
            match?.let { match ->
                match.def?.boardId?.let {
                    findNavController().navigate(
                        OnlineMatchesListFragmentDirections.actionOnlineListDestToOnlineMatchRootFragment(
                            it, match.id
                        )
                    )
                }
            }
        })

        // Only failure results show a dialog; every other result, success included, falls through
        // to null and shows nothing.
        viewModel.invitationResult().observe(viewLifecycleOwner, Observer { r ->
            when (r) {
                InvitationFlow.InvitationResult.NotFound -> R.string.invitationNotFound
                InvitationFlow.InvitationResult.Error -> R.string.invitationError
                InvitationFlow.InvitationResult.AlreadyAccepted -> R.string.invitationAlreadyAccepted
                InvitationFlow.InvitationResult.NotLogged -> R.string.not_logged
                else -> null
            }?.let {
                AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                    .setCancelable(true)
                    .setMessage(it)
                    .setNeutralButton(R.string.general_ok, null)
                    .show()
            }
        })

        // Runs on every view creation, and the comparison with lastInvitation keeps a single
        // invitation from being handled twice. Request code 1 must match the check in
        // onActivityResult.
        args.invitation?.let {
            if (lastInvitation != args.invitation) {
                lastInvitation = it
                if (LoginChecker().isLoggedIn()) {
                    viewModel.acceptInvitation(it)
                } else {
                    LoginRequester.requestLogin(
                        this,
                        1
                    )
                }
            }
        }
        return view
    }
}
