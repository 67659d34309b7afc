/*
 * Wraps the adapter_challenge_loading layout, which needs no child references, so the binding
 * carries only its FrameLayout root for callers that need a typed view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.minkusoft.parxis.R;

public final class ChallengeLoadingBinding {
  @NonNull
  private final FrameLayout rootView;

  private ChallengeLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_challenge_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeLoadingBinding bind(@NonNull View rootView) {
    // This explicit check is needed because no child lookup touches rootView before the cast, and
    // casting null succeeds, so without it a null root would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ChallengeLoadingBinding((FrameLayout) rootView);
  }
}
