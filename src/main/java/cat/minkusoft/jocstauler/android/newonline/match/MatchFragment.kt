/*
 * Base fragment for one match on a board: it inflates the board layout, builds the board wrapper
 * and controller from `boardId`, and connects the side tab, the stats panel, the menu, the banner
 * and interstitial ads, and the end-of-match dialog. Subclasses provide the layout setup, game
 * loading, board refresh, running-state persistence and navigation targets. `onCreateView` must
 * run before `startMatch`, because it creates `taulerWrapper` and `abstractTauler`. `startMatch`
 * registers this fragment as the controller's finish and player-change listener, loads the game
 * and refreshes the board. Controller callbacks then drive the end flow: `unJugadorHaAcabat`
 * schedules `showEndDialog`, and the dialog's result picks restart, continue or menu.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import cat.minkusoft.jocstauler.android.BaseApp
import cat.minkusoft.jocstauler.android.EstadistiquesActivity
import cat.minkusoft.jocstauler.android.GlobalDirections
import cat.minkusoft.jocstauler.android.HelpActivity
import cat.minkusoft.jocstauler.android.OpcionsActivity
import cat.minkusoft.jocstauler.android.vista.PestanyaTauletaView
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.android.vista.dialogs.FinalDialog
import cat.minkusoft.jocstauler.android.vista.estadistiques.EstadistiquesIcon
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.IjugadorAcabatListener
import cat.minkusoft.jocstauler.model.controlador.IjugadorActualCanviatListener
import cat.minkusoft.jocstauler.model.controlador.JugadorVirtual
import cat.minkusoft.parxis.R

import app.binding.TaulerBinding
import app.board.BoardViewController
import app.boards.BoardGame
import app.boards.GameRegistry
import app.bridge.LogFacade
import app.bridge.SoundFacade
import app.menu.MenuAdapter
import app.navigation.NavigationUtils
import app.result.ResultTexts
import androidx.navigation.NavDirections
import storage.GameDatabase

/**
 * Receives controller events through the finish and current-player listeners, and side-tab drag
 * events through `onMotion`.
 */
abstract class MatchFragment : Fragment(), IjugadorAcabatListener, IjugadorActualCanviatListener, PestanyaTauletaView.PestanyaMotionListener {
    protected lateinit var taulerView: TaulerView

    protected lateinit var taulerWrapper: BoardViewController

    protected lateinit var abstractTauler: BoardGame
    /**
     * Default shared preferences, set in `onCreateView`. They hold the `horaUltimInterstitial`
     * timestamp that `tryShowInterstitial` writes and `maybeShowInterstitial` reads.
     */
    private var bl: SharedPreferences? = null
    protected lateinit var binding: TaulerBinding
    private var statsIcon: EstadistiquesIcon? = null
    private var menuButton: ImageButton? = null
    private var bannerView: View? = null
    /**
     * Width of `taulerView` captured in `onBoardLaidOut`. It stays 0 until the first layout pass,
     * and `updateImageBack` sizes the board from it.
     */
    private var boardWidth = 0
    /**
     * Set once any player finishes, so that later `partidaAcabada` calls do nothing.
     */
    private var end = false
    /**
     * Remembers which scroll threshold was crossed last, so the banner is paused or resumed once
     * per crossing rather than on every motion event.
     */
    private var visibleBanner = false
    private lateinit var tutorialLayout: ViewGroup
    /**
     * Counts player changes whose previous player is not a `JugadorVirtual`. It is reset to 0 each
     * time it reaches 4.
     */
    private var bd_change = 0
    protected val db: GameDatabase by lazy { GameDatabase.getInstance() }

    private fun loadBannerInLayout(adLayout: FrameLayout?) {
        setupBanner(adLayout)
    }

    /**
     * `widthValue` is how far the tab is open. Beyond the tab's own width, the extra is damped to
     * one fifth and the board is disabled. Example: tab width 300 and value 400 give 320; with
     * `boardWidth` 1000 and `pestanyaMinWidth` 50, the right-aligned board becomes 1000 + 50 - 320
     * = 730 px wide.
     */
    private fun updateImageBack(widthValue: Float) {
        var width = widthValue
        val tabletPestanya = binding.pestanyaTauletaView
        if (tabletPestanya != null) {
            if (width > tabletPestanya.width) {
                width = tabletPestanya.width + (width - tabletPestanya.width) / 5
                taulerView.setEnabled(false)
            } else {
                taulerView.setEnabled(true)
            }
            val lp = FrameLayout.LayoutParams(
                (boardWidth + tabletPestanya.pestanyaMinWidth - width).toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL
            )
            taulerView.setLayoutParams(lp)
        }
    }

