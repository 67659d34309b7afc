/*
 * Holds typed references to the avatar, send icon and name text inside one inflated
 * adapter_online_common_mate row, whose root is a LinearLayout. inflate builds the view tree and
 * hands it to bind. bind looks up each required child by id and throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.parxis.R;

public final class OnlineCommonMateBinding {
  private final LinearLayout rootView;

  public final OnlineAvatarView avatar;

  public final ImageView sendImage;

  public final CustomFontTextView nameText;

  private OnlineCommonMateBinding(LinearLayout rootView, OnlineAvatarView avatar, ImageView sendImage,
      CustomFontTextView nameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.sendImage = sendImage;
    this.nameText = nameText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OnlineCommonMateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without adding the view. Adding happens below only when asked, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.adapter_online_common_mate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineCommonMateBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed; a
    // row that lacks imgSend ends here with id == R.id.imgSend.
    missingId: {
      id = R.id.avatar;
      OnlineAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.imgSend;
      ImageView sendImage = ViewBindings.findChildViewById(rootView, id);
      if (sendImage == null) {
        break missingId;
      }

      id = R.id.txtName;
      CustomFontTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new OnlineCommonMateBinding((LinearLayout) rootView, avatar, sendImage, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
