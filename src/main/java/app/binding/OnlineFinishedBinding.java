/*
 * Binds the adapter_online_finished layout, a RelativeLayout row with four avatar slots, delete
 * and rematch buttons, champion and date icons, avatar and position containers, a thumbnail
 * section and six text fields. inflate creates the tree and passes it to bind. bind looks up
 * seventeen ids in a fixed order, stops at the first one missing and reports its resource name in
 * a NullPointerException. The thumbnail child is exposed through a nested
 * ChallengeThumbLoadingBinding instead of as a raw view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.parxis.R;

public final class OnlineFinishedBinding {
  /**
   * Set from the view handed to bind, cast to RelativeLayout; it is private and reached only
   * through getRoot.
   */
  private final RelativeLayout rootView;

  public final OnlineAvatarView avatar1;

  public final OnlineAvatarView avatar2;

  public final OnlineAvatarView avatar3;

  public final OnlineAvatarView avatar4;

  public final ImageButton deleteButton;

  public final Button rematchButton;

  public final ImageView championImage;

  public final ImageView dateImage;

  public final LinearLayout avatarsLayout;

  public final LinearLayout positionsLayout;

  /**
   * Built from the lyThumb child by ChallengeThumbLoadingBinding.bind, so callers get a binding
   * object rather than the child view.
   */
  public final ChallengeThumbLoadingBinding thumbLayout;

  public final TextView text2;

  public final TextView text3;

  public final TextView text4;

  public final TextView dateText;

  public final TextView ellipseText;

  public final TextView reasonText;

  private OnlineFinishedBinding(RelativeLayout rootView, OnlineAvatarView avatar1,
      OnlineAvatarView avatar2, OnlineAvatarView avatar3, OnlineAvatarView avatar4,
      ImageButton deleteButton, Button rematchButton, ImageView championImage, ImageView dateImage,
      LinearLayout avatarsLayout, LinearLayout positionsLayout, ChallengeThumbLoadingBinding thumbLayout,
      TextView text2, TextView text3, TextView text4, TextView dateText, TextView ellipseText,
      TextView reasonText) {
    this.rootView = rootView;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.deleteButton = deleteButton;
    this.rematchButton = rematchButton;
    this.championImage = championImage;
    this.dateImage = dateImage;
    this.avatarsLayout = avatarsLayout;
    this.positionsLayout = positionsLayout;
    this.thumbLayout = thumbLayout;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.dateText = dateText;
    this.ellipseText = ellipseText;
    this.reasonText = reasonText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OnlineFinishedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params to the inflater. It receives the view below only when
    // attachToParent is true, and in that case it must be non-null.
    View root = inflater.inflate(R.layout.adapter_online_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineFinishedBinding bind(View rootView) {
    int id;
    // Every lookup stores its id before searching, so a break leaves the failing id in place. For
    // example, if lyPositions is absent, id was last set to R.id.lyPositions, the message names
    // it, and the lookups for lyThumb and the text fields never run.
    missingId: {
      id = R.id.avatar1;
      OnlineAvatarView avatar1 = ViewBindings.findChildViewById(rootView, id);
      if (avatar1 == null) {
        break missingId;
      }

      id = R.id.avatar2;
      OnlineAvatarView avatar2 = ViewBindings.findChildViewById(rootView, id);
      if (avatar2 == null) {
        break missingId;
      }

      id = R.id.avatar3;
      OnlineAvatarView avatar3 = ViewBindings.findChildViewById(rootView, id);
      if (avatar3 == null) {
        break missingId;
      }

      id = R.id.avatar4;
      OnlineAvatarView avatar4 = ViewBindings.findChildViewById(rootView, id);
      if (avatar4 == null) {
        break missingId;
      }

      id = R.id.btDelete;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.btRematch;
      Button rematchButton = ViewBindings.findChildViewById(rootView, id);
      if (rematchButton == null) {
        break missingId;
      }

      id = R.id.imgChamp;
      ImageView championImage = ViewBindings.findChildViewById(rootView, id);
      if (championImage == null) {
        break missingId;
      }

      id = R.id.imgDate;
      ImageView dateImage = ViewBindings.findChildViewById(rootView, id);
      if (dateImage == null) {
        break missingId;
      }

      id = R.id.lyAvatars;
      LinearLayout avatarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarsLayout == null) {
        break missingId;
      }

      id = R.id.lyPositions;
      LinearLayout positionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (positionsLayout == null) {
        break missingId;
      }

      id = R.id.lyThumb;
      // This lookup is stored as layThumb, while the field it feeds is thumbLayout. The null check
      // runs before the nested bind, so a missing lyThumb is reported here under its own id.
      View layThumb = ViewBindings.findChildViewById(rootView, id);
      if (layThumb == null) {
        break missingId;
      }
      ChallengeThumbLoadingBinding binding_layThumb = ChallengeThumbLoadingBinding.bind(layThumb);

      id = R.id.txt2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.txt3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.txt4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.txtEllipse;
      TextView ellipseText = ViewBindings.findChildViewById(rootView, id);
      if (ellipseText == null) {
        break missingId;
      }

      id = R.id.txtReason;
      TextView reasonText = ViewBindings.findChildViewById(rootView, id);
      if (reasonText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all seventeen lookups succeed. A root of
      // another type passes the id checks and then throws a ClassCastException here.
      return new OnlineFinishedBinding((RelativeLayout) rootView, avatar1, avatar2, avatar3, avatar4,
          deleteButton, rematchButton, championImage, dateImage, avatarsLayout, positionsLayout,
          binding_layThumb, text2, text3, text4, dateText, ellipseText, reasonText);
    }
    // Reached only through a break. getResourceName expands the failing id to its package:id/name
    // form, for example ending in id/txtReason, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
