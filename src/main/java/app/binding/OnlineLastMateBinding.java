/*
 * Binds the adapter_online_last_mate layout, a LinearLayout row with an avatar and
 * CustomFontTextView fields for a date and a name. inflate creates the tree and passes it to bind.
 * bind requires avatar, txtDate and txtName in that order and throws a NullPointerException naming
 * the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.parxis.R;

public final class OnlineLastMateBinding {
  private final LinearLayout rootView;

  public final OnlineAvatarView avatar;

  public final CustomFontTextView dateText;

  public final CustomFontTextView nameText;

  private OnlineLastMateBinding(LinearLayout rootView, OnlineAvatarView avatar,
      CustomFontTextView dateText, CustomFontTextView nameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.dateText = dateText;
    this.nameText = nameText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OnlineLastMateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only. The view is added to parent below just when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_online_last_mate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineLastMateBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress, so after a break it holds the failing id; if txtDate is
    // missing, the message names txtDate and txtName is never searched.
    missingId: {
      id = R.id.avatar;
      OnlineAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.txtDate;
      CustomFontTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.txtName;
      CustomFontTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new OnlineLastMateBinding((LinearLayout) rootView, avatar, dateText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
