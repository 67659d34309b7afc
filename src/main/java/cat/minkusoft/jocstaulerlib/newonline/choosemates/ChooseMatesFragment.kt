package cat.minkusoft.jocstaulerlib.newonline.choosemates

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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.preference.PreferenceManager
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.graphics.DrawableResolver
import cat.minkusoft.jocstaulerlib.utils.NavHelper
import cat.minkusoft.jocstaulerlib.vista.CustomFontButton
import cat.minkusoft.parxis.R
import game.core.base.board.BoardDefinition
import game.core.base.util.DisplayUtils
import game.core.base.util.log.report.ErrorReporter

class ChooseMatesFragment : Fragment() {
    private lateinit var viewModel: ChooseMatesViewModel

    private var preferences: SharedPreferences? = null

    private val args: ChooseMatesFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Online mode takes the view model scoped to the activity, so chosen mates survive
        // navigating to the mate picker and back. Local mode takes a fragment-scoped one and also
        // needs preferences, which only this branch sets.
        viewModel = if (args.isOnline) {
            val sharedViewModel: ChooseMatesSharedViewModel by activityViewModels()
            sharedViewModel
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val localViewModel: ChooseMatesLocalViewModel by viewModels()
            localViewModel.setup(args.isNewMatch)
            localViewModel
        }
        viewModel.setBoardId(args.idBoard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.escollir_jugadors_layout, container, false)
        v.findViewById<Toolbar>(ViewIds.toolbar).setTitle(R.string.general_players_screen_title)
        v.findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        v.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { confirmBack() }

