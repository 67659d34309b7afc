/*
 * Runs the app's main menu screen: it connects the menu buttons to navigation actions and
 * activities, and shows them with a staggered entry animation. onCreateView finds the buttons and
 * fills animatedButtons, which hideButtons and showButtons later walk. onResume reloads the saved
 * board from AppContext into gameState, and that state decides whether Continue is enabled and
 * whether New game asks for confirmation first. The started flag limits the intro animation and
 * the localization notice to the first resume, and New game is gated on the LicenseChecker status.
 */
package cat.minkusoft.jocstaulerlib

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.preference.PreferenceManager
import cat.minkusoft.jocstaulerlib.LicenseChecker.LicenseStatus
import cat.minkusoft.jocstaulerlib.data.AppContext
import cat.minkusoft.jocstaulerlib.data.BoardInfo
import cat.minkusoft.jocstaulerlib.util.AnimationScale
import cat.minkusoft.jocstaulerlib.util.NavHelper
import cat.minkusoft.jocstaulerlib.newonline.match.BaseMatchFragment
import cat.minkusoft.jocstaulerlib.vista.adapters.MenuSpinnerAdapter
import cat.minkusoft.jocstaulerlib.vista.dialogs.PrivacyDialog
import cat.minkusoft.parxis.R
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

class MainMenuFragment : Fragment(), View.OnClickListener, View.OnLongClickListener {
    private var newGameButton: Button? = null
    private var continueButton: Button? = null
    private var onlineButton: Button? = null
    private var optionsButton: Button? = null
    private var challengeButton: Button? = null
    private var helpButton: ImageButton? = null
    /**
     * Last board read from AppContext in onResume; null when none could be loaded, which disables
     * Continue.
     */
    private var gameState: BoardInfo? = null
    private var pendingOnlineText: TextView? = null
    /**
     * Set on the first onResume and by onActivityResult, so a later resume replays neither the
     * intro animation nor the localization check.
     */
    private var started = false
    /**
     * Filled in onCreateView in display order, so each button's place in the array sets its
     * animation direction and delay in showButtons.
     */
    private lateinit var animatedButtons: Array<View?>
    /**
     * Dismiss-only handler shared by the OK and Cancel buttons of this screen's dialogs.
     */
    private val noOpListener: DialogInterface.OnClickListener = NoOpClickListener
    private fun hideButtons() {
        for (v in animatedButtons) {
            v!!.visibility = View.INVISIBLE
        }
        if (helpButton != null) {
            helpButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * The activity's "challenges" extra is a challenge id; a null or empty value leaves the menu
     * as it is.
     */
    private fun checkChallengeIntent() {
        val intent: Intent = requireActivity().getIntent()
        val idChallenge: String? = intent.getStringExtra("challenges")
        if (!TextUtils.isEmpty(idChallenge)) {
            navigateToChallenge(idChallenge)
        }
    }

    /**
     * Reads the fragment's view, so it has to run after onCreateView, which is why onViewCreated
     * calls it.
     */
    private fun setupHelpButton() {
        val adapter = MenuSpinnerAdapter(context)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        val b = view?.findViewById<ImageButton>(ViewIds.menuButton)
        b?.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setAdapter(adapter) { di, which ->
                val v = adapter.getItem(which)
                if (v != null) {
                    // Only the statistics and settings options act; any other menu option closes
                    // the dialog with no effect.
                    when (v) {
                        MenuSpinnerAdapter.MenuOption.statistics -> openStatisticsScreen()
                        MenuSpinnerAdapter.MenuOption.settings -> openSettingsScreen()
                        else -> Unit
                    }
                }
            }
            builder.setCancelable(true)
            builder.show()
        }
    }

    private fun updateContinueButton() {
        val state = gameState
        // A negative position or a finished game counts the same as no saved game.
        if (state == null || state.position < 0 || state.finished) {
            continueButton!!.isEnabled = false
            // The text shadow is cleared on the disabled button and restored on the enabled one,
            // as an extra visual cue.
            continueButton!!.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT)
        } else {
            continueButton!!.isEnabled = true
            continueButton!!.setShadowLayer(0.1f, 0.0f, -1.0f, Color.BLACK)
        }
    }

    /**
     * A null id opens the challenges screen without preselecting a challenge.
     */
    private fun navigateToChallenge(challengeId: String?) {
        val action: NavDirections =
            MainMenuFragmentDirections.actionMainMenuToChallenges(challengeId)
        NavHelper.navigate(this, R.id.mainMenu_dest, action)
    }

