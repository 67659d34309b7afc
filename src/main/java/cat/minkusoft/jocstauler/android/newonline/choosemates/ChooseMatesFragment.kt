/*
 * Builds the screen where the player seats are chosen before a game starts, for either online or
 * local play. onCreate picks the view model: an activity-scoped online one, or a fragment-scoped
 * local one plus the default preferences. onCreateView makes one view per seat. That view is a
 * button leading to a mate picker, or a spinner of player types preset from preferences. The
 * method then collects two flows: one relabels the buttons, and the other navigates once a game is
 * created. The start button hands the seats to the view model, calls createMatch, and either saves
 * the local choices or explains the failure in a dialog. The toolbar arrow and the back key both
 * go through confirmBack.
 */
package cat.minkusoft.jocstauler.android.newonline.choosemates

import android.app.AlertDialog
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.preference.PreferenceManager
import app.android.BoardDrawer
import app.binding.ChoosePlayersBinding
import app.boards.BoardGame
import app.bridge.LectorFacade
import app.bridge.LogFacade
import app.navigation.NavigationUtils
import app.result.UiScale
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.NameUtils
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.viewmodels.AbstractChooseMatesViewModelComm.CreateMatchResult
import cat.minkusoft.jocstauler.online.newonline.viewmodels.IChooseMatesViewModelComm
import cat.minkusoft.parxis.R
import kotlinx.coroutines.launch
import renvinex.ChooseMatesFragmentArgs
import renvinex.ChooseMatesOfflineViewModel
import renvinex.ChooseMatesOnlineViewModel
import storage.GameDatabase

class ChooseMatesFragment : Fragment() {
    /**
     * Assigned in onCreate, which runs before onCreateView and the listeners, so every later use
     * finds it set.
     */
    private lateinit var viewModel: IChooseMatesViewModelComm<*>

    /**
     * Only non-null in local mode. The spinner preset reads it with !!, and the save after a
     * successful start goes through ?.
     */
    private var preferences: SharedPreferences? = null

    private val args: ChooseMatesFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The online view model belongs to the activity, so it outlives this fragment and is
        // shared with other fragments of that activity that ask for the same type. The local one
        // lives and dies with this fragment.
        viewModel = if (args.online) {
            val sharedViewModel: ChooseMatesOnlineViewModel by activityViewModels()
            sharedViewModel
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val localViewModel: ChooseMatesOfflineViewModel by viewModels()
            localViewModel
        }
        // Runs on every onCreate, so a recreated fragment sets up the view model again for the
        // same board.
        viewModel.setup(args.idBoard, LectorFacade.getLectorFromId(args.idBoard, false))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChoosePlayersBinding.inflate(inflater, container, false)
        val v = binding.root
        binding.toolbar.setTitle(R.string.general_players_screen_title)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        binding.toolbar.setNavigationOnClickListener { confirmBack() }

