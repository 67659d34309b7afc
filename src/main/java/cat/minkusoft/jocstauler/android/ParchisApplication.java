/*
 * Overrides the controller's hooks with fixed answers and adds an in-app review prompt. isLicensed
 * follows getLicenseState, and canShowRating follows isMarketEnabled, so a change to either base
 * answer carries through. The rating goes through the Play review manager in two steps: request a
 * review flow, then launch it.
 */
package cat.minkusoft.jocstauler.android;

import android.app.Activity;

import app.boards.BoardGame;
import app.resources.AdController;

import cat.minkusoft.parxis.R;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Application that reports every board as available, a licensed state and ads shown, and adds "
 * lite" to the app name.
 */
public class ParchisApplication extends AdController {

  @Override public Availability getAvailability(BoardGame board) {
    return Availability.DISPONIBLE;
  }

  @Override public LicenseState getLicenseState() {
    return LicenseState.teLlicencia;
  }

  @Override public boolean isLicensed() {
    return getLicenseState() == LicenseState.teLlicencia;
  }

  @Override public String getAppName() {
    return getResources().getString(R.string.app_name) + " lite";
  }

  @Override public void init() {
  }

  public boolean showsAds() {
    return true;
  }

  /** The lite version links to the store. */
  @Override public boolean isMarketEnabled() {
    return true;
  }

  @Override public boolean canShowRating(Activity activity) {
    // Since isMarketEnabled returns true, this comes down to a null check on the activity the
    // review flow would launch from.
    return activity != null && isMarketEnabled();
  }

  @Override public void showRating(Activity activity) {
    ReviewManager manager = ReviewManagerFactory.create(activity);
    // The request completes asynchronously; a failed request shows nothing, and the flow is
    // launched only with a successful result.
    manager.requestReviewFlow().addOnCompleteListener(request -> {
      if (request.isSuccessful()) {
        manager.launchReviewFlow(activity, request.getResult());
      }
    });
  }
}
