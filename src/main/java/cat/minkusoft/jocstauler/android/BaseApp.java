/*
 * Acts as the abstract Application base class. On process start it seeds the shared random
 * generator, initializes startup code, the Fresco image pipeline and notifications, and records
 * itself as the process-wide instance. It then wires each bridge facade to its Android
 * implementation and configures online play with the two factory lambdas of this package. Other
 * code reaches the instance through getApp, which throws until onCreate has assigned it, or
 * through getInstance, which may return null. Subclasses supply the ad, licence, consent and
 * rating behaviour.
 */
package cat.minkusoft.jocstauler.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.android.AndroidHandlerFactory;

import cat.minkusoft.jocstauler.android.notifications.NotificationSetup;

import i3.OnlineSetup;

import app.boards.GameRegistry;
import app.boards.AvailabilityProvider;

import k4.AppStartup;

import app.android.CrashlyticsLogger;
import app.android.GameFactory;
import app.android.GamePreferences;
import app.android.PreferencesSettings;
import app.android.ResourceGameTexts;
import app.android.SoundPoolPlayer;

import app.bridge.HandlerFacade;
import app.bridge.LectorFacade;
import app.bridge.LogFacade;
import app.bridge.OptionsFacade;
import app.bridge.SoundFacade;
import app.bridge.TextFacade;
import app.bridge.TipsFacade;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.permission.FragmentResolver;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public abstract class BaseApp extends android.app.Application implements AvailabilityProvider {

	public static final Companion Companion = new Companion(null);

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Returns the instance recorded by onCreate; while it is still null it throws an
		 * uninitialized-property exception, so callers never receive null from it.
		 */
		public final BaseApp requireApp() {
			BaseApp app = getInstance();
			if (app != null) {
				return app;
			}
			Intrinsics.throwUninitializedPropertyAccessException("app");
			return null;
		}

		/**
		 * Unlike requireApp, this gives null before onCreate has run.
		 */
		public final BaseApp getInstance() {
			return instance;
		}
	}

	/**
	 * Set once in onCreate, after startup, image pipeline and notification setup, so code run by
	 * those three calls cannot reach the app through getApp.
	 */
	private static BaseApp instance;

	public enum LicenseState {
		noComprobat,
		comprobant,
		teLlicencia,
		error,
		noTeLlicencia,
		retry
	}

	// Advances the shared random generator a time-dependent number of steps (floor modulo of the clock)
	private final void waitRandomDelay() {
		kotlin.random.Random random = kotlin.random.Random.Default;
		long timestamp = System.currentTimeMillis() % 5000;
		// For a remainder of 1234 the masked term is 0, so count is 1234 and the loop below draws
		// 1235 values, one more than count because its bound is inclusive; a remainder of 0 still
		// draws one value.
		int count = (int) (timestamp + (5000 & ((timestamp ^ 5000) & (-timestamp | timestamp)) >> 63));
		for (int i = 0; i <= count; i++) {
			random.nextInt();
		}
	}

	public static BaseApp getApp() {
		return BaseApp.Companion.requireApp();
	}

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * Ad, licence, consent and rating hooks are left to subclasses; PartidaAcabadaActivity relies
	 * on getAppName, isMarketEnabled and showPrivacyOptions from this set.
	 */
	public abstract View createHouseAdView(Activity activity);

	public abstract View createBannerView(Activity activity, boolean mostra, View anchor, String tag);

	public abstract String getAppName();

	public abstract LicenseState getLicenseState();

	public abstract void pauseBanner(View tag);

	public abstract void init();

	public abstract boolean isLicensed();

	public abstract boolean isMarketEnabled();

	public abstract boolean canShowRating(Activity activity);

	public abstract void resumeBanner(View tag);

	public abstract void requestConsent(androidx.fragment.app.FragmentActivity fragment, kotlin.jvm.functions.Function0<kotlin.Unit> fragmentTagProvider);

	public abstract boolean isPrivacyOptionsRequired();

	public abstract void showPrivacyOptions(Activity activity);

	public abstract void loadInterstitial(Activity activity);

	public abstract void loadAd(View view);

	public abstract boolean showInterstitial(Activity activity);

	public abstract void showRating(Activity activity);

	@Override
	public void onCreate() {
		// Runs before super.onCreate, so the random draws happen ahead of every other
		// initialisation step.
		waitRandomDelay();
		super.onCreate();
		AppStartup.initialize(this);
		// Avatars are SimpleDraweeViews; the pipeline runs on Java memory, without native code.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
		NotificationSetup.INSTANCE.init(this);
		instance = this;
		// All facades are set before GameRegistry receives this app as its AvailabilityProvider.
		LogFacade.INSTANCE.setSink(new CrashlyticsLogger());
		HandlerFacade.INSTANCE.setFactory(new AndroidHandlerFactory());
		TextFacade.INSTANCE.setFactory(new ResourceGameTexts());
		LectorFacade.INSTANCE.setFactory(new GameFactory());
		OptionsFacade.INSTANCE.setStore(new PreferencesSettings());
		TipsFacade.INSTANCE.setFactory(new GamePreferences());
		SoundFacade.INSTANCE.setFactory(new SoundPoolPlayer());
		GameRegistry.INSTANCE.setAvailableGames(this);
		DefaultSessionFactory defaultSessionFactory = DefaultSessionFactory.INSTANCE;
		DefaultHelperFactory defaultHelperFactory = DefaultHelperFactory.INSTANCE;
		// The lambda builds a new FragmentResolver, tagged resolverFragmentTag and bound to the
		// application context, each time OnlineSetup invokes it, rather than once here.
		OnlineSetup.Companion.configure(defaultSessionFactory, defaultHelperFactory, new kotlin.jvm.functions.Function0<FragmentResolver>() {
			@Override
			public final FragmentResolver invoke() {
				FragmentResolver.Companion companion = FragmentResolver.Companion;
				Context applicationContext = BaseApp.this.getApplicationContext();
				Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
				return companion.create("resolverFragmentTag", applicationContext);
			}
		});
	}
}
