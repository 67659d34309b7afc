/*
 * Lets the player pick an opponent for one turn of a board. Tapping a mate stores a ChosenMateInfo
 * in the activity-scoped view model and goes back. Tapping invite requests a link whose texts
 * arrive through invitationAddedFlow and go to InvitationSender. The share sheet it opens returns
 * under request code 1 to onActivityResult, which records the invitation and leaves the screen.
 */
package cat.minkusoft.jocstauler.android.newonline.choosemates

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.OnlineChooseMatesFragmentBinding
import androidx.navigation.ui.setupWithNavController
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.parxis.R
import kotlinx.coroutines.launch
import renvinex.ChooseOnlineMatesFragmentArgs
import renvinex.ChooseMatesOnlineViewModel
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import renvinex.MateListAdapter

class ChooseOnlineMatesFragment : Fragment() {

	private val viewModel by activityViewModels<ChooseMatesOnlineViewModel>()
	private val navArgs by navArgs<ChooseOnlineMatesFragmentArgs>()
	/**
	 * Lazy, so navArgs are read only when the view is built; turn is converted to Int here and in
	 * every view-model call.
	 */
	private val matesAdapter: MateListAdapter by lazy { MateListAdapter(navArgs.idBoard, navArgs.turn.toInt()) }
	/**
	 * Internal so InvitationSender can hide the progress bar; assigned in onCreateView before the
	 * invitation flow is collected.
	 */
	internal lateinit var binding: OnlineChooseMatesFragmentBinding

	private fun navigateBack() {
		findNavController().navigateUp()
		// After 200 ms, clears the busy flag that InvitationSender set before the share sheet
		// opened.
		Handler(Looper.getMainLooper()).postDelayed({
			setMainActivityBusy()
		},200)
	}

	private fun setMainActivityBusy() {
		MainActivity.setBusy(false)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Request code 1 is the one InvitationSender uses; resultCode is not checked, so the
		// invitation is stored whatever the share sheet returned.
		if (requestCode == 1) {
			viewModel.putCreatedInvitation(navArgs.turn.toInt(), getString(R.string.invitation))
			navigateBack()
		}

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = OnlineChooseMatesFragmentBinding.inflate(inflater, container, false)
		val layout = binding.root
		binding.renviNexList.layoutManager = LinearLayoutManager(context)
		binding.renviNexList.adapter = matesAdapter

		binding.toolbar.setupWithNavController(findNavController())
		matesAdapter.setMateClickListener {
			viewModel.putChosenMate(
				navArgs.turn.toInt(),
				ChosenMateInfo(it.userId, navArgs.turn.toInt(), it.userName, it.userAvatar)
			)
			findNavController().navigateUp()
		}
		matesAdapter.setInviteClickListener {
			binding.progressBar.visibility = View.VISIBLE
			viewModel.createInvitationLink()
		}

		// Clears the fetched list so only local mates show until getRenviNex returns in the
		// coroutine below.
		matesAdapter.setRenviNex(null)
		matesAdapter.setPlayers(viewModel.localMates as List<LastMateInfo>)
		lifecycleScope.launch {
			matesAdapter.setRenviNex((viewModel.getRenviNex() as List<LastMateInfo>).also { println("last mates received ${it.size}") })
		}

		viewLifecycleOwner.lifecycleScope.launch {
			viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
				viewModel.invitationAddedFlow.collect(InvitationSender(this@ChooseOnlineMatesFragment));
			}
		}

		return layout
	}

	companion object {
	}
}
