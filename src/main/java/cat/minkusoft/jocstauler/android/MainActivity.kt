package cat.minkusoft.jocstauler.android

import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.navigation.Navigation
import app.resources.BaseActivity
import cat.minkusoft.parxis.R

/**
 * Hosts the navigation graph and starts the license check as soon as the activity is
 * created.
 */
class MainActivity : BaseActivity() {
    protected val isBackEnabled: Boolean
        get() = true

    override fun isDebugMode(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener keeps matchId in step with the current destination.
        Navigation.findNavController(this, R.id.navHostFragment)
                .addOnDestinationChangedListener(MainActivityNavListener)
        BaseApp.getApp().init()
    }

    companion object MainActivityCompanion {
        /**
         * Shared across the app; holds the online match id only while the game screen or its final
         * dialog is showing.
         */
        var matchId: String? = null

        /** True while another app (the share chooser of an invitation) is in front of this one. */
        private var isBusy = false

        @JvmStatic
        fun setBusy(busy: Boolean) {
            isBusy = busy
        }

        @JvmStatic
        fun getCurrentMatchId(): String? = matchId
    }
}
