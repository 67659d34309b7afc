/*
 * Resolves a thumbnail ImageView and a ProgressBar beneath a FrameLayout root. bind is the only
 * factory, so the caller must already have inflated the layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

public final class ChallengeThumbLoadingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final ProgressBar pbLoading;

  private ChallengeThumbLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgThumb, @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.imgThumb = imgThumb;
    this.pbLoading = pbLoading;
  }

  @NonNull
  public static ChallengeThumbLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // imgThumb is checked before pbLoading, so a view that lacks both reports imgThumb.
    missingId: {
      id = R.id.imgThumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // The root keeps its FrameLayout type in the private field, but with no getRoot it stays
      // inside this object.
      return new ChallengeThumbLoadingBinding((FrameLayout) rootView, imgThumb, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
