/*
 * Lists a game's recent mates so the user can pick one, and opens a share chooser when the view
 * model emits invitation links. The view model lives in the activity's store, so changes made here
 * are shared with other fragments of that activity. Adapter callbacks go to the view model. Its
 * renviNex and invitationLinks LiveData drive the list and the chooser, and the chooser's return
 * (request code 1) records the invitation and navigates up.
 */
package cat.minkusoft.jocstaulerlib.newonline.choosemates

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulercore.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstaulercore.online.newonline.LastMateInfo
import cat.minkusoft.parxis.R

class ChooseOnlineMatesFragment : Fragment() {

    /**
     * Scoped to the activity's store and factory, so this instance is shared with other fragments
     * in the same activity and outlives this fragment.
     */
    private val matesViewModel: MatesViewModel by createViewModelLazy(
        MatesViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelFactoryProvider(this)
    )
    /**
     * Read from the fragment arguments on first access; FragmentArgumentsProvider throws if none
     * were supplied.
     */
    private val navArgs: ChooseOnlineMatesFragmentArgs by NavArgsLazy(
        ChooseOnlineMatesFragmentArgs::class,
        FragmentArgumentsProvider(this)
    )
    private val boardInfo: RenviNexAdapter by lazy {
        RenviNexAdapter(navArgs.idBoard, navArgs.gameId.toInt())
    }
    private var viewCache: HashMap<Int, View>? = null


    companion object {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Returning from the invitation share chooser
            1 -> {
                // Runs whatever the chooser's result code is, then pops back; other request codes
                // are ignored.
                matesViewModel.setInvitation(navArgs.gameId.toInt(), getString(R.string.invitation))
                findNavController().navigateUp()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_online_choose_mates, container, false)
        view.findViewById<RecyclerView>(ViewIds.rvRenviNex).layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.rvRenviNex).adapter = boardInfo
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setupWithNavController(findNavController())
        // Picking a mate adds it to the current game in the shared view model and returns to the
        // previous screen.
        boardInfo.setOnMateClick { mateToAdd: LastMateInfo ->
            matesViewModel.addMate(
                navArgs.gameId.toInt(),
                ChosenMateInfo(
                    mateToAdd.userId,
                    navArgs.gameId.toInt(),
                    mateToAdd.userName,
                    mateToAdd.userAvatar
                )
            )
            findNavController().navigateUp()
        }

        boardInfo.setOnRefresh {
            // The spinner stays visible until invitationLinks next emits, which hides it.
            view.findViewById<ProgressBar>(ViewIds.pgBar).visibility = View.VISIBLE
            matesViewModel.refreshMates()
        }

        // Clears the list until renviNex delivers; the selection is read once from the shared view
        // model.
        boardInfo.setMates(null)
        boardInfo.setSelectedMateId(matesViewModel.selectedMateId())

        matesViewModel.renviNex.observe(viewLifecycleOwner) { mates ->
            println("last mates received ${mates?.size}")
            // A null list is passed on as null; otherwise mates are ordered newest lastTime first.
            boardInfo.setMates(mates?.sortedWith(LastTimeComparator()))
        }

        matesViewModel.invitationLinks.observe(viewLifecycleOwner) {
            view.findViewById<ProgressBar>(ViewIds.pgBar).visibility = View.GONE
            // A null emission only hides the spinner without opening the share sheet.
            if (it != null) {
                val gameName = matesViewModel.currentGame()?.name
                val title = getString(R.string.invitationLinkTitle, gameName)
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.invitationLinkText, gameName, it.first, it.second)
                    )
                    putExtra(Intent.EXTRA_TITLE, title)
                    putExtra(Intent.EXTRA_SUBJECT, title)
                    type = "text/plain"
                }

                val shareIntent = Intent.createChooser(sendIntent, "Send Invitation")
                // Request code 1 is what onActivityResult matches to record the invitation after
                // the chooser closes.
                startActivityForResult(shareIntent, 1)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