        if (args.online){
            val spinnerTemps = binding.buttonsBar.btTimeLimit
            spinnerTemps.visibility = View.VISIBLE
            // The spinner position matches this array, so the listener reads the day count from
            // it. For example, position 2 gives 5 days.
            val valorsVar = arrayOf(1, 2, 5, 10)
            val arr = ArrayList<String>(valorsVar.size)
            for (dia in valorsVar)
                arr.add(resources.getQuantityString(R.plurals.time_limit_days, dia, dia))
            val aa = ArrayAdapter(requireContext(), R.layout.text_spinner_centrat, arr)
            aa.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spinnerTemps.adapter = aa
            spinnerTemps.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    viewModel.daysToMove = valorsVar[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // Holds the seat views in seat order, so index i is seat i. The chosenMates collector
        // finds buttons by turn, and the start button reads the spinners, both through this list.
        val boardDrawableResolver = ArrayList<View>()
        val b = viewModel.lt
        val types = b.getPlayerTypes()
        if (types != null) {
            val arr = ArrayList<String>()
                // Labels are looked up by each type's id, so spinner position k shows types[k].
                // The start button relies on this when it turns a selected position back into
                // types[spinners[i]].
                if (!viewModel.spinnersAsButttons) {
                    val sPjs = resources.getStringArray(R.array.player_type_array)
                    arr.addAll(types.map { pt -> sPjs[pt.id] })
                }

            for (i in b.getJugadors().indices) {
                val jugador : View = if (viewModel.spinnersAsButttons) {
                    val btn = Button(context)
                    btn.setOnClickListener {
                        // The seat index travels as a Long, together with the board id, to the
                        // picker for that seat.
                        val a =
                            ChooseMatesDirections.Companion.toChooseOnlineMates(i.toLong(), args.idBoard)
                        NavigationUtils.navigate(this, R.id.chooseMates_dest, a)
                    }
                    btn
                } else {
                    val aS = ArrayAdapter(requireContext(), R.layout.text_spinner_jugador, arr)
                    aS.setDropDownViewResource(R.layout.spinner_dropdown_item)
                    val sp = Spinner(context)
                    sp.setPromptId(R.string.general_player_online_screen_title)
                    sp.adapter = aS
                    val def = b.getPlayerTypeIndex(i)
                    // The key joins the board id, "_ultim_jug2_" and the seat, so board "x" seat 1
                    // reads "x_ultim_jug2_1". When nothing is stored, the board's default type
                    // index for that seat is used.
                    val idx = preferences!!.getInt(
                        args.idBoard + "_ultim_jug2_" + i,
                        def
                    )
                    // A stored position past the end of the label list is ignored, so the spinner
                    // keeps its first entry.
                    if (idx < arr.size) sp.setSelection(idx)
                    sp
                }
                jugador.background = createStateDrawable(b.data, i)
                // Converts 16 dp to pixels, so a density of 2 gives 32 pixels on each side.
                val padding = (16f * UiScale.getDensity()).toInt()
                jugador.setPadding(padding, padding, padding, padding)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                // Every seat after the first gets a top margin of 4 pixels. This value is not
                // scaled by density.
                if (i > 0) lp.setMargins(0, 4, 0, 0)
                jugador.layoutParams = lp
                boardDrawableResolver.add(jugador)
                binding.layoutJugs.addView(jugador)
            }
        } else {
            LogFacade.logError(RuntimeException("No lector tauler found"))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collector is tied to the view's lifecycle, so it stops when the view is
            // destroyed. Only ChosenMateInfo values count. A turn with no view, or a seat shown as
            // a spinner, is skipped by getOrNull and the safe cast.
            viewModel.chosenMates.collect { chosenMatesList ->
                for (chosenMate in (chosenMatesList as HashMap<*, *>).values.filterIsInstance<ChosenMateInfo>()) {
                    (boardDrawableResolver.getOrNull(chosenMate.turn) as? Button)?.let { btn ->
                        btn.text = NameUtils.getDisplayName(chosenMate, viewModel.myUserId())
                    }
                }
            }
        }

        // A created offline game is stored first, so the match screen restores it by its idBdd;
        // an online match opens the online game.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.gameCreatedFlow.collect { created ->
                if (created is OnlineMatch) {
                    // When the match has no definition or no board id, the board id passed to this
                    // screen is used instead.
                    val a = ChooseMatesDirections.Companion.toOnlineGame(created.def?.boardId ?: args.idBoard, created.id, false)
                    NavigationUtils.navigate(this@ChooseMatesFragment, R.id.chooseMates_dest, a)
                } else if (created is Tauler) {
                    // The database is opened just for this one save and closed before navigating.
                    val db = GameDatabase.getInstance()
                    db.saveLocalPartida(created, false)
                    db.close()
                    // The newChallenge argument picks between the challenge-creation screen and
                    // starting the local game directly.
                    val a = if (args.newChallenge)
                        ChooseMatesDirections.Companion.toCreateChallenge(args.idBoard, created.idBdd, null, true, false, false)
                    else
                        ChooseMatesDirections.Companion.toOfflineGame(args.idBoard, created.idBdd, null, false, false, false)
                    NavigationUtils.navigate(this@ChooseMatesFragment, R.id.chooseMates_dest, a)
                }
            }
        }