    /**
     * A back press first collapses an expanded tablet tab; the fragment exits only when there is
     * no tab or it is already collapsed.
     */
    private fun handleBack() {
        val tabletPestanya = binding.pestanyaTauletaView
        if (tabletPestanya != null && tabletPestanya.isExpanded()) {
            binding.pestanyaTauletaView?.collapseAnimated(true)
        } else {
            exit()
        }
    }

    /**
     * Shows nothing itself. When `canShowRating` allows it, this stores the current time, which
     * restarts `maybeShowInterstitial`'s three-minute window, and returns true so `exitWithAd`
     * waits 500 ms instead of 200 ms.
     */
    private fun tryShowInterstitial(): Boolean {
        if (BaseApp.getInstance().canShowRating(activity)) {
            val editor = bl?.edit()
            editor?.putLong("horaUltimInterstitial", System.currentTimeMillis())
            editor?.apply()
            return true
        }
        return false
    }

    private fun tryShowInterstitialFor(): Boolean {
        return tryShowInterstitial()
    }

    private fun navigateAfterInterstitial() {
        NavigationUtils.navigateBack(this, menuRequestCode)
    }

    /**
     * Undoes directly only if the controller can undo and either an animation is in progress
     * (`currentCasella` is set) or the undo would change the board. In that case the animator's
     * piece is cleared first, and the highlights and board view are reset afterwards. Every other
     * case shows a dialog instead.
     */
    private fun undoMove() {
        if (taulerWrapper.tauler.controlador.canUndo()) {
            if (taulerWrapper.fitxaAnimator.currentCasella != null || taulerWrapper.tauler.controlador.undoWillChangeTauler()) {
                if (taulerWrapper.fitxaAnimator.currentCasella != null) {
                    taulerWrapper.fitxaAnimator.piece = null
                }
                taulerWrapper.tauler.controlador.undo()
                taulerWrapper.updateHighlightedFitxes()
                taulerView.onBoardReset()
                return
            }
        }
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
            .setTitle(R.string.undo_title)
            .setMessage(resources.getText(R.string.undo_dialog))
            .setNeutralButton(resources.getText(R.string.general_ok), null)
            .show()

    }

    private fun navigateAfterDelay() {
        NavigationUtils.navigateBack(this, menuRequestCode)
    }

    /**
     * Runs from a delayed post, so it returns early if the fragment is no longer added. The result
     * listener is registered before navigating to the dialog, so that the choice is delivered
     * here. The menu action is posted to the board view rather than run inside the callback.
     */
    private fun showEndDialog(missatgeJugador: Jugador, canMoveToday: Boolean, jugador: Jugador) {
        if (!isAdded) return
        val texts = buildFinalDialogTexts(missatgeJugador, canMoveToday)
        FinalDialog.setResultListener(this) { result ->
            when (result) {
                FinalDialog.Result.PlayAgain -> {
                    tryShowInterstitialFor()
                    restartMatch()
                }
                FinalDialog.Result.KeepPlaying -> continueGame()
                FinalDialog.Result.GoToMenu -> taulerView.post { onGoToMenu(jugador) }
                FinalDialog.Result.JustCloseDialog -> println("close")
                else -> {}
            }
        }
        onWinnerDetermined(jugador)
        setGameRunning(true)
        NavigationUtils.navigate(this, menuRequestCode,
              buildFinalDialogResult(canMoveToday, taulerView.taulerWraper.tauler.idBdd, FinalDialogTextsParcelable(texts))
        )
    }


    protected abstract val boardId: String

    open fun onWinnerDetermined(jugador: Jugador) {
    }

    /**
     * The menu adapter is built once. Its flags depend on `isTaulaTreball` and on whether the
     * board has a `preferencesId`.
     */
    private fun setupMenuButton() {
        val adapter = MenuAdapter(context, !isTaulaTreball, abstractTauler.preferencesId != null)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        menuButton?.setOnClickListener {
            showMenuDialog(adapter, it)
        }
    }

