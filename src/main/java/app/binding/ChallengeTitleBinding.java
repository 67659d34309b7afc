/*
 * Binds a layout whose root is itself the title text view, so there are no child lookups: bind
 * casts the root once and stores it in both fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.parxis.R;

public final class ChallengeTitleBinding {
  @NonNull
  private final CustomFontTextView rootView;

  @NonNull
  public final CustomFontTextView titleView;

  private ChallengeTitleBinding(@NonNull CustomFontTextView rootView,
      @NonNull CustomFontTextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @NonNull
  public CustomFontTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_challenge_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeTitleBinding bind(@NonNull View rootView) {
    // Needed because the cast alone accepts null and would store it in both NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up referencing the same CustomFontTextView, so changes made through
    // titleView also affect what getRoot returns.
    CustomFontTextView titleView = (CustomFontTextView) rootView;

    return new ChallengeTitleBinding((CustomFontTextView) rootView, titleView);
  }
}
