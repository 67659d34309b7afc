/*
 * Shows the game's main menu and routes each button to a navigation destination, a dialog or
 * another activity; the fragment itself is the click and long-click listener for every button.
 * onCreateView builds the views and the animated-button list, onViewCreated sets up the overflow
 * menu and asks for consent, and only after consent does it check the launching intent for a
 * challenge name or an invitation link. Each onResume reloads the saved local game, and that
 * result is the only thing that enables the continue button. On the first resume only, the buttons
 * animate in and a one-time incomplete-translation warning may appear.
 */
package cat.minkusoft.jocstauler.android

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
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import texts.LocaleTexts
import app.navigation.NavigationUtils
import cat.minkusoft.jocstauler.android.newonline.match.MatchFragment
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import cat.minkusoft.parxis.R
import app.menu.MenuAdapter
import app.bridge.LogFacade
import app.binding.MainMenuBinding
import storage.GameDatabase
import storage.PartidaInfo
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Registered as the listener on each menu button, so onClick and onLongClick tell the buttons
 * apart by comparing the clicked view with the binding's views.
 */
class MainMenuFragment : Fragment(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Assigned in onCreateView; no member that touches the views may run before that.
     */
    private lateinit var binding: MainMenuBinding

    /**
     * Last local game without a challenge, reloaded on every resume; stays null when none exists
     * or the first lookup failed.
     */
    private var savedGame: PartidaInfo? = null

    /**
     * Remains false only until the first onResume or any activity result, so the intro animation
     * and the language warning run at most once per fragment instance.
     */
    private var resultReceived = false
    /**
     * Filled in onCreateView; the order of this array sets each button's animation delay and side.
     */
    private lateinit var botonsAnimats: Array<View>
    /**
     * Shared by the dialog buttons whose only effect is the dialog's own dismissal.
     */
    private val noOpClickListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { _: DialogInterface, _: Int -> /** No-op  */
        }

    /**
     * Open the [OpcionsActivity]
     */
    private fun openSettings() {
        // Request code 2 is the one onActivityResult checks to reload the button labels.
        val i = Intent(context, OpcionsActivity::class.java)
        i.putExtra(OpcionsActivity.EXTRA_PREFERENCES_XML, R.xml.preferences_global)
        startActivityForResult(i, 2)
    }

    /**
     * Open the [EstadistiquesActivity]
     */
    private fun openStatistics() {
        val i = Intent(context, EstadistiquesActivity::class.java)
        i.putExtra("GLOBALS", true)
        startActivity(i)
    }

    /**
     * Hiding first makes the check in animateButtonsIn pass and lets every button animate in from
     * an invisible state.
     */
    private fun hideButtons() {
        for (button in botonsAnimats) {
            button.visibility = View.INVISIBLE
        }
        binding.helpButton.visibility = View.INVISIBLE
    }

    private fun checkChallengeIntent() {
        // A missing activity, intent or extra, or an empty string, leaves the menu as it is.
        val challengeName = activity?.intent?.getStringExtra("challenges")
        if (!TextUtils.isEmpty(challengeName)) {
            openBoard(challengeName)
        }
    }

    private fun checkInvitationIntent() {
        // A link to an online invitation (a dynamic link opened with the app) opens the online
        // menu with the invitation's id; the link is consumed so it is not opened again.
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity?.intent).addOnSuccessListener { data ->
            val link = data?.link ?: return@addOnSuccessListener
            val invitationId = link.getQueryParameter("id")
            // Both conditions must hold: the path must end in the invitation key and the link must
            // carry an id parameter; any other link is ignored.
            if (link.lastPathSegment == OnlineMatchCreatorProviderComm.ONLINE_INVITATION_KEY && invitationId != null) {
                activity?.intent?.data = null
                NavigationUtils.navigate(this, R.id.mainMenu_dest, MainMenuDirections.Companion.toOnlineMenu(invitationId))
            }
        }
    }

    /**
     * Open the new game fragment
     */
    private fun openNewGame() {
        NavigationUtils.navigate(this, R.id.mainMenu_dest,
            MainMenuDirections.Companion.toChooseGame(false, false)
        )
    }

    /**
     * Open the challenges screen, optionally for the given challenge
     */
    private fun openBoard(modalitat: String?) {
        // A null modalitat opens the challenges screen with nothing preselected.
        NavigationUtils.navigate(this, R.id.mainMenu_dest,
            MainMenuDirections.Companion.toChallenges(modalitat)
        )
    }

    /**
     * Animate the appearance of the buttons in the menu.
     */
    private fun animateButtonsIn() {
        // We animate it only if the help button is not visible yet
        if (binding.helpButton.visibility != View.VISIBLE) {
            // Counter starting at 1 that staggers the entrances. With the four buttons the offsets
            // are 130, 260, 390 and 520 ms. For left-to-right text, the 1st and 3rd buttons come
            // from the right and the 2nd and 4th from the left; for right-to-left text all four
            // come from the left.
            var startUpTime = 1
            for (animatedButton in botonsAnimats) {
                val animation: Animation
                animation = if (!LocaleTexts.isRightToLeft(context) && startUpTime % 2 != 0) {
                    AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_right)
                } else {
                    AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_left)
                }
                animation.startOffset = 130L * startUpTime
                animatedButton.startAnimation(animation)
                // Set visible right after the animation starts, so the button ends up shown even
                // though it began hidden.
                animatedButton.visibility = View.VISIBLE
                startUpTime++
            }
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.flipper_transition_in_left)
            // After the loop startUpTime is 5, so the help button starts at 500 ms and runs 800
            // ms.
            animation.startOffset = 100L * startUpTime
            animation.duration = 800
            binding.helpButton.startAnimation(animation)
            binding.helpButton.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity counts as the first resume having happened, so the following
        // onResume skips the intro.
        resultReceived = true
        if (requestCode == 2) {
            // After settings returns, both labels are read again from resources.
            binding.continueButton.setText(R.string.start_continue_game_button)
            binding.newButton.setText(R.string.start_new_game_button)
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        
        // Not attached to the container; the fragment framework attaches the returned root.
        binding = MainMenuBinding.inflate(inflater, container, false)
        BaseApp.getInstance().licenseState
        // The point is in fractions of the image, so 0.6 and 1 anchor the crop at its bottom edge,
        // a little right of centre.
        binding.background?.hierarchy?.setActualImageFocusPoint(PointF(0.6f, 1f))
        binding.newButton.setOnClickListener(this)
        binding.continueButton.setOnClickListener(this)
        // Stays disabled until updateSavedGameButtons in onResume decides otherwise.
        binding.continueButton.isEnabled = false
        binding.onlineButton.setOnClickListener(this)
        binding.optionsButton?.setOnClickListener(this)
        binding.challengeButton.setOnClickListener(this)
        binding.challengeButton.setOnLongClickListener(this)
        binding.helpButton.setOnClickListener(this)
        botonsAnimats = arrayOf(
            binding.newButton,
            binding.continueButton,
            binding.challengeButton,
            binding.onlineButton
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BaseApp.getInstance().init()
    }

    override fun onResume() {
        super.onResume()
        MatchFragment.setMostrantPestanya(false)
        try {
            // The database is opened, queried and closed on each resume. If the query throws, the
            // error is only printed and savedGame keeps its previous value.
            val base = GameDatabase.getInstance()
            savedGame = base.findLocalPartidaWithoutChallenge()
            base.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateSavedGameButtons()

        if (!resultReceived) {
            resultReceived = true
            hideButtons()
            animateButtonsIn()
            //Shows language incomplete warning
            val langPercent = getString(R.string.localization_percent)
            // The localization_percent resource must hold a plain integer, or parseInt throws
            // here. For example, "85" shows the warning with "85%" and the locale's display name.
            val percentNum = Integer.parseInt(langPercent)
            if (percentNum < 100) {
                if (context != null) {
                    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                        requireContext()
                    )
                    // The "local_showed" flag is written right after the dialog is shown, so the
                    // warning appears once until the preferences are cleared.
                    if (!sharedPrefs.getBoolean("local_showed", false)) {
                        val alertDialog = AlertDialog.Builder(context).create()
                        alertDialog.setTitle(resources.getText(R.string.localization_incomplete_dialog_title))
                        alertDialog.setMessage(
                            String.format(
                                resources.getString(R.string.localization_incomplete_dialog_message),
                                Locale.getDefault().displayName,
                                "$langPercent%"
                            )
                        )
                        alertDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            resources.getText(R.string.general_ok),
                            noOpClickListener
                        )
                        alertDialog.show()
                        val editPrefs = sharedPrefs.edit()
                        editPrefs.putBoolean("local_showed", true)
                        editPrefs.apply()
                    }
                }
            }
        }
    }

    private fun setupMenuSpinner() {
        val adapter = MenuAdapter(context)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        // The menu button can be null in the binding; when it is, the adapter is built but no menu
        // can be opened.
        binding.menuButton?.setOnClickListener { showMenuDialog(adapter) }
    }

    /**
     * Changes the buttons state and appearance depending on [savedGame]
     */
    private fun updateSavedGameButtons() {
        // Continue is enabled only for an unfinished game with a non-negative id; when disabled,
        // the text shadow is removed as well.
        if (savedGame == null || savedGame!!.id < 0 || savedGame!!.isFinished) {
            binding.continueButton.isEnabled = false
            binding.continueButton.setShadowLayer(0f, 0f, 0f, 0)
        } else {
            binding.continueButton.isEnabled = true
            binding.continueButton.setShadowLayer(0.1f, 0f, -1f, Color.BLACK)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenuSpinner()

        // The challenge and invitation checks run inside the consent callback, so any navigation
        // they cause comes after consent is resolved.
        BaseApp.getInstance().requestConsent(requireActivity()
        ) { checkChallengeIntent(); checkInvitationIntent() }
    }

    override fun onClick(arg0: View) {
        println("click")
        if (arg0 == binding.newButton) {
            //We check if there is a game to continue and we show a warning message
            if (binding.continueButton.isEnabled) {
                val alertDialog = AlertDialog.Builder(context).create()
                alertDialog.setTitle(resources.getText(R.string.start_new_game_button))
                alertDialog.setMessage(resources.getText(R.string.start_game_lost_message))
                alertDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    resources.getText(R.string.general_ok),
                ) { dialog, which ->
                    openNewGame()
                }
                alertDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    resources.getText(R.string.general_cancel),
                    noOpClickListener
                )
                alertDialog.show()
            } else {
                // Polls the license state every 100 ms, all inside the click handler. While the
                // state is comprobant, watchdog grows by 1 per pass, so polling stops after 40
                // passes, about 4 s. For any other state that is not licensed it grows by 11 per
                // pass, so polling stops after 4 passes. It stops at once when teLlicencia
                // appears.
                var lCheckResult = BaseApp.getInstance().licenseState
                if (lCheckResult != BaseApp.LicenseState.teLlicencia) {
                    var watchdog = 0
                    while (watchdog < 40) {
                        if (lCheckResult != BaseApp.LicenseState.teLlicencia) {
                            if (lCheckResult != BaseApp.LicenseState.comprobant) {
                                watchdog += 10
                            }
                            try {
                                Thread.sleep(100)
                            } catch (ex: InterruptedException) {
                                Logger.getLogger(MainMenuFragment::class.java.name)
                                    .log(Level.SEVERE, null, ex)
                            }

                            lCheckResult = BaseApp.getInstance().licenseState
                            watchdog++
                        } else {
                            break
                        }
                    }
                }

                if (lCheckResult != BaseApp.LicenseState.teLlicencia) {
                    val msg: String
                    // comprobant, and any state not listed, falls back to the "checking" message.
                    msg = when (lCheckResult) {
                        BaseApp.LicenseState.error -> resources.getString(R.string.license_error)
                        BaseApp.LicenseState.retry -> resources.getString(R.string.license_retry)
                        BaseApp.LicenseState.noTeLlicencia -> resources.getString(R.string.no_license)
                        else -> resources.getString(R.string.checking_license)
                    }
                    val alertDialog =
                        AlertDialog.Builder(ContextThemeWrapper(context, R.style.Dialog)).create()
                    alertDialog.setTitle(resources.getText(R.string.licence_dialog_title))
                    alertDialog.setMessage(msg)

                    alertDialog.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        resources.getText(R.string.general_ok),
                        noOpClickListener
                    )
                    alertDialog.show()
                } else {
                    openNewGame()
                }
            }
        } else if (arg0 == binding.continueButton) {
            // Guards the !! below, because the button's enabled state and savedGame are set at
            // different times.
            if (savedGame == null) return

            NavigationUtils.navigate(this, R.id.mainMenu_dest,
                MainMenuDirections.Companion.toGameOffline(
                    savedGame!!.idTauler,
                    savedGame!!.id,
                    null, false, false, false
                )
            )
        } else if (arg0 == binding.onlineButton) {
            NavigationUtils.navigate(this, R.id.mainMenu_dest, MainMenuDirections.Companion.toOnlineMenu(null))
        } else if (arg0 == binding.helpButton) {
            val intent = Intent(context, PartidaAcabadaActivity::class.java)
            intent.putExtra("no_botons", true)
            // Request code 3 has no branch in onActivityResult beyond setting resultReceived.
            startActivityForResult(intent, 3)
        } else if (arg0 == binding.challengeButton) {
            openBoard(null)
        } else if (arg0 == binding.optionsButton) {
            openSettings()
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (v === binding.challengeButton) {
            NavigationUtils.navigate(this, R.id.mainMenu_dest,
                MainMenuDirections.Companion.toChallengesEditor()
            )
        }
        // Returning false reports the long press as not consumed.
        return false
    }

    /**
     * Show the menu dialog
     */
    private fun showMenuDialog(adapter: MenuAdapter) {
        val builder = AlertDialog.Builder(
            context
        )

        // A chosen option runs its action, a null item is logged as an error, and any other option
        // does nothing.
        builder.setAdapter(adapter) { dialog: DialogInterface, which: Int ->
            when (adapter.getItem(which)) {
                MenuAdapter.MenuOption.statistics -> openStatistics()
                MenuAdapter.MenuOption.settings -> openSettings()
                null -> LogFacade.logError(RuntimeException("no-opt"))
                else -> {}
            }
        }
        builder.setCancelable(true)
        builder.show()
    }

    companion object
}
