/*
 * Looks up the start button and the btTimeLimit Spinner in a view that has already been inflated
 * and returns them as a holder. There is no inflate or getRoot, so the caller supplies and keeps
 * the root, and bind fails on the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontButton;
import cat.minkusoft.parxis.R;

public final class ChallengeStartBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomFontButton btStart;

  @NonNull
  public final Spinner btTimeLimit;

  /**
   * The root is stored but never read back by this class, since there is no getRoot.
   */
  private ChallengeStartBinding(@NonNull LinearLayout rootView, @NonNull CustomFontButton btStart,
      @NonNull Spinner btTimeLimit) {
    this.rootView = rootView;
    this.btStart = btStart;
    this.btTimeLimit = btTimeLimit;
  }

  @NonNull
  public static ChallengeStartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btStart;
      CustomFontButton btStart = ViewBindings.findChildViewById(rootView, id);
      if (btStart == null) {
        break missingId;
      }

      id = R.id.btTimeLimit;
      Spinner btTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (btTimeLimit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new ChallengeStartBinding((LinearLayout) rootView, btStart, btTimeLimit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
