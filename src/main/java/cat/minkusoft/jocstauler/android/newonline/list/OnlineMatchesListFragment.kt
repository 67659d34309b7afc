/*
 * Shows the user's online matches in a list and turns each row action into either a navigation or
 * a view-model call. onCreateView builds an adapter whose listener does this routing. Navigation
 * goes through NavigationUtils with a ListDirections target. It then starts two collectors on the
 * view lifecycle: one pushes each non-null match list into the adapter, and the other opens the
 * game screen once a rematch has been created. The view model is bound to the fragment, while the
 * collectors are started again for every new view. Game definitions live in one map shared with
 * the adapter, and a definition the adapter lacks is fetched per match and pushed back by match
 * id.
 */
package cat.minkusoft.jocstauler.android.newonline.list

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.OnlineListFragmentBinding
import app.navigation.NavigationUtils
import app.thumbnail.ThumbnailLoader
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.viewmodels.ListActiveMatches
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineActiveMatchesViewModelComm
import cat.minkusoft.parxis.R
import config.TaulerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Lists the user's online matches (invitations, my turn, waiting, finished) and acts on them:
 * open, accept or refuse an invitation, resign, delete, rematch and show the players.
 */
class OnlineMatchesListFragment : Fragment() {

    companion object

    /**
     * Lazy and scoped to the fragment's lifecycleScope rather than the view's, so one instance
     * outlives view recreation and its work stops only when the fragment itself is destroyed.
     */
    private val viewModel by lazy { OnlineActiveMatchesViewModelComm(lifecycleScope) }
    private lateinit var adapter: OnlineMatchesAdapter
    /**
     * The same map instance is handed to the adapter, so entries written on either side are seen
     * by both.
     */
    private val gameDefinitions: HashMap<String, FirebaseGameDefinition> = HashMap()

    /**
     * Lazy because requireContext throws until the fragment is attached; it is first used in
     * onCreateView when the adapter is built.
     */
    private val thumbnailFactory by lazy {
        ThumbnailLoader(requireContext(), requireContext().resources.getDimensionPixelSize(R.dimen.thumbSize), 5)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OnlineListFragmentBinding.inflate(inflater, container, false)
        binding.toolbar.setupWithNavController(findNavController())
        val directions = ListDirections.Companion
        adapter = OnlineMatchesAdapter(thumbnailFactory, gameDefinitions, object : OnlineMatchesAdapter.MatchActionListener {
            override fun onNewMatchClick() {
                NavigationUtils.navigate(this@OnlineMatchesListFragment, R.id.online_list_dest, directions.toChooseGame(true, false))
            }

            override fun onMatchClick(match: OnlineActiveMatch) {
                NavigationUtils.navigate(this@OnlineMatchesListFragment, R.id.online_list_dest, directions.toGame(match.boardId, match.idMatch, false))
            }

            override fun onInvitationAccept(match: OnlineActiveMatch) = viewModel.invitationAccepted(match)

            override fun onInvitationOpen(match: OnlineActiveMatch, definition: FirebaseGameDefinition) =
                viewModel.invitationRefused(match, definition)

            override fun onDeleteMatch(match: OnlineActiveMatch) = viewModel.deleteFinishedMatch(match)

            // The resign button of a running match: "yes" resigns, "no" only dismisses.
            override fun onOpenMatch(match: OnlineActiveMatch, definition: FirebaseGameDefinition) {
                AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                    .setCancelable(true)
                    .setTitle(R.string.resignSureTitle)
                    .setMessage(R.string.resignSureMsg)
                    .setNegativeButton(R.string.general_yes) { _, _ -> viewModel.resignMatch(match, definition) }
                    .setPositiveButton(R.string.general_no, null)
                    .show()
            }

            // Observed with the view lifecycle, so a definition that arrives after the view is
            // gone is dropped. The adapter asks while binding a row, so collection starts after
            // that layout pass (Dispatchers.Main, not immediate).
            override fun onDefinitionMissing(match: OnlineActiveMatch) {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    viewModel.getDefinitionFlow(match).collect { adapter.updateDefinition(match.idMatch, it) }
                }
            }

            override fun onPlayerSelected(definition: PlayerDefinition, match: OnlineActiveMatch, gameDefinition: FirebaseGameDefinition) {
                NavigationUtils.navigate(
                    this@OnlineMatchesListFragment, R.id.online_list_dest,
                    directions.toOnlineMates(gameDefinition.boardId ?: "", PlayerDefinition.listToJson(gameDefinition.players?.values?.toList() ?: emptyList()))
                )
            }

            override fun onRematch(match: OnlineActiveMatch, definition: FirebaseGameDefinition) =
                viewModel.rematch(definition, match.idMatch, TaulerConfig(match.boardId, true).createControlador())
        })
        binding.matchesList.layoutManager = LinearLayoutManager(context)
        binding.matchesList.adapter = adapter

        // Both collectors run in the view's lifecycle scope, so they are cancelled with the view
        // and started again on the next onCreateView.
        viewLifecycleOwner.lifecycleScope.launch {
            // Null emissions are skipped, so the adapter keeps its last list until a non-null one
            // arrives.
            viewModel.activeMatches.collect { (it as ListActiveMatches?)?.let { matches -> adapter.updateMatches(matches) } }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.rematchCreated.collect {
                (it as OnlineMatch?)?.let { match ->
                    findNavController().navigate(directions.toGame(match.def!!.boardId!!, match.id, false))
                }
            }
        }
        return binding.root
    }
}
