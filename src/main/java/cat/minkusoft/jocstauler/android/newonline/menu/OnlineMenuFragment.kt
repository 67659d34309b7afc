/*
 * Wires the online menu's buttons to OnlineMenuViewModelComm and turns what its flows emit into
 * navigation, dialogs and view state. A click goes to the view model, which decides whether
 * sign-in is needed; the navigation flow then answers with a destination or with Login. Other
 * collectors handle the result of an invitation link, the notification-permission warning button,
 * the count of the user's active matches and the signed-in user's name. An invitation id found in
 * the fragment arguments is handed to the view model once and then removed.
 */
package cat.minkusoft.jocstauler.android.newonline.menu

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.binding.OnlineMenuBinding
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm.AddInvitationResult
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineActiveMatchesViewModelComm
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineMenuViewModelComm
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineMenuViewModelComm.OnlineLoggedRequiredAction.OnlineMenuNavigation
import cat.minkusoft.parxis.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import signin.SignInDialog

/** The online menu: new game, my games and account, each behind the sign-in the view model asks for. */
class OnlineMenuFragment : Fragment() {
    /**
     * Both view models are built lazily on the fragment's lifecycleScope, so they outlive a single
     * view and are shared by every view the fragment creates.
     */
    private val viewModel by lazy { OnlineMenuViewModelComm(lifecycleScope) }
    private val matchesViewModel by lazy { OnlineActiveMatchesViewModelComm(lifecycleScope) }
    private val auth: AuthComm by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OnlineMenuBinding.inflate(inflater, container, false)
        binding.toolbar.setupWithNavController(findNavController())
        binding.newButton.setOnClickListener { viewModel.play() }
        binding.checkButton.setOnClickListener { viewModel.checkGames() }
        binding.accountButton.setOnClickListener { viewModel.showProfile() }
        // The warning button takes the same path as answering yes in the explanation dialog.
        binding.alertButton.setOnClickListener { viewModel.acceptedNotificationPermissionAfterExplanation() }
        val directions = MenuDirections.Companion
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigationFlow.collect {
                when (it) {
                    OnlineMenuNavigation.ShowProfile -> findNavController().navigate(directions.toProfile())
                    is OnlineMenuNavigation.OpenGame -> findNavController().navigate(directions.toGame(it.boardId, it.idMatch, false))
                    OnlineMenuNavigation.Play -> findNavController().navigate(directions.toChooseGame(true, false))
                    OnlineMenuNavigation.CheckGames -> findNavController().navigate(directions.toList())
                    OnlineMenuNavigation.Login -> SignInDialog().show(childFragmentManager, "signIn")
                    // The explanation dialog's two buttons report the user's answer back to the
                    // view model.
                    OnlineMenuNavigation.ShowNotificationExplanation -> AlertDialog.Builder(requireContext())
                        .setMessage(R.string.autopairing_more_info)
                        .setPositiveButton(R.string.general_ok) { _, _ -> viewModel.acceptedNotificationPermissionAfterExplanation() }
                        .setNegativeButton(R.string.general_no) { _, _ -> viewModel.deniedNotificationPermissionAfterExplanation() }
                        .show()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.invitationLinkAdded.collect {
                // Each failing result maps to a message, while Ok maps to null, so the Elvis
                // branch opens the list of games instead of a dialog. For example, AlreadyAccepted
                // shows its message and stays on the menu.
                when (it) {
                    AddInvitationResult.NotFound -> R.string.invitationNotFound
                    AddInvitationResult.Error, AddInvitationResult.NotLogged, AddInvitationResult.CantInviteYourself -> R.string.invitationError
                    AddInvitationResult.AlreadyAccepted -> R.string.invitationAlreadyAccepted
                    AddInvitationResult.Ok -> null
                }?.let { msg -> AlertDialog.Builder(requireContext()).setMessage(msg).setNeutralButton(R.string.general_ok, null).show() }
                    ?: findNavController().navigate(directions.toList())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only true shows the button; false and null both hide it.
            viewModel.warnNotificationPermissionNotGrantedFlow.collect { binding.alertButton.visibility = if (it == true) View.VISIBLE else View.GONE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            matchesViewModel.yourActiveMatches.collect {
                binding.pendingText.text = it.toString()
                // A count of 0 hides the badge; a count of 3 shows "3".
                binding.pendingText.visibility = if (it > 0) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A signed-out user emits null, which clears the subtitle.
            auth.loggedUserFlow.collect { binding.toolbar.subtitle = it?.displayName }
        }
        // The link's id is used once (taken out of the arguments): the view is made again, with
        // no saved state, whenever the menu comes back from the back stack.
        if (savedInstanceState == null)
            arguments?.getString("invitationId")?.let { requireArguments().remove("invitationId"); viewModel.invitationLinkReceived(it) }
        return binding.root
    }
}
