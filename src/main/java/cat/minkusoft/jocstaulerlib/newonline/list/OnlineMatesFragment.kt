/*
 * Shows the players of one match in a vertical list. The board id and a JSON player list arrive as
 * navigation arguments. Tapping the row of the signed-in local human opens the profile screen, and
 * other taps do nothing. The view also subscribes the logging observer to the activity-scoped
 * matches view model.
 */
package cat.minkusoft.jocstaulerlib.newonline.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.online.data.LoginChecker
import cat.minkusoft.jocstaulerlib.online.viewmodel.MatchesViewModel
import cat.minkusoft.jocstaulerlib.util.navigateSafeAction
import cat.minkusoft.jocstaulercore.online.model.PlayerDefinition
import cat.minkusoft.parxis.R

class OnlineMatesFragment : Fragment() {

    /**
     * Scoped to the host activity, so it survives this fragment's recreation.
     */
    private val viewModel: MatchesViewModel by activityViewModels()
    private val args: OnlineMatesArgs by navArgs()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_online_mates, container, false)
        view.findViewById<Toolbar>(ViewIds.toolbar).setupWithNavController(findNavController())
        view.findViewById<RecyclerView>(ViewIds.rvMates).layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        val players = PlayerDefinition.fromJsonList(args.players)
        val checker = LoginChecker()
        view.findViewById<RecyclerView>(ViewIds.rvMates).adapter = MatesAdapter(
            args.boardId,
            players
            ) { m ->
                m?.let {
                    // A null player is ignored; only a player whose isLocalHuman check passes for
                    // the current user id leads to the profile.
                    if (m.isLocalHuman(checker.userId())) {
                        navigateSafeAction(
                            R.id.onlineMates_dest,
                            OnlineMatesFragmentDirections.actionOnlineMatesToProfile()
                        )
                    }
                }
        }

        // Observed with the view lifecycle, so updates stop when the view is destroyed; each
        // update only prints a count.
        viewModel.matches().observe(viewLifecycleOwner, MatchesLogObserver)

        return view
    }

}