        if (args.isOnline){
            val spinnerTemps = v.findViewById<Spinner>(ViewIds.btTimeLimit)
            spinnerTemps.visibility = View.VISIBLE
            // The spinner position matches this array, so the listener reads the day count from
            // it. For example, position 2 gives 5 days, which is 5 × 24 × 3,600,000 = 432,000,000
            // ms.
            val valorsVar = arrayOf(1, 2, 5, 10)
            val arr = ArrayList<String>(valorsVar.size)
            for (dia in valorsVar)
                arr.add(resources.getQuantityString(R.plurals.time_limit_days, dia, dia))
            val aa = ArrayAdapter(requireContext(), R.layout.text_spinner_centrat, arr)
            aa.setDropDownViewResource(R.layout.spinner_dropdown_item)
            val spinner = v.findViewById<Spinner>(ViewIds.btTimeLimit)
            spinner.adapter = aa
            val spinnerTemps2 = v.findViewById<Spinner>(ViewIds.btTimeLimit)
            spinnerTemps2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // days to milliseconds
                    viewModel.setTimeLimit(24 * 3600000L * valorsVar[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        val boardDrawableResolver = ArrayList<View>()
        val b = viewModel.board()
        if (b != null) {
            val arr = ArrayList<String>()
                if (!viewModel.isOnlineMode()) {
                    val sPjs = resources.getStringArray(R.array.player_type_array)
                    // The local spinner labels are the player type names, looked up by each type's
                    // id. Every id must be a valid index into player_type_array.
                    arr.addAll(b.t()!!.map { pt -> sPjs[pt.id] })
                }

            // One view per slot: in online mode a Button that opens the mate picker for slot i, in
            // local mode a Spinner of player types.
            for (i in b.n().indices) {
                val jugador : View = if (viewModel.isOnlineMode() ) {
                    val btn = Button(context)
                    btn.setOnClickListener {
                        val a =
                            ChooseMatesFragmentDirections.toSelectMate(i.toLong(), args.idBoard)
                        NavHelper.navigate(this, R.id.chooseMates_dest, a)
                    }
                    btn
                } else {
                    val aS = ArrayAdapter(requireContext(), R.layout.text_spinner_jugador, arr)
                    aS.setDropDownViewResource(R.layout.spinner_dropdown_item)
                    val sp = Spinner(context)
                    sp.setPromptId(R.string.general_player_online_screen_title)
                    sp.adapter = aS
                    val def = b.q(i)
                    // The preference key is board id plus slot index. A value saved earlier is
                    // used before the board's default. The same key is written when Start passes
                    // validation.
                    val idx = preferences!!.getInt(
                        args.idBoard + "_ultim_jug2_" + i,
                        def
                    )
                    // A stored index can point past the current type list, for example if the list
                    // got shorter, so it is applied only when it is in range. Otherwise the
                    // spinner keeps position 0.
                    if (idx < arr.size) sp.setSelection(idx)
                    sp
                }
                jugador.background = createStateDrawable(b.r(), i)
                val padding = (16f * DisplayUtils.Scale.density()).toInt()
                jugador.setPadding(padding, padding, padding, padding)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                // Slots after the first get a small top gap. The value is in raw pixels, not
                // scaled by density.
                if (i > 0) lp.setMargins(0, 4, 0, 0)
                jugador.layoutParams = lp
                boardDrawableResolver.add(jugador)
                v.findViewById<LinearLayout>(ViewIds.playersLayout).addView(jugador)
            }
        } else {
            ErrorReporter.report(RuntimeException("No lector tauler found"))
        }
        // Each chosen mate's turn is used as an index into the player views. Only online Buttons
        // get a label. A turn outside the list is ignored by getOrNull.
        viewModel.chosenMates().observe(viewLifecycleOwner){
            it?.let { chosenMatesList ->
                for (chosenMate in chosenMatesList.values) {
                    (boardDrawableResolver.getOrNull(chosenMate.turn) as? Button)?.let { btn ->
                        btn.text = ChosenMateFormatter.format(chosenMate, viewModel.currentUserId(), resources)
                    }
                }
            }
        }

        // A match in the event takes priority and opens the game. Otherwise a non-null id opens
        // the match screen, online when isNewMatch is set and local when it is not. An event with
        // neither does nothing.
        viewModel.matchEvents().observe(viewLifecycleOwner) { event ->
            val match = event?.first
            val boardId = match?.def?.boardId
            if (match != null && boardId != null) {
                val a = ChooseMatesFragmentDirections.toGame(
                    boardId,
                    match.id
                )
                NavHelper.navigate(this, R.id.chooseMates_dest, a)
            } else {
                val id = event?.second
                if (id != null) {
                    if (args.isNewMatch) {
                        val a = ChooseMatesFragmentDirections.toOnlineMatch(
                            args.idBoard,
                            id,
                            null
                        )
                        NavHelper.navigate(this, R.id.chooseMates_dest, a)
                    } else {
                        val a =
                            ChooseMatesFragmentDirections.toLocalMatch(args.idBoard, id, null)
                        NavHelper.navigate(this, R.id.chooseMates_dest, a)
                    }
                }
            }
        }

        v.findViewById<CustomFontButton>(ViewIds.btStart).setOnClickListener { view1 ->
            NavHelper.hideKeyboard(view1)
            // Online mode passes null to validate. Local mode passes one selected position per
            // slot, in slot order. The cast to Spinner holds because in local mode every view in
            // the list is a Spinner.
            val spinners = if (args.isOnline) null else
                ArrayList<Int>().apply {
                    for (jugadorRaw in boardDrawableResolver) {
                        val jugador = jugadorRaw as Spinner
                        add(jugador.selectedItemPosition)
                    }
                }
            val result= viewModel.validate(spinners)
            // Selections are saved only when they validate, so a rejected setup does not become
            // the default next time.
            if (spinners != null && result == ChooseMatesViewModel.ValidationResult.Ok) {
                // remember the chosen player types
                val edits = preferences?.edit()
                for (i in spinners.indices)
                    edits?.putInt(
                        args.idBoard + "_ultim_jug2_" + i,
                        (boardDrawableResolver[i] as Spinner).selectedItemPosition
                    )
                edits?.apply()

            }
            if (result != ChooseMatesViewModel.ValidationResult.Ok) {
                AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                    .setCancelable(true)
                    .apply {
                        if (args.isOnline){
                            setTitle(R.string.friends_online_games_button)
                            if (result == ChooseMatesViewModel.ValidationResult.NoYou) {
                                setMessage(R.string.no_you_online_selected_msg)
                            } else if (result == ChooseMatesViewModel.ValidationResult.NoOthers){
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

    private fun createStateDrawable(joc: BoardDefinition, i: Int): Drawable {
        val t = DrawableResolver(joc)
        val b: Drawable? = ResourcesCompat.getDrawable(
            resources,
            t.resIdOf(joc.playerColors[i].normal), null
        )
        val bPressed: Drawable? = ResourcesCompat.getDrawable(
            resources,
            t.resIdOf(joc.playerColors[i].pressed), null
        )
        val background = StateListDrawable()
        // StateListDrawable uses the first state that matches, so pressed has to come before
        // enabled. If enabled came first, the pressed image would never show.
        background.addState(intArrayOf(android.R.attr.state_pressed), bPressed)
        background.addState(intArrayOf(android.R.attr.state_enabled), b)
        return background
    }

    private fun confirmBack() {
        // The dialog appears only when links have been generated, because leaving would lose them.
        // With zero links, back leaves at once.
        if (viewModel.generatedLinksCount() > 0)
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
        // Removing the key listener while paused stops back presses from reaching a fragment that
        // is not in front. onResume sets it again.
        view?.setOnKeyListener(null)
    }

    override fun onResume() {
        super.onResume()
        // The root view must be focusable and hold focus to receive key events, including back.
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
