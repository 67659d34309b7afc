package cat.minkusoft.jocstauler.model.controlador

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import cat.minkusoft.jocstauler.android.BaseApp

/** The app's BaseApp (its onCreate sets up the facades) without ads, licence or rating. */
class EngineTestApp : BaseApp() {
    override fun createHouseAdView(activity: Activity): View? = null
    override fun createBannerView(activity: Activity, mostra: Boolean, anchor: View?, tag: String?): View? = null
    override fun getAppName() = "parxis"
    override fun getLicenseState() = LicenseState.noTeLlicencia
    override fun pauseBanner(tag: View?) {}
    override fun init() {}
    override fun isLicensed() = false
    override fun isMarketEnabled() = false
    override fun canShowRating(activity: Activity) = false
    override fun resumeBanner(tag: View?) {}
    override fun requestConsent(fragment: FragmentActivity, fragmentTagProvider: () -> Unit) {}
    override fun isPrivacyOptionsRequired() = false
    override fun showPrivacyOptions(activity: Activity) {}
    override fun loadInterstitial(activity: Activity) {}
    override fun loadAd(view: View?) {}
    override fun showInterstitial(activity: Activity) = false
    override fun showRating(activity: Activity) {}
    override fun getAvailability(abstractTauler: app.boards.BoardGame) = app.boards.AvailabilityProvider.Availability.DISPONIBLE
}
