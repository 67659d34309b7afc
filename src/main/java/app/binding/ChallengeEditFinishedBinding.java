/*
 * Binds the adapter_challenge_edit_finished layout, exposing its two buttons, its thumbnail and
 * three TextViews for the id and the two dates. inflate creates the layout without attaching it,
 * adds it to the parent only on request, and then delegates to bind. bind resolves the six
 * required children in field order and throws on the first one that is absent.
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

public final class ChallengeEditFinishedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btDelete;

  @NonNull
  public final Button btDuplicate;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView txtEndDate;

  @NonNull
  public final TextView txtId;

  @NonNull
  public final TextView txtPublishDate;

  /**
   * The fields are final and assigned once, so a binding never switches to other views; binding a
   * different root means calling bind again.
   */
  private ChallengeEditFinishedBinding(@NonNull LinearLayout rootView, @NonNull Button btDelete,
      @NonNull Button btDuplicate, @NonNull ImageView imgThumb, @NonNull TextView txtEndDate,
      @NonNull TextView txtId, @NonNull TextView txtPublishDate) {
    this.rootView = rootView;
    this.btDelete = btDelete;
    this.btDuplicate = btDuplicate;
    this.imgThumb = imgThumb;
    this.txtEndDate = txtEndDate;
    this.txtId = txtId;
    this.txtPublishDate = txtPublishDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeEditFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that bind receives the inflated row itself rather than the
    // parent, which is what inflate would return if it attached.
    View root = inflater.inflate(R.layout.adapter_challenge_edit_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeEditFinishedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If both txtEndDate and txtPublishDate were missing, the break at txtEndDate fires first, so
    // only that name reaches the exception message.
    missingId: {
      id = R.id.btDelete;
      Button btDelete = ViewBindings.findChildViewById(rootView, id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.btDuplicate;
      Button btDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btDuplicate == null) {
        break missingId;
      }

      id = R.id.imgThumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.txtEndDate;
      TextView txtEndDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEndDate == null) {
        break missingId;
      }

      id = R.id.txtId;
      TextView txtId = ViewBindings.findChildViewById(rootView, id);
      if (txtId == null) {
        break missingId;
      }

      id = R.id.txtPublishDate;
      TextView txtPublishDate = ViewBindings.findChildViewById(rootView, id);
      if (txtPublishDate == null) {
        break missingId;
      }

      return new ChallengeEditFinishedBinding((LinearLayout) rootView, btDelete, btDuplicate,
          imgThumb, txtEndDate, txtId, txtPublishDate);
    }
    // An unchecked NullPointerException is thrown, so callers need no try block and a layout
    // mismatch surfaces as a crash that names the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
