/*
 * Lists the players of one board: the navigation arguments supply a board id and a JSON player
 * list, which is parsed once in onCreateView and handed to OnlineMatesAdapter together with a
 * click callback. The callback checks the tapped player against the logged-in uid from AuthComm
 * before navigating.
 */
package cat.minkusoft.jocstauler.android.newonline.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.OnlineMatesBinding
import androidx.navigation.ui.setupWithNavController
import app.navigation.NavigationUtils
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.parxis.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Shows the players of one board from JSON passed in the navigation arguments; tapping the local
 * player's own row opens the profile.
 */
class OnlineMatesFragment : Fragment(), KoinComponent {
    /**
     * Resolved lazily from the fragment's argument bundle on first access, so it is only read once
     * arguments are attached; it supplies boardId and playersJson.
     */
    private val viewModel: OnlineMatesArgs by navArgs()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: OnlineMatesBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OnlineMatesBinding.inflate(inflater, container, false)
        val view: View = binding.root


        val toolbar = binding.toolbar
        // Wires the toolbar's up button and title to this fragment's NavController.
        toolbar.setupWithNavController(findNavController())

        binding.mates.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        val parsed = PlayerDefinition.fromJsonList(viewModel.playersJson)
        // inject() is lazy, so AuthComm is only resolved from Koin the first time the click
        // callback reads loggedUserUid.
        val authComm: AuthComm by inject()
        binding.mates.adapter =
            OnlineMatesAdapter(viewModel.boardId, parsed) {
                // only the local player can open this from their own row
                if (it?.isLocalHuman(authComm.loggedUserUid) == true) {
                    NavigationUtils.navigate(
                        this, R.id.onlineMates_dest,
                        OnlineMatesDirections.Companion.toProfile()
                    )
                }
            }
        return view
    }

}
