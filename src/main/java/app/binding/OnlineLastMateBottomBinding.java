/*
 * Wraps the adapter_online_last_mate_bottom layout, exposing only its FrameLayout root; bind does
 * no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cat.minkusoft.parxis.R;

public final class OnlineLastMateBottomBinding {
  private final FrameLayout rootView;

  private OnlineLastMateBottomBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static OnlineLastMateBottomBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_online_last_mate_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineLastMateBottomBinding bind(View rootView) {
    // A null root fails here with a message naming the parameter. Any non-null root that is not a
    // FrameLayout fails on the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OnlineLastMateBottomBinding((FrameLayout) rootView);
  }
}
