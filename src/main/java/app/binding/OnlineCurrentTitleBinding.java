/*
 * Wraps the adapter_online_current_title layout, whose root is itself a CustomFontTextView, so
 * bind does no child lookups and only casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.parxis.R;

public final class OnlineCurrentTitleBinding {
  private final CustomFontTextView rootView;

  /**
   * Refers to the same object as rootView, because bind casts rootView once for each field.
   */
  public final CustomFontTextView textView;

  private OnlineCurrentTitleBinding(CustomFontTextView rootView, CustomFontTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public CustomFontTextView getRoot() {
    return rootView;
  }

  public static OnlineCurrentTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_online_current_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineCurrentTitleBinding bind(View rootView) {
    // A null root fails at once with a message naming the parameter. A root of any other type
    // fails on the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomFontTextView textView = (CustomFontTextView) rootView;

    return new OnlineCurrentTitleBinding((CustomFontTextView) rootView, textView);
  }
}