    private fun showButtons() {
        // Returns at once when the help button is already visible, so the entry animation is not
        // replayed.
        if (helpButton!!.visibility == View.VISIBLE) {
            return
        }
        var i = 1
        for (view in animatedButtons) {
            val `in`: Animation
            // Odd positions slide in from the right and even ones from the left; with animations
            // disabled every button takes the left-hand animation.
            `in` = if (!AnimationScale.isDisabled(context) && i % 2 != 0) {
                AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_right)
            } else {
                AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_left)
            }
            // The delays are staggered: the four buttons start at 130, 260, 390 and 520 ms.
            `in`.startOffset = (i * 130).toLong()
            view!!.startAnimation(`in`)
            view!!.visibility = View.VISIBLE
            i++
        }
        val `in` = AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_left)
        // After the loop i is 5, so the help button starts at 500 ms and runs for 800 ms.
        `in`.startOffset = (i * 100).toLong()
        `in`.duration = 800
        if (helpButton != null) {
            helpButton!!.startAnimation(`in`)
            helpButton!!.visibility = View.VISIBLE
        }
    }

    private fun navigateToChooseGame() {
        val action: NavDirections = MainMenuFragmentDirections.actionMainMenuToChooseGame()
        NavHelper.navigate(this, R.id.mainMenu_dest, action)
    }

    private fun openSettingsScreen() {
        val i = Intent(
            context,
            OpcionsActivity::class.java
        )
        i.putExtra(OpcionsActivity.extraPrefsId, R.xml.preferences_global)
        // Request code 2 marks the settings screen, and onActivityResult checks for it.
        startActivityForResult(i, 2)
    }

    private fun openStatisticsScreen() {
        val i = Intent(context, EstadistiquesActivity::class.java)
        i.putExtra("GLOBALS", true)
        startActivity(i)
    }

    /**
     * Returning from any launched activity counts as started. After settings, the two button
     * labels are reloaded from resources.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        started = true
        if (requestCode == 2) {
            continueButton!!.setText(R.string.start_continue_game_button)
            newGameButton!!.setText(R.string.start_new_game_button)
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.inici_layout, container, false)
        // The license status is read when the view is created, before any click needs it; the
        // instance is released in onDestroy.
        LicenseChecker.instance().status()
        val fb = v.findViewById<SimpleDraweeView>(R.id.imgBg)
        if (fb != null) {
            val hierarchy = fb!!.getHierarchy()
            // Fresco focus point as fractions of the image: 60% across and the bottom edge, kept
            // in view when the background is cropped.
            hierarchy?.setActualImageFocusPoint(PointF(0.6f, 1f))
        }
        newGameButton = v.findViewById<View>(R.id.button_nova) as Button?
        newGameButton?.setOnClickListener(this)
        continueButton = v.findViewById<View>(R.id.button_continuar) as Button?
        continueButton?.setEnabled(false)
        continueButton?.setOnClickListener(this)
        onlineButton = v.findViewById<View>(R.id.button_online) as Button?
        onlineButton?.setOnClickListener(this)
        optionsButton = v.findViewById<View>(R.id.btOptions) as Button?
        optionsButton?.setOnClickListener(this)
        helpButton = v.findViewById<View>(R.id.button_help) as ImageButton?
        challengeButton = v.findViewById<View>(R.id.btChallenge) as Button?
        challengeButton?.setOnClickListener(this)
        pendingOnlineText = v.findViewById<View>(R.id.txtOnlinePending) as TextView?
        helpButton?.setOnClickListener(this)
        animatedButtons = arrayOf<View?>(newGameButton, continueButton, challengeButton, onlineButton)
        // The challenge link from the intent is handled in the PrivacyDialog callback, not
        // directly here.
        PrivacyDialog.showIfNeeded(activity) { this.checkChallengeIntent() }
        return v
    }

    public override fun onDestroy() {
        super.onDestroy()
        LicenseChecker.instance().release()
    }

    public override fun onResume() {
        super.onResume()
        // Marks that no match screen is active while the menu is showing.
        BaseMatchFragment.setActive(false)
        try {
            val c = AppContext.getInstance()
            gameState = c.boardInfo
            // Only boardInfo is read before the context is closed. On failure the trace is printed
            // and gameState keeps its earlier value.
            c.close()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        updateContinueButton()
        if (!started) {
            started = true
            hideButtons()
            showButtons()
            val localizationPercentStr =
                getString(R.string.localization_percent)
            // The resource holds a plain integer string, so its value is parsed as a number. For
            // example "85" gives 85, below 100, so the notice may be shown.
            val pc = localizationPercentStr.toInt()
            if (pc < 100) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                // The "local_showed" preference limits the incomplete-translation notice to one
                // showing per install.
                val showed = preferences.getBoolean("local_showed", false)
                if (!showed) {
                    val adb = AlertDialog.Builder(context).create()
                    adb.setTitle(resources.getText(R.string.localization_incomplete_dialog_title))
                    val f = resources.getString(R.string.localization_incomplete_dialog_message)
                    // The message template receives the device locale's display name and the
                    // percentage with a sign, for example "85%".
                    val nif = String.format(
                        f,
                        Locale.getDefault().displayName,
                        "$localizationPercentStr%"
                    )
                    adb.setMessage(nif)
                    adb.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        resources.getText(R.string.general_ok),
                        noOpListener
                    )
                    adb.show()
                    val edit = preferences.edit()
                    edit.putBoolean("local_showed", true)
                    edit.apply()
                }
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHelpButton()
    }

    public override fun onClick(v: View) {
        println("click")
        if (v === newGameButton) {
            // An enabled Continue means a saved game exists, so starting a new one asks for
            // confirmation because that game will be lost.
            if (continueButton!!.isEnabled) {
                val adb = AlertDialog.Builder(context).create()
                adb.setTitle(resources.getText(R.string.start_new_game_button))
                adb.setMessage(resources.getText(R.string.start_game_lost_message))
                adb.setButton(
                    DialogInterface.BUTTON_POSITIVE, resources.getText(R.string.general_ok)
                ) { dialog, which -> navigateToChooseGame() }
                adb.setButton(
                    DialogInterface.BUTTON_NEGATIVE, resources.getText(R.string.general_cancel),
                    noOpListener
                )
                adb.show()
            } else {
                var licenseStatus: LicenseStatus = LicenseChecker.instance().status()
                if (licenseStatus != LicenseStatus.teLlicencia) {
                    // Wait a short while for the license check to finish
                    var i = 0
                    // Polls every 100 ms. While the status is comprobant, i grows by 1, allowing
                    // up to 40 polls (about 4 s). Any other status adds 10 more, so i runs 11, 22,
                    // 33, 44 and gives up after 4 polls.
                    while (i < 40 && licenseStatus != LicenseStatus.teLlicencia) {
                        if (licenseStatus != LicenseStatus.comprobant) {
                            i = i + 10
                        }
                        try {
                            Thread.sleep(100)
                        } catch (ex: InterruptedException) {
                            Logger.getLogger(MainMenuFragment::class.java.name)
                                .log(Level.SEVERE, null, ex)
                        }
                        licenseStatus = LicenseChecker.instance().status()
                        i++
                    }
                }
                // Still unlicensed after waiting: each status gets its own message, and any status
                // not listed (still checking) gets the checking text.
                if (licenseStatus != LicenseStatus.teLlicencia) {
                    var message: String? = null
                    message = if (licenseStatus == LicenseStatus.error) {
                        resources.getString(R.string.license_error)
                    } else if (licenseStatus == LicenseStatus.retry) {
                        resources.getString(R.string.license_retry)
                    } else if (licenseStatus == LicenseStatus.noTeLlicencia) { //Cal informar que no disposam de llicencia vàlida.
                        resources.getString(R.string.no_license)
                    } else {
                        //Estam esperant permis per fer la comprobacio de llicencia
                        resources.getString(R.string.checking_license)
                    }
                    val adb = AlertDialog.Builder(
                        ContextThemeWrapper(
                            context, R.style.Dialog
                        )
                    ).create()
                    adb.setTitle(resources.getText(R.string.licence_dialog_title))
                    adb.setMessage(message)
                    adb.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        resources.getText(R.string.general_ok),
                        noOpListener
                    )
                    adb.show()
                } else {
                    navigateToChooseGame()
                }
            }
        } else if (v === continueButton) {
            // With no loaded state, nothing happens.
            val bi = gameState ?: return
            // Resumes the saved match at its stored position; the third argument is left null.
            val aux: NavDirections = MainMenuFragmentDirections.actionMainMenuToGameOnline(
                bi.matchId,
                bi.position,
                null
            )
            NavHelper.navigate(this, R.id.mainMenu_dest, aux)
        } else if (v === onlineButton) {
            val action: NavDirections = MainMenuFragmentDirections.actionMainMenuToOnlineMenu()
            NavHelper.navigate(this, R.id.mainMenu_dest, action)
        } else if (v === helpButton) {
            val intent = Intent(context, PartidaAcabadaActivity::class.java)
            intent.putExtra("no_botons", true)
            // Opens the finished-game activity with its buttons hidden, under request code 3.
            startActivityForResult(intent, 3)
        } else if (v === challengeButton) {
            navigateToChallenge(null)
        } else if (v == optionsButton) {
            openSettingsScreen()
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (v === challengeButton) {
            val action: NavDirections =
                MainMenuFragmentDirections.actionMainMenuToChallengesEditor()
            NavHelper.navigate(this, R.id.mainMenu_dest, action)
        }
        // Returns false, so the long click is not reported as consumed.
        return false
    }

    companion object MainMenuFragmentCompanion
}