        binding.buttonsBar.btStart.setOnClickListener { _ ->
            // Online mode passes no seats. Local mode puts the type selected for each slot, in slot
            // order. The cast to Spinner holds because in local mode every view in the list is a
            // Spinner.
            val spinners = if (args.online) null else
                ArrayList<Int>().apply {
                    for (jugadorRaw in boardDrawableResolver) {
                        val jugador = jugadorRaw as Spinner
                        add(jugador.selectedItemPosition)
                    }
                }
            // Seats are put before createMatch so the match is built from them. When the board
            // reported no types, nothing is put.
            if (spinners != null && types != null)
                for (i in spinners.indices) viewModel.putMate(i, types[spinners[i]])
            val result = viewModel.createMatch()
            // Choices are remembered only in local mode and only after a successful start. They
            // use the same key that the spinner preset reads.
            if (spinners != null && result == CreateMatchResult.Ok) {
                // remember the chosen player types
                val edits = preferences?.edit()
                for (i in spinners.indices)
                    edits?.putInt(
                        args.idBoard + "_ultim_jug2_" + i,
                        (boardDrawableResolver[i] as Spinner).selectedItemPosition
                    )
                edits?.apply()

            }
            if (result != CreateMatchResult.Ok) {
                // Online, a result other than NoYou or NoOthers shows the title with no message.
                AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                    .setCancelable(true)
                    .apply {
                        if (args.online){
                            setTitle(R.string.friends_online_games_button)
                            if (result == CreateMatchResult.NoYou) {
                                setMessage(R.string.no_you_online_selected_msg)
                            } else if (result == CreateMatchResult.NoOthers){
                                setMessage(R.string.no_players_online_selected_msg2)
                            }
                        } else {
                            setTitle(R.string.no_players_selected)
                            setMessage(R.string.no_players_selected_msg)
                        }
                    }
                    .setNeutralButton(R.string.general_ok, null)
                    .show()
            }
        }
        return v
    }

    /**
     * Builds the seat background from the piece images for seat i. One image is used while pressed
     * and the other while enabled.
     */
    private fun createStateDrawable(joc: BoardGame, i: Int): Drawable {
        val t = BoardDrawer(joc)
        val b: Drawable? = ResourcesCompat.getDrawable(
            resources,
            t.pieceDrawableId(joc.getPlayers()[i].spinnerId), null
        )
        val bPressed: Drawable? = ResourcesCompat.getDrawable(
            resources,
            t.pieceDrawableId(joc.getPlayers()[i].spinnerOnId), null
        )
        val background = StateListDrawable()
        // The pressed state is added first because StateListDrawable uses the first state that
        // matches. A pressed view is also enabled, so the reverse order would never show the
        // pressed image.
        background.addState(intArrayOf(android.R.attr.state_pressed), bPressed)
        background.addState(intArrayOf(android.R.attr.state_enabled), b)
        return background
    }

    /**
     * Asks for confirmation only when invitation links exist, since leaving loses them. Otherwise
     * it goes straight up the navigation stack.
     */
    private fun confirmBack() {
        if (viewModel.totalInvitationsLinks() > 0)
            AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
            .setCancelable(true)
            .setTitle(R.string.linksGeneratedWillLostTitle)
            .setMessage(R.string.linksGeneratedWillLost)
            .setPositiveButton(R.string.general_yes) { _, _ -> findNavController().navigateUp() }
            .setNegativeButton(R.string.general_no, null)
            .show()
        else findNavController().navigateUp()
    }

    override fun onPause() {
        super.onPause()
        // Removes the back-key handler while the screen is paused, and onResume installs it again.
        view?.setOnKeyListener(null)
    }

    override fun onResume() {
        super.onResume()
        // The view must be focusable and focused to receive key events at all.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP)
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        confirmBack()
                        return@setOnKeyListener true
                    }
                }
            false
        }
    }

    companion object
}
