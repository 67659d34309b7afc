/*
 * Shows a board picker built from two linked ViewPagers, a large pager of boards and a strip of
 * thumbnails, kept in step through their page-change listeners and the shared scrollState. The
 * navigation args choose offline or online mode, the game list comes from GameRepository, and the
 * starting page comes from the last game saved in SharedPreferences. In online mode a
 * ChallengeViewModel shared with the activity runs quick matches, and its createdMatch result
 * leads to the online game screen. onCreate must run before onCreateView, because the view setup
 * reads jocs, prefs and isOnline. Button taps go through onClick and lead to page moves, the setup
 * or online-game destinations, the help screen or a purchase prompt.
 */
package cat.minkusoft.jocstaulerlib.newonline.chooseboard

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
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import cat.minkusoft.jocstaulerlib.HelpActivity
import cat.minkusoft.jocstaulerlib.ViewIds
import cat.minkusoft.jocstaulerlib.app.AppContext
import cat.minkusoft.jocstaulerlib.online.challenge.ChallengeViewModel
import cat.minkusoft.jocstaulerlib.util.AnimationScale
import cat.minkusoft.jocstaulerlib.util.NavHelper
import cat.minkusoft.jocstaulerlib.vista.CustomFontButton
import cat.minkusoft.jocstaulerlib.vista.pager.BoardPagerAdapter
import cat.minkusoft.jocstaulerlib.vista.pager.ThumbsPagerAdapter
import cat.minkusoft.jocstaulerlib.vista.tooltip.ImageTooltip
import cat.minkusoft.parxis.R

import game.engine.core.boards.BoardDefinition
import game.engine.core.boards.Game
import game.engine.core.boards.GameRepository
import game.engine.core.boards.GameStates
import game.engine.core.display.DisplayUtils

import kotlin.l0.m
import kotlin.math.roundToInt

/**
 * Serves as the page listener of the main pager and as the single click listener for every button
 * wired in onCreateView.
 */
