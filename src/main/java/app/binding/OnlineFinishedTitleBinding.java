/*
 * Binds the adapter_online_finished_title layout, a LinearLayout with one CustomFontTextView for
 * the title. inflate creates the tree and passes it to bind. bind requires txtTitle and throws a
 * NullPointerException naming it when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.parxis.R;

public final class OnlineFinishedTitleBinding {
  private final LinearLayout rootView;

  public final CustomFontTextView titleText;

  private OnlineFinishedTitleBinding(LinearLayout rootView, CustomFontTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OnlineFinishedTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent provides layout params only. It is added to below just when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_online_finished_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineFinishedTitleBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.txtTitle;
      CustomFontTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast runs after the lookup succeeds, so a root that is not a LinearLayout still finds
      // txtTitle and then fails with a ClassCastException.
      return new OnlineFinishedTitleBinding((LinearLayout) rootView, titleText);
    }
    // Only the break reaches this line, so id is R.id.txtTitle; its full resource name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
