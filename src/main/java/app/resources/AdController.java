/*
 * Adds ad and consent handling to the application class. requestConsent asks the User Messaging
 * Platform for consent, and once ads may be requested Mobile Ads is set up a single time. Banners,
 * a house ad image and a single interstitial can then be created, loaded and shown. requestConsent
 * stores the consentInformation field that the consent callback and isPrivacyOptionsRequired read,
 * so it must run first. onCreate also wraps the default uncaught exception handler.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.bridge.LogFacade;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.parxis.R;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class AdController
extends BaseApp {
    /**
     * House ad image from createHouseAdView; a banner's load listener hides it.
     */
    private ImageView adImageView;
    /**
     * Interstitial ready to show; null when none is loaded or after the shown one is dismissed,
     * which lets loadInterstitial fetch another.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set only in requestConsent; reading it earlier throws an uninitialized property exception.
     */
    private ConsentInformation consentInformation;
    /**
     * True while an interstitial request is in flight, so no second request starts; cleared on
     * load success and failure.
     */
    private boolean interstitialLoading;
    /**
     * Flipped by initializeAds so Mobile Ads is set up once even when both consent paths reach it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Tries the store app link first and falls back to the web page if starting it throws; if both
     * fail the click does nothing.
     */
    private static final void openStorePage(Activity activity, View view) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.gamespro")));
        }
        catch (Exception exception) {
            try {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.example.gamespro");
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
            catch (Exception exception2) {}
        }
    }

    // Hashed ids of the devices that get the consent debug settings.
    private final List<String> getTestDeviceIds() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add("B3EEABB8EE11C2BE770B684D95219ECB");
        ids.add("98F15199CC079B57A24B1FD25031613C");
        ids.add("EAC4FDA6CEB3BAEA28E62BEA3B6C6B3F");
        ids.add("C26946620BA51C058F5156BB6ED69C78");
        ids.add("8F49FB8B6DC6068C2AA4A5A9165BA8C0");
        ids.add("FC6F9CEFE88D084FF4E5F89C1D076FFB");
        ids.add("CD892D5C7B9D5253B7C988E663E7828C");
        ids.add("6A4D87931CA86E180D160BA6E4F80859");
        ids.add("476EDA7CC1A59EAEBA98CF28190B396B");
        return ids;
    }

    /**
     * getAndSet returns the previous value, so only the first caller passes the check; every later
     * request is then limited to G-rated content.
     */
    private final void initializeAds() {
        if (this.initialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this.getApplicationContext());
        RequestConfiguration.Builder configuration = new RequestConfiguration.Builder();
        configuration.setMaxAdContentRating("G");
        MobileAds.setRequestConfiguration(configuration.build());
    }

    /**
     * The form appears only when the platform requires one; the callback runs once the form is
     * done or skipped.
     */
    private final void showConsentForm(FragmentActivity activity, Function0<Unit> onAccepted) {
        AdController controller = this;
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> AdController.showConsentForm$lambda$2(controller, onAccepted, formError));
    }

    /**
     * A form error is logged but not fatal: the consent status is still checked, and the action
     * runs only when ads may be requested, after ad setup.
     */
    private static final void showConsentForm$lambda$2(AdController this$0, Function0<Unit> $todoOnceAccepted, FormError formError) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($todoOnceAccepted, "$todoOnceAccepted");
        if (formError != null) {
            LogFacade.INSTANCE.logError(new RuntimeException("error showing consent dialog: " + formError.getErrorCode() + " <-> " + formError.getMessage()));
            System.out.println("error showing consent dialog: " + formError.getErrorCode() + " <-> " + formError.getMessage());
        }
        ConsentInformation consentInformation = this$0.consentInformation;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            consentInformation = null;
        }
        if (consentInformation.canRequestAds()) {
            this$0.initializeAds();
            $todoOnceAccepted.invoke();
        }
    }

    /**
     * Success path of the consent info update: goes on to the consent form with the same activity
     * and action.
     */
    private static final void onConsentInfoUpdated(AdController this$0, FragmentActivity $activity, Function0<Unit> $todoOnceAccepted) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($activity, "$activity");
        Intrinsics.checkNotNullParameter($todoOnceAccepted, "$todoOnceAccepted");
        this$0.showConsentForm($activity, $todoOnceAccepted);
    }

    /**
     * On this failure path the action passed to requestConsent never runs; the error is only
     * logged.
     */
    private static final void onConsentInfoUpdateFailed(FormError formError) {
        LogFacade.INSTANCE.logError(new RuntimeException("error requesting consent info: " + formError.getErrorCode() + " <-> " + formError.getMessage()));
        System.out.println("error requesting consent info: " + formError.getErrorCode() + " <-> " + formError.getMessage());
    }

    // Crashes on ad worker threads are swallowed; all others go to the previous handler.
    private static final void handleUncaughtException(Thread.UncaughtExceptionHandler handler, Thread thread, Throwable e) {
        String name = thread.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        // The third argument false keeps the name match case-sensitive.
        if (!StringsKt.contains(name, "AdWorker", false)) {
            // With no earlier handler the crash is rethrown wrapped rather than lost.
            if (handler == null) {
                throw new RuntimeException("No default uncaught exception handler.", e);
            }
            handler.uncaughtException(thread, e);
        }
    }

    /**
     * A null error means the form closed normally; errors are only printed.
     */
    private static final void onPrivacyOptionsFormDismissed(FormError formError) {
        if (formError != null) {
            System.out.println("Error showing consent " + formError);
        }
    }

    /**
     * Static accessors let the anonymous ad listeners reach private fields.
     */
    public static final ImageView getAdImageView(AdController controller) {
        return controller.adImageView;
    }

    public static final void setInterstitialAd(AdController controller, InterstitialAd interstitialAd) {
        controller.interstitialAd = interstitialAd;
    }

    /**
     * Converts the view's pixel width to dp, which the adaptive size call expects.
     */
    private final AdSize getAdaptiveBannerSize(View view) {
        float density = this.getResources().getDisplayMetrics().density;
        float width;
        if (view != null) {
            width = view.getWidth();
        } else {
            width = 0.0F;
        }
        // A null or unlaid-out view has width 0, so the screen width is used instead, e.g. 1080
        // px at density 3 gives 360 dp.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) ((width == 0.0F ? this.getResources().getDisplayMetrics().widthPixels : width) / density));
        Intrinsics.checkNotNullExpressionValue(adSize, "getCurrentOrientationAnc\u2026AdaptiveBannerAdSize(...)");
        return adSize;
    }

    /**
     * Views that are not AdView, such as the house image, are ignored, and any exception from
     * loading is dropped.
     */
    public void loadAd(View view) {
        try {
            if (view instanceof AdView) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
                ((AdView) view).loadAd(adRequest);
            }
        }
        catch (Exception exception) {}
    }

    public final void setInterstitialLoading(boolean loading) {
        this.interstitialLoading = loading;
    }

    /**
     * A tag equal to the smart banner string gives SMART_BANNER with no view or an adaptive size
     * with one, the tablet rectangle tag gives MEDIUM_RECTANGLE, and a null, empty or other tag
     * gives BANNER. Returns null for a null activity; exceptions are dropped and the view built so
     * far is returned.
     */
    @Override
    public View createBannerView(Activity activity, boolean load, View view, String tag) {
        BaseAdView adView = null;
        if (activity == null) {
            return null;
        }
        try {
            AdSize adSize;
            if (tag != null && tag.length() != 0) {
                if (Intrinsics.areEqual(tag, activity.getResources().getString(R.string.tag_smart_banner))) {
                    if (view == null) {
                        adSize = AdSize.SMART_BANNER;
                    } else {
                        adSize = this.getAdaptiveBannerSize(view);
                    }
                    Intrinsics.checkNotNull(adSize);
                } else if (Intrinsics.areEqual(tag, activity.getResources().getString(R.string.tag_tablet_rectangle_banner))) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    Intrinsics.checkNotNull(adSize);
                } else {
                    adSize = AdSize.BANNER;
                    Intrinsics.checkNotNull(adSize);
                }
            } else {
                adSize = AdSize.BANNER;
                Intrinsics.checkNotNull(adSize);
            }
            adView = new AdView(activity);
            adView.setAdUnitId(this.getString(R.string.admob_banner_id));
            adView.setAdSize(adSize);
            // With load false the caller must pass the view to loadAd later.
            if (load) {
                this.loadAd(adView);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Visibility 4 is View.INVISIBLE, so the house image keeps its layout space;
                    // checkNotNull throws if createHouseAdView has not run.
                    ImageView view = AdController.getAdImageView(AdController.this);
                    Intrinsics.checkNotNull(view);
                    view.setVisibility(4);
                }
            });
        }
        catch (Exception exception) {}
        return adView;
    }

    @Override
    public View createHouseAdView(Activity activity) {
        if (activity == null) {
            return null;
        }
        (this.adImageView = new ImageView(activity)).setImageResource(R.drawable.housead);
        View imageView = this.adImageView;
        if (imageView != null) {
            imageView.setOnClickListener(clicked -> AdController.openStorePage(activity, clicked));
        }
        return this.adImageView;
    }

    @Override
    public boolean isPrivacyOptionsRequired() {
        // Throws unless requestConsent has already stored the consent information.
        ConsentInformation consentInformation = this.consentInformation;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            consentInformation = null;
        }
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void requestConsent(FragmentActivity activity, Function0<Unit> todoOnceAccepted) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(todoOnceAccepted, "todoOnceAccepted");
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(this);
        for (String id : this.getTestDeviceIds()) {
            debugSettings.addTestDeviceHashedId(id);
        }
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings.build()).setTagForUnderAgeOfConsent(false).build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        Intrinsics.checkNotNullExpressionValue(consentInformation, "getConsentInformation(...)");
        this.consentInformation = consentInformation;
        ConsentInformation checked = null;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            consentInformation = null;
        }
        AdController controller = this;
        consentInformation.requestConsentInfoUpdate(activity, parameters, () -> AdController.onConsentInfoUpdated(controller, activity, todoOnceAccepted), formError -> AdController.onConsentInfoUpdateFailed(formError));
        // Checks the status already held without waiting for the asynchronous update, so ads can
        // be set up at once when it allows requests; initializeAds ignores any later call.
        ConsentInformation current = this.consentInformation;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
        } else {
            checked = current;
        }
        if (checked.canRequestAds()) {
            this.initializeAds();
        }
    }

    @Override
    public void loadInterstitial(Activity activity) {
        // Does nothing while an ad is held or a request runs; e.g. two quick calls start just one
        // load.
        if (this.interstitialAd == null && !this.interstitialLoading) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
            this.interstitialLoading = true;
            InterstitialAd.load(this, this.getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                // Clears the loading flag and keeps the ad for showInterstitial; onAdLoaded
                // delegates here.
                public void handleLoaded(InterstitialAd p0) {
                    Intrinsics.checkNotNullParameter(p0, "p0");
                    AdController.this.setInterstitialLoading(false);
                    AdController.setInterstitialAd(AdController.this, p0);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError p0) {
                    Intrinsics.checkNotNullParameter(p0, "p0");
                    AdController.this.setInterstitialLoading(false);
                }

                @Override
                public void onAdLoaded(InterstitialAd o) {
                    this.handleLoaded(o);
                }
            });
        }
    }

    @Override
    public void pauseBanner(View view) {
        if (view instanceof AdView) {
            ((AdView) view).pause();
        }
    }

    @Override
    public void resumeBanner(View view) {
        if (view instanceof AdView) {
            ((AdView) view).resume();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> AdController.handleUncaughtException(defaultUncaughtExceptionHandler, thread, e));
    }

    @Override
    public void showPrivacyOptions(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> AdController.onPrivacyOptionsFormDismissed(formError));
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        if (activity != null) {
            InterstitialAd ad = this.interstitialAd;
            if (ad != null) {
                ad.show(activity);
            }
            InterstitialAd current = this.interstitialAd;
            if (current != null) {
                // Clearing interstitialAd on dismissal lets loadInterstitial fetch the next ad.
                current.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdController.setInterstitialAd(AdController.this, null);
                    }
                });
            }
            return true;
        }
        return false;
    }
}
