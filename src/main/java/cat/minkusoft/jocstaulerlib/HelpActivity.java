package cat.minkusoft.jocstaulerlib;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cat.minkusoft.parxis.R;

import engine.core.base.game.BoardDefinition;
import engine.core.base.game.GameRepository;
import engine.core.base.support.services.TextResolver;
import engine.core.base.tutorial.GameState;

/**
 * Help screen for one board: its name, help link and, offline only, a checkbox that turns the
 * board's tutorial on or off.
 */
public class HelpActivity extends BaseActivity {

  private String tableId;

  private GameState tutorialState;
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
    // The tutorial controls start hidden and are shown only when a tutorial exists and the game is
    // not online.
    findViewById(R.id.help_tutorial_chek).setVisibility(View.GONE);
    findViewById(R.id.help_tutorial_title).setVisibility(View.GONE);
    String name = null;
    String url = null;
    if (tableId != null) {
      // With no board id in the intent this block is skipped and the name and link rows are hidden
      // below.
      BoardDefinition game = GameRepository.INSTANCE.getBoard(tableId);
      name = TextResolver.INSTANCE.resolveName(game.getName());
      url = TextResolver.INSTANCE.resolveUrl(game.getHelpUrl());
      tutorialState = game.getTutorial();
      if (!online && tutorialState != null) {
        findViewById(R.id.help_tutorial_chek).setVisibility(View.VISIBLE);
        findViewById(R.id.help_tutorial_title).setVisibility(View.VISIBLE);
        CheckBox tutorial = (CheckBox) findViewById(R.id.help_tutorial_chek);
        tutorial.setChecked(tutorialState.isEnabled());
        tutorial.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
              @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                  // The checkbox writes straight to the board's tutorial state, so the change
                  // takes effect as soon as it is toggled.
                  tutorialState.enable();
                } else {
                  tutorialState.disable();
                }
              }
            });
      }
    }
    // Both texts are needed; if either one resolves to null, both rows are hidden.
    if (name == null || url == null || tableId == null) {
      findViewById(R.id.help_link_url).setVisibility(View.GONE);
      findViewById(R.id.help_name).setVisibility(View.GONE);
    } else {
      ((TextView) findViewById(R.id.help_name)).setText(name);
      ((TextView) findViewById(R.id.help_link_url)).setText(url);
    }
  }

  @Override protected boolean isDrawerEnabled() {
    return false;
  }
}
