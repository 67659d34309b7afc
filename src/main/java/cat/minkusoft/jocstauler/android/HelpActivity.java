/*
 * Shows the help screen for one board game, named by the "extraIdTauler" string extra. When the id
 * is given, the board is looked up in GameRegistry, and its name and help text are fetched through
 * TextFacade. Name and help are shown only if both resolve. When the game is offline
 * ("extraOnline" false) and the board supplies a TipShower, a checkbox is shown that turns its
 * tutorial-by-default flag on or off.
 */
package cat.minkusoft.jocstauler.android;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cat.minkusoft.parxis.R;

import app.boards.BoardGame;
import app.boards.GameRegistry;
import app.bridge.TextFacade;
import app.resources.BaseActivity;

import tips.TipShower;

public class HelpActivity extends BaseActivity {

  /**
   * Null when the caller gave no board id; then only the title and the back button are useful.
   */
  private String tableId;

  /**
   * The board's TipShower, shared with the checkbox listener, which writes the user's choice back
   * to it.
   */
  private TipShower tutorialState;
  private boolean online;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tableId = getIntent().getStringExtra("extraIdTauler");
    online = getIntent().getBooleanExtra("extraOnline", false);
    setContentView(R.layout.help_layout);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.help_title);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // The tutorial controls start hidden and are shown again below only for offline games whose
    // board has a TipShower.
    findViewById(R.id.help_tutorial_chek).setVisibility(View.GONE);
    findViewById(R.id.help_tutorial_title).setVisibility(View.GONE);
    String name = null;
    String url = null;
    if (tableId != null) {
      BoardGame game;
      try {
        game = GameRegistry.INSTANCE.findBoard(tableId);
      } catch (GameRegistry.BoardNotFoundException e) {
        // An unknown board id ends the activity start with an unchecked exception instead of a
        // half-filled screen.
        throw new IllegalArgumentException(e);
      }
      name = TextFacade.INSTANCE.getBoardName(game.getBoardNameId());
      url = TextFacade.INSTANCE.getHelpText(game.getHelpId());
      tutorialState = game.getBoardDefinition();
      if (!online && tutorialState != null) {
        findViewById(R.id.help_tutorial_chek).setVisibility(View.VISIBLE);
        findViewById(R.id.help_tutorial_title).setVisibility(View.VISIBLE);
        CheckBox tutorial = (CheckBox) findViewById(R.id.help_tutorial_chek);
        // The checkbox starts from the tutorial's current active state. Each later toggle stores
        // the new value as that tutorial's default.
        tutorial.setChecked(tutorialState.isTutorialActive());
        tutorial.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
              @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                  tutorialState.setShowThisTutorialByDefault(true);
                } else {
                  tutorialState.setShowThisTutorialByDefault(false);
                }
              }
            });
      }
    }
    // The name and help views are shown only when the id, the name and the help text are all
    // non-null; otherwise both are hidden.
    if (name == null || url == null || tableId == null) {
      findViewById(R.id.help_link_url).setVisibility(View.GONE);
      findViewById(R.id.help_name).setVisibility(View.GONE);
    } else {
      ((TextView) findViewById(R.id.help_name)).setText(name);
      ((TextView) findViewById(R.id.help_link_url)).setText(url);
    }
  }

  protected boolean isDrawerEnabled() {
    return false;
  }

  @Override protected boolean isDebugMode() {
    return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
