package cat.minkusoft.jocstaulerlib;

import cat.minkusoft.parxis.R;

import engine.core.base.game.BoardDefinition;
import engine.core.base.game.GameStates;

/**
 * Application that reports every board as available, a licensed state and ads shown, and adds "
 * lite" to the app name.
 */
public class ParchisApplication extends BaseApplication {

  @Override public GameStates.Availability getAvailability(BoardDefinition board) {
    return GameStates.Availability.DISPONIBLE;
  }

  @Override public GameApplication.LicenseState getLicense() {
    return GameApplication.LicenseState.teLlicencia;
  }

  @Override public String getAppName() {
    return getResources().getString(R.string.app_name) + " lite";
  }

  @Override public void onInitialize() {
  }

  @Override public boolean showsAds() {
    return true;
  }
}
