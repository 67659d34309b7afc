package cat.minkusoft.jocstaulerlib

import android.os.Bundle
import androidx.navigation.Navigation
import cat.minkusoft.parxis.R

/**
 * Hosts the navigation graph and registers with the license checker as soon as the activity is
 * created.
 */
class MainActivity : BaseActivity() {
    protected override val isBackEnabled: Boolean
        get() = true
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The listener keeps matchId in step with the current destination.
        Navigation.findNavController(this, R.id.navHostFragment)
                .addOnDestinationChangedListener(MainActivityNavListener)
        val check: LicenseChecker = LicenseChecker.instance()
        check.register(this)
    }

    companion object MainActivityCompanion {
        /**
         * Shared across the app; holds the online match id only while the game screen or its final
         * dialog is showing.
         */
        var matchId: String? = null
    }
}
