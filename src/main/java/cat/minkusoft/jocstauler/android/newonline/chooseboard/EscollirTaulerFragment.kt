/*
 * Shows the board games as a looping carousel with a synchronized strip of thumbnails, and lets
 * the player pick one for an offline or online match. onCreate loads the ordered game list and the
 * preferences. onCreateView restores the last chosen game near the middle of a large page range,
 * links the two pagers so each drives the other, and may show a hint about changing games.
 * onPageSelected keeps jocActual matched to the visible page and wraps the carousel at its ends.
 * The buttons lead to mate selection, variants, help, a purchase prompt or online quick match,
 * whose result arrives through a flow collected in observeGameCreated.
 */
package cat.minkusoft.jocstauler.android.newonline.chooseboard

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.boards.BoardGame
import app.boards.AvailabilityProvider
import app.boards.BoardSelector
import app.boards.GameRegistry
import cat.minkusoft.jocstauler.android.HelpActivity
import cat.minkusoft.jocstauler.android.vista.dialogs.InfoDialog
import cat.minkusoft.parxis.R
import app.binding.ChooseBoardFragmentBinding
import app.result.UiScale
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import storage.GameDatabase
import tutorial.HighlightTip
import texts.LocaleTexts
import app.navigation.NavigationUtils

/**
 * Allows user to choose the board for the current game.
 */
