/*
 * Holds typed references to the chart screen's child views so that callers don't have to look each
 * one up by id. The only entry point is bind. It takes a root that has already been inflated and
 * finds nine required children beneath it. It then either returns an immutable holder or throws,
 * naming the first id that is absent. There is no inflate or getRoot here, so the root must be
 * inflated elsewhere and the caller keeps its own reference to it; the private rootView field is
 * stored but never read in this class.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.challenge.ChallengeBarsChart;
import cat.minkusoft.jocstauler.android.challenge.ChallengeDonutChart;
import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.TimerView;
import cat.minkusoft.parxis.R;

public final class ChallengeChartsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChallengeBarsChart chartBars;

  @NonNull
  public final ChallengeDonutChart chartDonut;

  @NonNull
  public final ImageView imgPlayed;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final LinearLayout lyCharts;

  @NonNull
  public final LinearLayout lyTime;

  @NonNull
  public final CustomFontTextView txtInfo;

  @NonNull
  public final CustomFontTextView txtNew;

  @NonNull
  public final TimerView vwTimer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ChallengeChartsBinding(@NonNull LinearLayout rootView,
      @NonNull ChallengeBarsChart chartBars, @NonNull ChallengeDonutChart chartDonut,
      @NonNull ImageView imgPlayed, @NonNull ImageView imgThumb, @NonNull LinearLayout lyCharts,
      @NonNull LinearLayout lyTime, @NonNull CustomFontTextView txtInfo,
      @NonNull CustomFontTextView txtNew, @NonNull TimerView vwTimer) {
    this.rootView = rootView;
    this.chartBars = chartBars;
    this.chartDonut = chartDonut;
    this.imgPlayed = imgPlayed;
    this.imgThumb = imgThumb;
    this.lyCharts = lyCharts;
    this.lyTime = lyTime;
    this.txtInfo = txtInfo;
    this.txtNew = txtNew;
    this.vwTimer = vwTimer;
  }

  @NonNull
  public static ChallengeChartsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so when several views are missing only the earliest is reported:
    // with chartDonut and vwTimer both absent, the block exits at chartDonut and the message names
    // that id.
    missingId: {
      id = R.id.chartBars;
      ChallengeBarsChart chartBars = ViewBindings.findChildViewById(rootView, id);
      if (chartBars == null) {
        break missingId;
      }

      id = R.id.chartDonut;
      ChallengeDonutChart chartDonut = ViewBindings.findChildViewById(rootView, id);
      if (chartDonut == null) {
        break missingId;
      }

      id = R.id.imgPlayed;
      ImageView imgPlayed = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayed == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.lyCharts;
      LinearLayout lyCharts = ViewBindings.findChildViewById(rootView, id);
      if (lyCharts == null) {
        break missingId;
      }

      id = R.id.lyTime;
      LinearLayout lyTime = ViewBindings.findChildViewById(rootView, id);
      if (lyTime == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      CustomFontTextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txtNew;
      CustomFontTextView txtNew = ViewBindings.findChildViewById(rootView, id);
      if (txtNew == null) {
        break missingId;
      }

      id = R.id.vwTimer;
      TimerView vwTimer = ViewBindings.findChildViewById(rootView, id);
      if (vwTimer == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails here with
      // ClassCastException even though every child was found.
      return new ChallengeChartsBinding((LinearLayout) rootView, chartBars, chartDonut, imgPlayed,
          imgThumb, lyCharts, lyTime, txtInfo, txtNew, vwTimer);
    }
    // Reached only through a break, so id holds the missing view's id; getResourceName turns it
    // into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