    /**
     * AI dice stopping is disabled while the menu is open. Both choosing an item and cancelling
     * turn it back on.
     */
    private fun showMenuDialog(adapter: MenuAdapter, anchor: View) {
        taulerWrapper.tauler.controlador.permetrePararDauAi = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog))
        builder.setAdapter(adapter) { _, which ->
            handleMenuOption(adapter.getItem(which))
            taulerWrapper.tauler.controlador.permetrePararDauAi = true
        }
        builder.setCancelable(true)
        builder.setOnCancelListener {
            taulerWrapper.tauler.controlador.permetrePararDauAi = true
        }
        builder.show()
    }

    protected abstract fun refreshBoard()

    /**
     * Skipped when the fragment is detached. Both tabs start shifted left by their full dimension
     * widths, i.e. hidden. The hint collapse is scheduled 600 ms later, and only while
     * `mostrantPestanya` is false.
     */
    private fun setupTabs() {
        if (activity == null) return

        val pestanyaStats = binding.vwStats
        pestanyaStats?.translationX = -(activity?.resources?.getDimensionPixelSize(R.dimen.pestanyaStatsWidth)?.toFloat() ?: 0f)
        val pestanyaTauleta = binding.pestanyaTauletaView
        pestanyaTauleta?.translationX = -(activity?.resources?.getDimensionPixelSize(R.dimen.pestanyaTotalWidth)?.toFloat() ?: 0f)

        taulerView.post { onBoardLaidOut() }
        binding.pestanyaTauletaView?.setMotionListener(this)
        if (!mostrantPestanya) {
            binding.pestanyaTauletaView?.postDelayed({ showTabHint() }, 600)
        }

        val cs = binding.pestanyaTauletaView?.contentBinding
        if (cs != null) {
            cs.btUndo.setOnClickListener {
                undoMove()
            }
            cs.btSettings.setOnClickListener {
                openOptions()
            }
            cs.btHelp.setOnClickListener {
                openHelp()
            }
            statsIcon?.setOnClickListener {
                binding.pestanyaTauletaView?.expand()
            }
        }
    }

    /**
     * Records the board width for `updateImageBack`. The first time after process start only sets
     * the shared flag; later instances collapse the tab without animation and re-attach the motion
     * listener.
     */
    private fun onBoardLaidOut() {
        boardWidth = taulerView.width
        if (mostrantPestanya) {
            binding.pestanyaTauletaView?.collapseAnimated(false)
            binding.pestanyaTauletaView?.setMotionListener(this)
        } else {
            mostrantPestanya = true
        }

    }

    private fun showTabHint() {
        binding.pestanyaTauletaView?.collapse()
    }

    /**
     * Order matters here. Preferences and fullscreen come first, then the binding, then
     * `taulerWrapper` from `initTauler(boardId)` and `abstractTauler` from the registry. `boardId`
     * must therefore be readable this early, and `setupLayout` can rely on all of these being set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bl = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val pf = bl
        if (pf != null && pf.getBoolean("op_full_screen", false)) {
            val activity = activity
            if (activity != null) {
                val window = activity.window
                if (window != null) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            }
        }
        val activity2 = activity
        activity2?.volumeControlStream = AudioManager.STREAM_MUSIC
        binding = TaulerBinding.inflate(inflater, container, false)
        val view = binding.root
        taulerView = binding.taulerView
        // The phone layout's stats icon is used if present, otherwise the one inside the tablet
        // tab content.
        statsIcon = binding.estIcon ?: binding.pestanyaTauletaView?.contentBinding?.estIconTablet
        menuButton = binding.btMenu
        taulerView.setLyTop(binding.lyTop)
        tutorialLayout = binding.contentView as ViewGroup
        taulerWrapper = taulerView.initTauler(boardId)
        abstractTauler = GameRegistry.findBoard(boardId)
        setupLayout(view)
        binding.missatgesView?.setTaulerView(taulerView)
        statsIcon?.let {
            it.setOnClickListener { openStatistics() }
        }

        binding.txtTitle?.text = taulerWrapper.tauler.nom
        binding.toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        binding.toolbar?.setNavigationOnClickListener {
            exit()
        }
        setupMenuButton()
        // The banner needs a laid-out container. If layout is still pending, a one-shot listener
        // removes itself and loads the banner after the first layout pass. In both paths the phone
        // ad layout is preferred over the tablet tab's.
        if (view.isLaidOut && !view.isLayoutRequested) {
            var ad = binding.adLayout
            if (ad == null)
                ad = binding.pestanyaTauletaView?.contentBinding?.adViewLayout
            loadBannerInLayout(ad)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    var ad = binding.adLayout
                    if (ad == null)
                        ad = binding.pestanyaTauletaView?.contentBinding?.adViewLayout
                    loadBannerInLayout(ad)
                }
            })
        }
        binding.pestanyaTauletaView?.post { setupTabs() }
        // The shadow image is hidden for games where `guanyaSempreEnElSeuTorn` is false.
        if (!taulerWrapper.tauler.controlador.guanyaSempreEnElSeuTorn()) binding.imgOmbra?.visibility =
            View.INVISIBLE
        return view
    }

    /**
     * Listeners are registered before `loadGame`, so events raised while loading reach this
     * fragment. When the board definition exists, it is attached as the tutorial listener before
     * the first refresh.
     */
    protected fun startMatch(idJoc: Long) {
        taulerWrapper.tauler.controlador.addJugadorHaAcabatListener(this)
        taulerWrapper.tauler.controlador.addJugadorActualCanviatListener(this)
        loadGame(idJoc)
        statsIcon?.setControlador(taulerWrapper.tauler.controlador)
        (abstractTauler.boardDefinition)?.let { tipShower ->
            tipShower.attach(taulerView, tutorialLayout, isTaulaTreball)
            taulerWrapper.tauler.controlador.tutorialListener = tipShower
        }

        refreshBoard()
    }

    protected abstract fun setupLayout(view: View)
    protected abstract fun loadGame(idJoc: Long)
    /**
     * Pauses the banner, the board and sound, and drops the key listener, so back presses are not
     * handled while paused. It then reports the game as not running.
     */
    override fun onPause() {
        super.onPause()
        BaseApp.getInstance().pauseBanner(bannerView)
        taulerWrapper.pause()
        SoundFacade.setEnabled(false)
        view?.setOnKeyListener(null)
        setGameRunning(false)
    }

    /**
     * The view is made focusable and given focus so that its key listener receives the back key.
     * The board refresh waits 200 ms in `onResumeDelayed`.
     */
    override fun onResume() {
        super.onResume()
        maybeShowInterstitial()
        BaseApp.getInstance().resumeBanner(bannerView)
        SoundFacade.refreshEnabled()
        taulerWrapper.resume()
        taulerView.postDelayed({ onResumeDelayed() }, 200)
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { v, keyCode, event -> onKeyBack(v, keyCode, event) }
    }

    // Refreshes the board unless the match has ended or the tutorial is handling it
    private fun onResumeDelayed() {
        SoundFacade.refreshEnabled()
        if (taulerWrapper.tauler.controlador.faseActual !== Controlador.Fases.haAcabat) {
            val tutorialListener = taulerWrapper.tauler.controlador.tutorialListener
            if (tutorialListener == null || !tutorialListener.isActive()) {
                refreshBoard()
            }
        }
    }

    open fun onPlayerRanked(jugador: Jugador?) {
    }

    /**
     * `offset` is added to the tab width to size the board. A `scroll` above 1 slides the stats
     * panel in: with width 400 and scroll 1.5, translationX is -400 * 0.5 = -200. The first
     * crossing turns off AI dice stopping and, outside the initial phase, marks the game running
     * and passes the stats panel the board's `idBdd`. Dropping back to 1 or below hides the panel
     * fully.
     */
    override fun onMotion(offset: Float, scroll: Float) {
        val tabletPestanya = binding.pestanyaTauletaView
        val statsPestanya = binding.vwStats
        if (tabletPestanya != null && statsPestanya != null) {
            updateImageBack(tabletPestanya.width + offset)
            if (scroll > 1f) {
                if (taulerWrapper.tauler.controlador.permetrePararDauAi) {
                    taulerWrapper.tauler.controlador.permetrePararDauAi = false
                    if (taulerWrapper.tauler.controlador.faseActual !== Controlador.Fases.inici) {
                        setGameRunning(true)
                        statsPestanya.setIdBdd(taulerWrapper.tauler.idBdd)
                    }
                }
                statsPestanya.translationX = -statsPestanya.width * (2 - scroll)
            } else {
                if (taulerWrapper.tauler.controlador.permetrePararDauAi == false) {
                    taulerWrapper.tauler.controlador.permetrePararDauAi = true
                    statsPestanya.translationX = -statsPestanya.width.toFloat()
                }
            }
        }
        // Separate thresholds of 0.9 and 0.1 keep the banner from toggling on small movements. A
        // fully closed tab (scroll exactly 0) also checks whether an interstitial is due.
        val bv = bannerView
        if (bv != null) {
            if (visibleBanner && scroll > 0.9) {
                visibleBanner = false
                BaseApp.getInstance().resumeBanner(bv)
            } else if (!visibleBanner && scroll < 0.1) {
                visibleBanner = true
                BaseApp.getInstance().pauseBanner(bv)
            }
            if (scroll == 0f) {
                maybeShowInterstitial()
            }
        }

    }

    /**
     * Every player change resets the board view. Every fourth change away from a non-virtual
     * player calls `setGameRunning(false)`, and any exception it throws is ignored.
     */
    override fun onJugadorCanviat(
        controlador: Controlador,
        jugadorAnterior: Jugador?,
        jugadorNou: Jugador?
    ) {
        taulerView.onBoardReset()
        if (jugadorAnterior !is JugadorVirtual && ++bd_change >= 4) {
            try {
                bd_change = 0
                setGameRunning(false)
            } catch (ex: Throwable) {

            }
        }
    }

    /**
     * Moves the controller into the finished phase unless a player-finish event has already
     * arrived.
     */
    override fun partidaAcabada() {
        println("partida acabada ******************")
        if (end) return
        if (taulerWrapper.tauler.controlador.faseActual !== Controlador.Fases.haAcabat) {
            taulerWrapper.tauler.controlador.changeFase(Controlador.Fases.haAcabat)
        }
    }

    /**
     * Position 0 reports a ranking with no player, and position 1 reports the finishing player;
     * other positions report nothing. `canMoveToday` is read now, before the delay, and the dialog
     * appears after the controller's `timeToShowEndDialog`.
     */
    override fun unJugadorHaAcabat(jugadorActual: Jugador, jugadorMissatge: Jugador) {
        end = true
        println("un jugador ha acabat ****************")
        val posicio = taulerWrapper.tauler.controlador.posicioJugadorAraAcaba(jugadorActual)
        when (posicio) {
            0 -> onPlayerRanked(null)
            1 -> onPlayerRanked(jugadorActual)
        }
        val canMoveToday = canAnyPlayerMoveToday()
        taulerView.postDelayed(
            { showEndDialog(jugadorMissatge, canMoveToday, jugadorActual) },
            taulerWrapper.tauler.controlador.timeToShowEndDialog
        )

    }

    abstract fun onGoToMenu(jugador: Jugador)
    /**
     * Keep playing after a finish: advance to the next player, then resume the controller.
     */
    protected open fun continueGame() {
        taulerWrapper.tauler.controlador.seguentJugador()
        taulerWrapper.tauler.controlador.comencarContinuar()
    }

    protected abstract fun setGameRunning(running: Boolean)
    open fun canAnyPlayerMoveToday(): Boolean {
        return taulerWrapper.tauler.controlador.alguPodraMoureAlgunDia()
    }

    /**
     * Waits 500 ms before leaving when the interstitial check passes, and 200 ms otherwise.
     */
    protected fun exitWithAd() {
        if (tryShowInterstitial()) {
            taulerView.postDelayed({ navigateAfterInterstitial() }, 500)
        } else {
            taulerView.postDelayed({ navigateAfterDelay() }, 200)
        }
    }

    protected open fun exit() {
        exitWithAd()
    }

    abstract fun buildFinalDialogResult(
        allowKeepPlaying: Boolean, idBdd: Long, textsFinalDialogTexts: FinalDialogTextsParcelable
    ): NavDirections

    /**
     * When the player has no name, the 1-based turn is shown instead; for example, `torn` 0
     * becomes "1". Only non-virtual players are flagged as human.
     */
    private fun buildFinalDialogTexts(jugadorMissatge: Jugador, allowKeepPlaying: Boolean): ResultTexts.FinalDialogTexts {
        return ResultTexts.INSTANCE.finalDialogTexts(
            abstractTauler,
            jugadorMissatge !is JugadorVirtual,
            taulerWrapper.tauler.controlador.posicioJugadorAraAcaba(jugadorMissatge),
            taulerWrapper.tauler.controlador.quedenHumans(),
            finalDialogStyle,
            !taulerWrapper.tauler.controlador.guanyaSempreEnElSeuTorn(),
            jugadorMissatge.nom ?: (jugadorMissatge.torn + 1).toString(),
            allowKeepPlaying
        )
    }

    protected abstract val finalDialogStyle: ResultTexts.GameMode
    protected abstract val menuRequestCode: Int

    protected abstract val isTaulaTreball: Boolean
    abstract fun restartMatch()
    private fun openHelp() {
        val intent = Intent(activity, HelpActivity::class.java)
        intent.putExtra("extraIdTauler", taulerWrapper.tauler.id)
        intent.putExtra("extraOnline", true)
        startActivity(intent)
    }

    /**
     * A house ad is added when one is available. Every board except `tauler_oca` also tries a
     * banner, using the container's string tag. The container is hidden only when neither was
     * added.
     */
    private fun setupBanner(adLayout: FrameLayout?) {
        var added = false
        val adView = BaseApp.getInstance().createHouseAdView(activity)
        if (adView != null) {
            adLayout?.addView(adView)
            added = true
        }
        if ("tauler_oca" != taulerWrapper.tauler.id) {
            bannerView = BaseApp.getInstance().createBannerView(activity, true, adLayout, adLayout?.getTag() as? String)
            if (bannerView != null) {
                adLayout?.addView(bannerView)
                return
            }
        }
        if (!added && adLayout != null) adLayout.visibility = View.GONE
    }

    /**
     * Requires more than 3 * 60 * 1000 = 180000 ms since the stored timestamp. With no stored
     * value the default is 0, so the first check always passes. The timestamp is written only by
     * `tryShowInterstitial`.
     */
    private fun maybeShowInterstitial() {
        val val_long = bl?.getLong("horaUltimInterstitial", 0) ?: 0L
        if (System.currentTimeMillis() - val_long > 3 * 60 * 1000) {
            BaseApp.getInstance().showInterstitial(activity)
        }
    }

    /**
     * A null option is logged as an error; options not listed are ignored.
     */
    private fun handleMenuOption(opt: MenuAdapter.MenuOption?) {
        when (opt) {
            MenuAdapter.MenuOption.undo -> undoMove()
            MenuAdapter.MenuOption.options -> openOptions()
            MenuAdapter.MenuOption.variants -> NavigationUtils.navigate(
                this,
                menuRequestCode,
                GlobalDirections.Companion.toVariants(
                    abstractTauler.boardId,
                    taulerWrapper.tauler.controlador.getRulesToString(true)
                )
            )

            MenuAdapter.MenuOption.help -> openHelp()

            null -> LogFacade.logError(RuntimeException("no-opt"))
            else -> {}
        }
    }

    /**
     * Only the key-up event of the back key is consumed; every other key event is left to default
     * handling.
     */
    private fun onKeyBack(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack()
                return true
            }
        }
        return false
    }


    private fun openStatistics() {
        val intent = Intent(context, EstadistiquesActivity::class.java)
        intent.putExtra("GLOBALS", false)
        intent.putExtra("extraIdBdd", taulerWrapper.tauler.idBdd)
        startActivity(intent)
    }

    private fun openOptions() {
        val intent = Intent(activity, OpcionsActivity::class.java)
        intent.putExtra(OpcionsActivity.EXTRA_PREFERENCES_XML, R.xml.preferences_durant_joc)
        startActivity(intent)
    }


    /**
     * `mostrantPestanya` lives in the companion object, so one value is shared by all instances of
     * every subclass for the life of the process. `setMostrantPestanya` lets other code reset it.
     */
    companion object {
        private var mostrantPestanya = false
        fun setMostrantPestanya(mostrant: Boolean) {
            mostrantPestanya = mostrant
        }
    }
}