class EscollirTaulerFragment
    : Fragment(), ViewPager.OnPageChangeListener, View.OnClickListener {
    // Derived on each read from jocActual, so reading it before jocActual is assigned throws, as
    // with any unset lateinit property.
    private val currentBoardDefinition: BoardDefinition
        get() = jocActual.boardDefinition()

    private lateinit var jocs: List<Game>
    private var isOnline: Boolean = false
    private lateinit var prefs: SharedPreferences
    // Stays null offline; it is only assigned in onCreate when isOnline is true, so offline code
    // paths must not depend on it.
    private var challengeViewModel: ChallengeViewModel? = null
    private lateinit var jocActual: Game
    // Holds the last scroll state reported by the thumbnail pager. The value 1 is ViewPager's
    // dragging state, during which the thumbnails steer the main pager and not the other way
    // round.
    private var scrollState: Int = 0
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerThumb: ViewPager
    private lateinit var pageAdapter: BoardPagerAdapter
    private lateinit var btQuickMatch: Button

    private val args: EscollirTaulerFragmentArgs by navArgs()

    // Offline and online modes keep separate last-game keys, which onCreateView reads back to
    // choose the starting page for the same mode.
    private fun saveLastGame() {
        val editor = prefs.edit()
        if (isOnline)
            editor.putString("ultim_joc_online", jocActual.identifier());
        else
            editor.putString("ultim_joc", jocActual.identifier());
        editor.apply()
    }

    // Runs once, from the global-layout listener, after the thumbnail pager has a measured size.
    // Tapping a thumbnail scrolls the main pager to that item, and both shadow strips get the
    // weight the adapter computes for this many thumbnails per screen.
    private fun setupThumbs(nBoardsInScreen: Float) {

        val adapter = ThumbsPagerAdapter(context, jocs, nBoardsInScreen) {
            viewPager.setCurrentItem(it, true)
        }
        viewPagerThumb.adapter = adapter
        viewPagerThumb.setCurrentItem(viewPager.currentItem, false)
        val shadowLeft = requireView().findViewById<View>(ViewIds.vwShadowThumbsLeft)
        val shadowRight = requireView().findViewById<View>(ViewIds.vwShadowThumbsRight)
        (shadowLeft.layoutParams as LinearLayout.LayoutParams).weight = adapter.shadowWeight()
        (shadowRight.layoutParams as LinearLayout.LayoutParams).weight = adapter.shadowWeight()
        shadowLeft.requestLayout()
        shadowRight.requestLayout()

    }

    private fun startChallenge() {
        saveLastGame();

        // The waiting overlay stays visible until the createdMatch observer registered in onCreate
        // hides it, whether the match succeeded or failed.
        requireView().findViewById<FrameLayout>(ViewIds.pbWaiting).visibility = View.VISIBLE
        challengeViewModel?.startQuickMatch(currentBoardDefinition.nomIdentificatiu())
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(arg0: Int) {}

    private fun updateQuickMatchAlpha() {
        // The button is only made visible in online mode, so offline this does nothing. Custom
        // rules dim it to half opacity, and onClick then offers to reset the rules instead of
        // starting a match.
        if (btQuickMatch.visibility == View.VISIBLE)
            btQuickMatch.alpha = if (pageAdapter.isDefaultRules(viewPager.currentItem)) 1.0f else 0.5f
    }

    override fun onPageSelected(position: Int) {
        // While the user drags the thumbnails, they already move the main pager, so pushing the
        // position back to them would fight the drag.
        if (scrollState != 1) { // Mentre s'arrosseguen les miniatures no les movem des d'aqui
            viewPagerThumb.setCurrentItem(position, true)
        }
        val nBoards = jocs.size;
        // Item numbers run far beyond the list size, so the game index is the remainder. For
        // example, with 5 games item 1502 maps to game 2.
        val positionTauler = viewPager.currentItem % nBoards
        // Near either end of the pager it jumps without animation to an item with the same
        // remainder: item 0 goes to item nBoards, and item 1 + 600·nBoards goes to item 1. The
        // shown game does not change, and swiping never reaches an edge.
        if (position == 0) {
            viewPager.setCurrentItem(nBoards, false)
        } else if (position == 1 + nBoards * 600) {
            viewPager.setCurrentItem(1, false)
        }
        jocActual = jocs[positionTauler]

        // The flag records that a page has been selected, which turns off the change-game tip in
        // onCreateView. The call at the end of onCreateView also sets it.
        if (!prefs.getBoolean("fletxa_apretada", false)) {
            val editor = prefs.edit()
            editor.putBoolean("fletxa_apretada", true)
            editor.apply()
        }
        updateQuickMatchAlpha()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOnline = args.isOnline


        jocs = GameRepository.games(
            isOnline,
            resources.getStringArray(R.array.games)
        )


        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (isOnline) {
            // activityViewModels gives the ViewModel instance owned by the activity, so a match
            // started here is seen by other fragments of the same activity.
            challengeViewModel = activityViewModels<ChallengeViewModel>()
                .value
            challengeViewModel!!.createdMatch()
                .observe(this, Observer {

                    requireView().findViewById<FrameLayout>(ViewIds.pbWaiting).visibility = View.GONE
                    // Navigation needs both a board id and a match id. Any null in the chain,
                    // including a null result, shows the error toast instead.
                    if (it != null && it.getDef() != null && it.getDef()?.boardId != null) {
                        NavHelper.navigate(
                            this,
                            R.id.chooseGame_dest,
                            EscollirTaulerFragmentDirections.actionToGameOnline(
                                it.getDef()?.boardId!!,
                                it.getId()
                            )
                        )
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "An error occurred while creating the game, pleas try again",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_escollirtauler, container, false)
        this.viewPager = view.findViewById(ViewIds.viewPager)
        this.viewPagerThumb = view.findViewById(ViewIds.viewPagerThumb)
        this.btQuickMatch = view.findViewById(ViewIds.btQuickMatch)

        val toolbar: Toolbar = view.findViewById(ViewIds.toolbar)
        toolbar.setupWithNavController(findNavController())

        view.findViewById<ImageButton>(ViewIds.btNext).setOnClickListener(this)
        view.findViewById<ImageButton>(ViewIds.btPrevious).setOnClickListener(this)
        view.findViewById<CustomFontButton>(ViewIds.btPlay).setOnClickListener(this)
        view.findViewById<CustomFontButton>(ViewIds.ajudaResum).setOnClickListener(this)
        this.btQuickMatch.setOnClickListener(this)

        val app = AppContext.getInstance()
        val gameSettings = app.gameSettings()
        app.configuracio()
        // The tip is only considered while every play counted so far was on the first game in the
        // list, which includes the case of no plays at all.
        if (gameSettings.playCount(jocs[0].identifier()) == gameSettings.totalPlayCount()) {
            if (!prefs.getBoolean("fletxa_apretada", false)) {
                val copMaxTip =
                    24L * 3600 * 1000 // Un dia; l'espera entre dos avisos es multiplica pel nombre de cops vist
                val copsJaVist =
                    prefs.getInt("cops_tip_canviar", 0)
                val ultimCop =
                    prefs.getLong("hora_tip_canviar", 0)
                // The wait between tips is the number of tips already shown times one day, and
                // that count doubles each time. Shown 0 times, the tip appears at once and the
                // count becomes 1. After that it waits 1 day and the count becomes 2, then 2 days
                // and the count becomes 4, and so on.
                if (ultimCop + copsJaVist * copMaxTip < System.currentTimeMillis()) {
                    ImageTooltip(
                        context,
                        view.findViewById<ImageButton>(ViewIds.btNext),
                        (DisplayUtils.density() * 90).toInt(),
                        AnimationScale.string(R.string.tip_change_game)
                    )
                        .show(
                            view.findViewById<RelativeLayout>(ViewIds.layoutRoot),
                            1000
                        )

                    val editor = prefs.edit()
                    editor.putLong("hora_tip_canviar", System.currentTimeMillis())
                    editor.putInt("cops_tip_canviar", if (copsJaVist < 1) 1 else copsJaVist * 2)
                    editor.apply()
                }
            }

        }


        // If nothing was saved yet for this mode, the default board string resource is used.
        val ultimJoc =
            if (isOnline) prefs.getString("ultim_joc_online", getString(R.string.default_board))
            else prefs.getString("ultim_joc", getString(R.string.default_board))


        val numJocs = jocs.size
        var pos = 0
        var posTeorica = 0
        for (jocCandidat in jocs) {
            if (jocCandidat.identifier() == ultimJoc) {
                // The start is placed 300 laps into the pager, which is a multiple of the list
                // size. For example, with 5 games and the match at index 2, the start is 1500 + 2
                // = 1502, whose remainder is 2. If no identifier matches, posTeorica stays 0 and
                // jocActual is left for the onPageSelected call below.
                posTeorica = numJocs * 600 / 2 + pos
                jocActual = jocCandidat
            }
            pos++
        }

        pageAdapter = BoardPagerAdapter(requireContext(), jocs)
        // Navigates to the game creator for the board shown at the moment the callback fires, not
        // the board shown when the callback was set.
        pageAdapter.setOnCreateGame {
            val direction = EscollirTaulerFragmentDirections.actionToGameCreator(currentBoardDefinition.nomIdentificatiu(), null)
            NavHelper.navigate(this, R.id.chooseGame_dest, direction)
        }

        viewPager.adapter = pageAdapter

        viewPager.addOnPageChangeListener(this)
        viewPager.setCurrentItem(posTeorica, false)


        // The thumbnail sizes depend on the pager's measured width and height, so this setup waits
        // for a layout pass with a non-zero size. It then removes itself so that it runs once.
        viewPagerThumb.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (viewPagerThumb.measuredWidth > 0 && viewPagerThumb.measuredHeight > 0) {
                        viewPagerThumb.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)

                        viewPagerThumb.visibility = View.VISIBLE

                        /*Mostrem mitges miniatures laterals, fent padding negatiu*/

                        val nBoardsInScreen =  if (viewPagerThumb.height == 0)
                         0f
                        else
                         viewPagerThumb.findViewById<ViewPager>(ViewIds.viewPagerThumb).width/  viewPagerThumb.findViewById<ViewPager>(
                             ViewIds.viewPagerThumb
                        ).height.toFloat()

                        if (nBoardsInScreen > 0) {
                            // Negative left padding with matching right padding shifts the strip
                            // so that partial thumbnails show at both edges. For example, width
                            // 1000 and height 400 give 2.5 boards, a thumb width of 400 and a
                            // fraction of 0.5, so the padding is 0.5 × 400 / 2 = 100. The whole
                            // part 2 is even, so the padding is set to (-100, 0, 100, 0).
                            val boardThumbWidth = viewPagerThumb.getWidth()/ nBoardsInScreen
                            val paddingFracio =1  - (nBoardsInScreen % 1)
                            var padding = paddingFracio * boardThumbWidth / 2
                            // With an odd whole number of thumbnails, an extra half thumbnail of
                            // shift is added.
                            if ( (nBoardsInScreen.toInt()%2 == 1))
                            padding += boardThumbWidth / 2
                            val roundedPadding = padding.roundToInt()
                            viewPagerThumb.findViewById<ViewPager>(ViewIds.viewPagerThumb)
                                .setPadding(-roundedPadding, 0, roundedPadding, 0)

                            // Without this, the pages moved into the padding area would be
                            // clipped, and the partial side thumbnails would not be drawn.
                            viewPagerThumb.findViewById<ViewPager>(ViewIds.viewPagerThumb)
                                .setClipToPadding(false)

                        }

                        setupThumbs(nBoardsInScreen)
                    }
                }

            }
        )


        viewPagerThumb.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Selecting a thumbnail animates the main pager to the same item, which then calls
            // back into onPageSelected above.
            override fun onPageSelected(position: Int) {
                viewPager.setCurrentItem(position, true)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Only during a drag does it follow the finger, moving the main pager to the
                // nearer of the two items straddled by the drag.
                if (scrollState === 1) {
                    if (positionOffset > 0.5)
                        viewPager.setCurrentItem(position + 1, true)
                    else
                        viewPager.setCurrentItem(position, true)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
            }

        })

        // Called by hand so that jocActual, the thumbnail position, the first-use flag and the
        // quick-match alpha are set for the start page, without waiting for a pager callback.
        onPageSelected(posTeorica)

        // Online mode shows quick match, hides the rules summary button and relabels Play.
        // Changing the rules on a page updates the quick-match opacity.
        if (isOnline) {
                btQuickMatch.visibility = View.VISIBLE
                view.findViewById<CustomFontButton>(ViewIds.ajudaResum).visibility =
                    View.GONE
                view.findViewById<CustomFontButton>(ViewIds.btPlay).text =
                    getString(R.string.friends_online_games_button)

            pageAdapter.setOnRulesChanged { updateQuickMatchAlpha() }
            updateQuickMatchAlpha()
        }
        return view
    }


    override fun onClick(sender: View) {


        // Each tap is matched by identity against the views looked up by id, in this order. A
        // sender that matches none is ignored.
        if (sender === requireView().findViewById<ImageButton>(ViewIds.btNext)) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else if (sender === requireView().findViewById<ImageButton>(ViewIds.btPrevious)) {
            viewPager.setCurrentItem(viewPager.currentItem - 1, true)
        }
        else if (sender === btQuickMatch) {
            NavHelper.onButtonClick(sender)

            // Quick matches are only started with the default rules. Otherwise the dialog offers
            // to reset to the defaults, and after a reset the user must tap again to start the
            // match.
            if (pageAdapter.isDefaultRules(viewPager.currentItem))
                startChallenge()
            else
                AlertDialog.Builder(
                    ContextThemeWrapper(
                        context,
                        R.style.Dialog
                    )
                )
                    .setMessage(R.string.autopairing_not_default_msg)
                    .setNegativeButton(R.string.general_no, null)
                    .setCancelable(true).setPositiveButton(
                        R.string.general_yes,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, n: Int) {
                                // The rules are reset and the shared pager adapter is refreshed,
                                // so that the current page shows the default rules before the
                                // opacity is recomputed.
                                jocActual.setSelectedRules(jocActual.defaultRules())
                                m.S(jocActual.standardRules())
                                    ?.default_()
                                    ?.setAsCurrent()
                                pageAdapter.refresh(viewPager)
                                updateQuickMatchAlpha()
                            }
                        }).show()
        } else if (sender === requireView().findViewById<CustomFontButton>(ViewIds.btPlay)) {
            NavHelper.onButtonClick(sender)
            val availability = currentBoardDefinition.availability()

            // Only boards marked DISPONIBLE go to game setup, which also receives the newChallenge
            // flag from this fragment's args. Any other availability opens the purchase prompt.
            if (availability === GameStates.Availability.DISPONIBLE) {
               saveLastGame()
                val direction = EscollirTaulerFragmentDirections.actionToGameSetup(currentBoardDefinition.nomIdentificatiu(),isOnline).setNewChallenge(args.newChallenge)
                NavHelper.navigate(this, R.id.chooseGame_dest, direction)
            } else {
                val mdialog: AlertDialog =
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            R.style.Dialog
                        )
                    )
                        .create()
                mdialog.setTitle(resources.getText(R.string.purchase_pro_title))
                mdialog.setMessage(resources.getText(R.string.purchase_pro_detail))
                mdialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    resources.getText(R.string.yes_sure),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                            try {
                                // The store app link is tried first. If starting it throws, the
                                // web page of the store is tried, and if that also fails the error
                                // is only printed.
                                startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("market://details?id=com.example.boardgamespro")
                                    )
                                )
                            } catch (anfe: Exception) {
                                try {
                                    startActivity(
                                        Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.boardgamespro")
                                        )
                                    )
                                } catch (anfeActivity: Exception) {
                                    anfeActivity.printStackTrace()
                                }
                            }

                        }
                    })
                mdialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    resources.getText(R.string.not_now),
                    null as DialogInterface.OnClickListener?
                )
                // The dialog can only be closed with one of its two buttons. The negative button
                // has no listener, so it just dismisses the dialog.
                mdialog.setCancelable(false)
                mdialog.show()
            }
        } else if (sender === requireView().findViewById<CustomFontButton>(ViewIds.ajudaResum)) {

            // The help screen receives the current board id and the online flag as extras.
            val intentComoJugar = Intent(context, HelpActivity::class.java)
            intentComoJugar.putExtra("extraIdTauler", currentBoardDefinition.nomIdentificatiu())
            intentComoJugar.putExtra("extraOnline", isOnline)
            startActivity(intentComoJugar)

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object
}
