/*
 * Gives typed access to the adapter_challenge_edit row's six buttons, thumbnail and id text.
 * inflate builds the layout and hands the new root to bind. bind finds eight required children
 * beneath it and returns an immutable holder whose getRoot yields the LinearLayout root. Callers
 * can also call bind directly on a view inflated elsewhere, with the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

public final class ChallengeEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btDelete;

  @NonNull
  public final Button btDuplicateFuture;

  @NonNull
  public final Button btEndDate;

  @NonNull
  public final Button btExport;

  @NonNull
  public final Button btPublishDate;

  @NonNull
  public final Button btTry;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView txtId;

  /**
   * Only bind calls this, after confirming that every child is present, which is what allows all
   * fields to be marked NonNull.
   */
  private ChallengeEditBinding(@NonNull LinearLayout rootView, @NonNull Button btDelete,
      @NonNull Button btDuplicateFuture, @NonNull Button btEndDate, @NonNull Button btExport,
      @NonNull Button btPublishDate, @NonNull Button btTry, @NonNull ImageView imgThumb,
      @NonNull TextView txtId) {
    this.rootView = rootView;
    this.btDelete = btDelete;
    this.btDuplicateFuture = btDuplicateFuture;
    this.btEndDate = btEndDate;
    this.btExport = btExport;
    this.btPublishDate = btPublishDate;
    this.btTry = btTry;
    this.imgThumb = imgThumb;
    this.txtId = txtId;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attachToRoot false lets the parent supply layout parameters
    // for the root without adding it yet; whether it is added then depends on attachToParent
    // alone.
    View root = inflater.inflate(R.layout.adapter_challenge_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup overwrites id before its null check, so at a break id always holds the view just
    // searched; for example, a missing btExport leaves id equal to R.id.btExport even though
    // btDelete, btDuplicateFuture and btEndDate were found.
    missingId: {
      id = R.id.btDelete;
      Button btDelete = ViewBindings.findChildViewById(rootView, id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.btDuplicateFuture;
      Button btDuplicateFuture = ViewBindings.findChildViewById(rootView, id);
      if (btDuplicateFuture == null) {
        break missingId;
      }

      id = R.id.btEndDate;
      Button btEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btEndDate == null) {
        break missingId;
      }

      id = R.id.btExport;
      Button btExport = ViewBindings.findChildViewById(rootView, id);
      if (btExport == null) {
        break missingId;
      }

      id = R.id.btPublishDate;
      Button btPublishDate = ViewBindings.findChildViewById(rootView, id);
      if (btPublishDate == null) {
        break missingId;
      }

      id = R.id.btTry;
      Button btTry = ViewBindings.findChildViewById(rootView, id);
      if (btTry == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.txtId;
      TextView txtId = ViewBindings.findChildViewById(rootView, id);
      if (txtId == null) {
        break missingId;
      }

      // Casting to LinearLayout matches the type that getRoot returns; a root of another type
      // throws ClassCastException.
      return new ChallengeEditBinding((LinearLayout) rootView, btDelete, btDuplicateFuture,
          btEndDate, btExport, btPublishDate, btTry, imgThumb, txtId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
