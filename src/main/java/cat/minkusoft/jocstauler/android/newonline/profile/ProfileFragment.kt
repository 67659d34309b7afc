/*
 * Shows the profile held by ProfileViewModelComm and forwards each edit to it. Clicks call the
 * view model directly: the name goes through a text dialog, and the avatar comes through the
 * system content picker as raw bytes. Four collectors keep the progress bar, name, avatar and the
 * buttons that depend on the registered state in step with the view model's flows. Sign-out and
 * deletion wait for the view model's suspend call before leaving the screen.
 */
package cat.minkusoft.jocstauler.android.newonline.profile

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.binding.ProfileBinding
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm.RegisteredState
import cat.minkusoft.jocstauler.online.newonline.viewmodels.ProfileViewModelComm
import cat.minkusoft.parxis.R
import kotlinx.coroutines.launch
import signin.SignInDialog

/** The signed-in user's profile: name, avatar, password reset, account creation, sign out and deletion. */
class ProfileFragment : Fragment() {
    private val viewModel by lazy { ProfileViewModelComm(lifecycleScope) }
    /**
     * The launcher is registered as a field, so it exists before the fragment starts, as the
     * activity-result API requires. A cancelled pick (null uri) or an unopenable stream passes
     * null to uploadAvatar; otherwise the whole image is read into memory.
     */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.uploadAvatar(uri?.let { requireContext().contentResolver.openInputStream(it)?.use { s -> s.readBytes() } })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ProfileBinding.inflate(inflater, container, false)
        binding.toolbar.setupWithNavController(findNavController())
        binding.nameText.setOnClickListener {
            // The dialog starts with the current name, so OK without edits sends the name back
            // unchanged.
            val input = EditText(requireContext()).apply { setText(binding.nameText.text) }
            AlertDialog.Builder(requireContext()).setView(input)
                .setPositiveButton(R.string.general_ok) { _, _ -> viewModel.changeName(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null).show()
        }
        binding.changeAvatarButton.setOnClickListener { pickAvatar.launch("image/*") }
        binding.changePasswordButton.setOnClickListener { viewModel.changePwd() }
        binding.createAccountButton.setOnClickListener { SignInDialog().show(childFragmentManager, "signIn") }
        binding.logoutButton.setOnClickListener {
            // navigateUp runs only after logout has returned.
            lifecycleScope.launch {
                viewModel.logout()
                findNavController().navigateUp()
            }
        }
        binding.deleteButton.setOnClickListener {
            AlertDialog.Builder(requireContext()).setMessage(R.string.delete_account)
                .setPositiveButton(R.string.general_yes) { _, _ ->
                    lifecycleScope.launch {
                        viewModel.deleteAccount()
                        findNavController().navigateUp()
                    }
                }
                .setNegativeButton(R.string.general_no, null).show()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only true shows the progress bar.
            viewModel.loading.collect { binding.progress.visibility = if (it == true) View.VISIBLE else View.GONE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.playerName.collect { binding.nameText.text = it as String? }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.avatarUrl.collect { binding.avatar.updateAvatar(it, Color.LTGRAY, false) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.registeredState.collect {
                // Registered shows only "change password", Anonymous shows only "create account",
                // and any other state hides both buttons.
                val registered = if (it == RegisteredState.Registered) View.VISIBLE else View.GONE
                binding.changePasswordButton.visibility = registered
                binding.createAccountButton.visibility = if (it == RegisteredState.Anonymous) View.VISIBLE else View.GONE
            }
        }
        return binding.root
    }
}