class EscollirTaulerFragment : Fragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------

    private lateinit var jocs: List<BoardSelector>
    /**
     * Copied from the navigation argument in onCreate, before any view exists; it picks the game
     * list, the preference key and which buttons are shown.
     */
    private var isOnline = false
    private lateinit var prefs: SharedPreferences
    /**
     * The game under the visible page. It is set in onCreateView when the saved game is found, and
     * otherwise by the first onPageSelected call; currentBoard must not be read before then.
     */
    private lateinit var jocActual: BoardSelector
    /**
     * Last scroll state reported by the thumbnail pager. The value 1 is ViewPager's dragging
     * state, during which the main pager follows the thumbs and does not push them back.
     */
    private var scrollState = 0

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerThumb: ViewPager
    private lateinit var pageAdapter: GamePagerAdapter
    private lateinit var btQuickMatch: Button
    /**
     * Stays null offline, because only observeGameCreated assigns it, so startQuick starts no
     * search in that mode.
     */
    private var gameViewModel: GameViewModel? = null

    // ---------------------------------------------------------------------------
    // ViewBinding i arguments
    // ---------------------------------------------------------------------------

    private lateinit var binding: ChooseBoardFragmentBinding
    /**
     * Despite its name, this holds the navigation arguments (online, newChallenge) and not a view
     * model.
     */
    private val chooseViewModel: EscollirTaulerFragmentArgs by navArgs()

    private val currentBoard: BoardGame
        get() = jocActual.selectedBoard

    companion object

    // ---------------------------------------------------------------------------
    // Privat
    // ---------------------------------------------------------------------------

    private fun saveLastGame() {
        // Online and offline keep separate keys, so each mode restores its own last game; apply
        // writes in the background without blocking the UI thread.
        val edit = prefs.edit()
        if (isOnline) {
            edit.putString("ultim_joc_online", jocActual.xmlId)
        } else {
            edit.putString("ultim_joc", jocActual.xmlId)
        }
        edit.apply()
    }

    private fun updateThumbWeights(totalWeight: Float) {
        // A tap on a thumbnail smoothly scrolls the main pager to that position, which in turn
        // fires onPageSelected.
        val adapter = ThumbPagerAdapter(context, jocs, totalWeight) { position ->
            viewPager.setCurrentItem(position, true)
        }
        viewPagerThumb.adapter = adapter
        // A new adapter resets the thumbnail position, so it is realigned at once with the main
        // pager, without animation.
        viewPagerThumb.setCurrentItem(viewPager.currentItem, false)

        (binding.shadowThumbsLeft.layoutParams as LinearLayout.LayoutParams).weight = adapter.weight
        (binding.shadowThumbsRight.layoutParams as LinearLayout.LayoutParams).weight = adapter.weight
        // Both side shadows take the adapter's computed weight; requestLayout is needed so the
        // changed LayoutParams take effect.
        binding.shadowThumbsLeft.requestLayout()
        binding.shadowThumbsRight.requestLayout()
    }

    private fun startQuick() {
        // Saved first, so a quick match started from this screen also reopens on this game next
        // time.
        saveLastGame()
        binding.waitingFrame.visibility = View.VISIBLE
        gameViewModel?.startSearch(currentBoard.boardId)
    }

    private fun observeGameCreated() {
        if (isOnline) {
            // Scoped to the activity, so the search and its result survive this fragment's view
            // being destroyed and recreated.
            val viewModel: GameViewModel by activityViewModels()
            gameViewModel = viewModel
            viewLifecycleOwner.lifecycleScope.launch {
                // Collects only while the view is at least STARTED, and restarts on return, so no
                // navigation or toast happens in the background.
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.gameCreatedFlow.collect { result ->
                        binding.waitingFrame.visibility = View.GONE
                        // Every emission hides the waiting overlay first. A null result or a
                        // result without a board id counts as a failure and shows the toast.
                        val boardId = result?.def?.boardId
                        if (result != null && boardId != null) {
                            NavigationUtils.navigate(
                                this@EscollirTaulerFragment,
                                R.id.chooseGame_dest,
                                ChooseBoardDirections.Companion.toGameOnline(boardId, result.id, true)
                            )
                        } else {
                            Toast.makeText(requireContext(), "An error occurred while creating the game, please try again", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun refreshQuickMatchAlpha() {
        if (btQuickMatch.visibility == View.VISIBLE) {
            // Full opacity only when the current page is in its default setup, the only case in
            // which quick match starts a search directly; otherwise it is dimmed to half.
            btQuickMatch.alpha = if (pageAdapter.isDefaultAt(viewPager.currentItem)) 1.0f else 0.5f
        }
    }

    // ---------------------------------------------------------------------------
    // ViewPager.OnPageChangeListener — cicle infinit
    // ---------------------------------------------------------------------------

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Called by the pager and also called directly from onCreateView for the restored position.
     */
    override fun onPageSelected(position: Int) {
        // While the user drags the thumbnails they already drive this pager, so moving them back
        // here would fight the gesture.
        if (scrollState != 1) {
            viewPagerThumb.setCurrentItem(position, true)
        }
        val modulus = jocs.size
        // Uses currentItem before any wrap. For example, with 5 games, page 1502 gives index 2,
        // and page 0 gives index 0, the same as page 5 after the jump.
        val positionReal = viewPager.currentItem % modulus
        // En arribar als extrems es torna a una pàgina equivalent per fer el carrusel circular
        if (position == 0) {
            // Page 0 jumps to page modulus, and page modulus*600+1 jumps to page 1. Both targets
            // are equal modulo the game count, so the shown game does not change.
            viewPager.setCurrentItem(modulus, false)
        } else if (position == modulus * 600 + 1) {
            viewPager.setCurrentItem(1, false)
        }
        jocActual = jocs[positionReal]

        // Any page selection records that the carousel has been used, which stops the change-game
        // tip in onCreateView from appearing again.
        if (!prefs.getBoolean("fletxa_apretada", false)) {
            val edit = prefs.edit()
            edit.putBoolean("fletxa_apretada", true)
            edit.apply()
        }
        refreshQuickMatchAlpha()
    }

    // ---------------------------------------------------------------------------
    // Ciclo de vida
    // ---------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOnline = chooseViewModel.online
        val jocsArray = resources.getStringArray(R.array.games)
        // Unchecked cast: the registry result is taken to hold only BoardSelector items, in the
        // order used for every page index below.
        jocs = GameRegistry.getOrderedGames(isOnline, jocsArray) as List<BoardSelector>
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChooseBoardFragmentBinding.inflate(inflater, container, false)
        val view = binding.root

        viewPager = binding.viewPager
        viewPagerThumb = binding.thumbsPager
        btQuickMatch = binding.quickMatchButton

        binding.toolbar.setupWithNavController(findNavController())

        binding.nextButton.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.selectButton.setOnClickListener(this)
        binding.helpButton.setOnClickListener(this)
        btQuickMatch.setOnClickListener(this)

        // Mostrar el consejo para cambiar de juego
        val gdb = GameDatabase.getInstance()
        val estadistiques = gdb.loadEstadistiquesGlobals()
        gdb.close()
        // The tip applies only while every recorded roll belongs to the first listed game,
        // including when both counts are zero. It is checked before the onPageSelected call below,
        // which sets the flag.
        if (estadistiques.getRollsByGame(jocs[0].xmlId) == estadistiques.allRolls) {
            if (!prefs.getBoolean("fletxa_apretada", false)) {
                val copsTip = prefs.getInt("cops_tip_canviar", 0)
                val horaTip = prefs.getLong("hora_tip_canviar", 0)
                // Back-off: the tip waits 86400000 ms times the number of earlier showings. It
                // shows at once the first time, and the count then goes 1, 2, 4, 8, so each wait
                // doubles.
                if (horaTip + 86400000 * copsTip < System.currentTimeMillis()) {
                    val tooltip = HighlightTip(
                        context,
                        binding.nextButton,
                        (90 * UiScale.getDensity()).toInt(),
                        LocaleTexts.get(R.string.tip_change_game)
                    )
                    tooltip.attachToRelative(binding.mainLayout, 1000)
                    val edit = prefs.edit()
                    edit.putLong("hora_tip_canviar", System.currentTimeMillis())
                    edit.putInt("cops_tip_canviar", if (copsTip >= 1) copsTip * 2 else 1)
                    edit.apply()
                }
            }
        }

        // Calcular posición del último juego
        val ultimJoc = if (isOnline)
            // Falls back to the default board resource when nothing has been saved for this mode.
            prefs.getString("ultim_joc_online", getString(R.string.default_board))
        else
            prefs.getString("ultim_joc", getString(R.string.default_board))

        var position = 0
        var i = 0
        // Every match overwrites the earlier ones, so on duplicates the last one wins. The start
        // page is the middle of the range plus the index: with 5 games and the saved one at index
        // 3, that is 1500 + 3 = 1503. With no match, position stays 0 and onPageSelected wraps it.
        while (i < jocs.size) {
            if (jocs[i].xmlId == ultimJoc) {
                position = jocs.size * 600 / 2 + i
                jocActual = jocs[i]
            }
            i++
        }

        pageAdapter = GamePagerAdapter(requireContext(), jocs)
        // Tapping the board opens its variants, using currentBoard as it is at the time of the
        // tap.
        pageAdapter.setOnBoardClick {
            NavigationUtils.navigate(
                this,
                R.id.chooseGame_dest,
                ChooseBoardDirections.Companion.toVariants(currentBoard.boardId, null)
            )
        }
        viewPager.adapter = pageAdapter
        viewPager.addOnPageChangeListener(this)
        viewPager.setCurrentItem(position, false)

        val pager = viewPagerThumb
        pager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The thumbnail size is unknown until layout, so the listener waits for non-zero
                // dimensions and then removes itself, so that it runs only once.
                if (pager.measuredWidth > 0 && pager.measuredHeight > 0) {
                    pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    viewPagerThumb.visibility = View.VISIBLE
                    val ratio = if (viewPagerThumb.height == 0) 0f else viewPagerThumb.width.toFloat() / viewPagerThumb.height
                    if (ratio > 0) {
                        // Since ratio = width/height, itemSize equals the pager height. For
                        // example, 700 by 200 gives ratio 3.5, itemSize 200, totalWeight 0.5*200/2
                        // = 50, and, because the whole part 3 is odd, paddingLeft 50 + 100 = 150.
                        val itemSize = pager.width / ratio
                        val totalWeight = (1 - ratio % 1) * itemSize / 2
                        val paddingLeft = if (ratio.toInt() % 2 == 1) totalWeight + itemSize / 2 else totalWeight

                        // A negative left padding and a positive right padding shift the
                        // thumbnails sideways, and clipToPadding false keeps the item in the
                        // padded area drawn.
                        viewPagerThumb.setPadding(-paddingLeft.roundToInt(), 0, paddingLeft.roundToInt(), 0)
                        viewPagerThumb.clipToPadding = false
                    }
                    // The ratio itself, not the padding value, is passed on as the weight
                    // argument, also when the ratio is zero.
                    updateThumbWeights(ratio)
                }
            }
        })

        viewPagerThumb.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { scrollState = state }
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
                if (scrollState == 1) {
                    // While the thumbnails are dragged, the main pager snaps to whichever page is
                    // more than half visible.
                    if (arg1 > 0.5) viewPager.setCurrentItem(arg0 + 1, true)
                    else viewPager.setCurrentItem(arg0, true)
                }
            }
            override fun onPageSelected(position: Int) {
                viewPager.setCurrentItem(position, true)
            }
        })

        // The initial call sets jocActual when the saved game was not found, syncs the thumbnails
        // and sets the quick match alpha.
        onPageSelected(position)

        if (isOnline) {
            binding.quickMatchButton.visibility = View.VISIBLE
            binding.helpButton.visibility = View.GONE
            binding.selectButton.setText(R.string.friends_online_games_button)
            // Toggling online options on a page can change whether it is in its default setup, so
            // the alpha is recomputed.
            pageAdapter.setOnOnlineClick {
                refreshQuickMatchAlpha()
            }
            refreshQuickMatchAlpha()
        }

        observeGameCreated()
        return view
    }

    // ---------------------------------------------------------------------------
    // View.OnClickListener
    // ---------------------------------------------------------------------------

    override fun onClick(sender: View) {
        if (sender === binding.nextButton) {
            // The carousel needs no bounds check here, because onPageSelected wraps at both ends.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else if (sender === binding.previousButton) {
            viewPager.setCurrentItem(viewPager.currentItem - 1, true)
        } else if (sender === btQuickMatch) {
            NavigationUtils.click(sender)
            if (pageAdapter.isDefaultAt(viewPager.currentItem)) {
                val ctx = context ?: return
                // The dialog runs startQuick as its callback, so the search starts only after the
                // player confirms.
                InfoDialog.show(ctx, R.string.autopairing_default_msg, R.string.autopairing_more_info, ::startQuick)
            } else {
                val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                builder.setMessage(R.string.autopairing_not_default_msg)
                    .setNegativeButton(R.string.general_no, null)
                    .setCancelable(true)
                    .setPositiveButton(R.string.general_yes) { _, _ ->
                        jocActual.selectBoard(jocActual.mainBoard)
                        (jocActual.standardRules.firstOrNull() as? StandardRulesBase)?.default()?.setAsCurrent()
                        // Resets the selector to its main board and applies the first standard
                        // rules' default, if it is a StandardRulesBase. The page is then redrawn
                        // and the button brightened, but no search starts until the button is
                        // pressed again.
                        pageAdapter.refreshPage(viewPager)
                        refreshQuickMatchAlpha()
                    }
                    .show()
            }
        } else if (sender === binding.selectButton) {
            NavigationUtils.click(sender)
            // Only an available board is saved as the last game and moves on to mate selection.
            // Any other availability opens the purchase prompt.
            if (currentBoard.availability == AvailabilityProvider.Availability.DISPONIBLE) {
                saveLastGame()
                NavigationUtils.navigate(
                    this,
                    R.id.chooseGame_dest,
                    ChooseBoardDirections.Companion.toChooseMates(currentBoard.boardId, isOnline, chooseViewModel.newChallenge)
                )
            } else {
                val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
                val alertDialog = builder.create()
                alertDialog.setTitle(resources.getText(R.string.purchase_pro_title))
                alertDialog.setMessage(resources.getText(R.string.purchase_pro_detail))
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getText(R.string.yes_sure)) { _, _ ->
                    try {
                        // Tries the store app first and falls back to the web store page if no app
                        // handles that link. A second failure is only printed.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.tablegamespro")
                            )
                        )
                    } catch (anfe: Exception) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.tablegamespro")
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getText(R.string.not_now), null as DialogInterface.OnClickListener?)
                // Not cancelable, so only the two buttons can close the prompt.
                alertDialog.setCancelable(false)
                alertDialog.show()
            }
        } else if (sender === binding.helpButton) {
            val i = Intent(context, HelpActivity::class.java)
            // The help screen receives the board id and the online flag as extras.
            i.putExtra("extraIdTauler", currentBoard.boardId)
            i.putExtra("extraOnline", isOnline)
            startActivity(i)
        }
    }
}
