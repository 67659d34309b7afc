/*
 * Hosts the statistics pager: the activity builds a StatisticsPagerAdapter for the record id
 * passed in "extraIdBdd", with -1 when the extra is missing. It listens for page changes so the
 * toolbar title follows the page. The "GLOBALS" extra picks the opening page: true or missing
 * opens page 0, false opens page 1.
 */
package cat.minkusoft.jocstauler.android;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.resources.BaseActivity;
import cat.minkusoft.jocstauler.android.vista.estadistiques.StatisticsPagerAdapter;
import cat.minkusoft.parxis.R;

public class EstadistiquesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  @Override public void onPageScrolled(int i, float v, int i2) {
  }

  private StatisticsPagerAdapter adapter;

  /**
   * Set in onCreate; it sends its page changes back to this activity, which updates the title.
   */
  private ViewPager viewPager;

  protected boolean isDrawerEnabled() {
    return false;
  }

  @Override protected boolean isDebugMode() {
    return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.estadistiques_layout);
    // The id comes from the "extraIdBdd" long extra, and -1 is used when the extra is absent.
    adapter = new StatisticsPagerAdapter(this, getIntent().getLongExtra(
        "extraIdBdd", -1));
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // The listener is added before the adapter and before the starting page is chosen, so the jump
    // to page 1 below already reaches onPageSelected.
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(adapter);
    // A missing intent, missing extras or GLOBALS=true keep page 0. Setting the adapter does not
    // report the first page as selected, so its title is set by hand here.
    if (getIntent() == null
        || getIntent().getExtras() == null
        || getIntent().getExtras().getBoolean("GLOBALS", true)) {
      onPageSelected(0);
    } else {
      // Jumping straight to page 1 without animation fires onPageSelected(1), which sets the
      // current-statistics title.
      viewPager.setCurrentItem(1, false);
    }
  }

  /**
   * Page 0 gets the general statistics title; every other index gets the current statistics title.
   * Nothing happens while there is no action bar.
   */
  @Override public void onPageSelected(int i) {
    if (getSupportActionBar() != null) {
      if (i == 0) {
        getSupportActionBar().setTitle(R.string.general_statistics_screen_title);
      } else {
        getSupportActionBar().setTitle(R.string.general_current_statistics_screen_title);
      }
    }
  }

  @Override public void onPageScrollStateChanged(int i) {
  }
}
