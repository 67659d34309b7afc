/*
 * Binds the adapter_online_current layout, a RelativeLayout row with four avatar slots, a resign
 * button, label and time icons, an avatars container, a timer, three text fields and a thumbnail
 * section. inflate creates the tree and passes it to bind. bind checks thirteen ids in a fixed
 * order and stops at the first missing one, naming it in a NullPointerException. The thumbnail
 * child is wrapped by ChallengeThumbLoadingBinding.bind, so thumbLayout exposes that nested
 * binding rather than a plain view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.jocstauler.android.vista.TimerView;
import cat.minkusoft.parxis.R;

public final class OnlineCurrentBinding {
  /**
   * Set from the view handed to bind, cast to RelativeLayout; it is private and reached only
   * through getRoot.
   */
  private final RelativeLayout rootView;

  public final OnlineAvatarView avatar1;

  public final OnlineAvatarView avatar2;

  public final OnlineAvatarView avatar3;

  public final OnlineAvatarView avatar4;

  public final ImageButton resignButton;

  public final ImageView labelImage;

  public final ImageView timeImage;

  public final LinearLayout avatarsLayout;

  /**
   * Built from the lyThumb child by ChallengeThumbLoadingBinding.bind, so it is a binding object,
   * not the child view itself.
   */
  public final ChallengeThumbLoadingBinding thumbLayout;

  public final TimerView timerView;

  public final TextView ellipseText;

  public final TextView timeText;

  public final TextView titleText;

  private OnlineCurrentBinding(RelativeLayout rootView, OnlineAvatarView avatar1,
      OnlineAvatarView avatar2, OnlineAvatarView avatar3, OnlineAvatarView avatar4,
      ImageButton resignButton, ImageView labelImage, ImageView timeImage,
      LinearLayout avatarsLayout, ChallengeThumbLoadingBinding thumbLayout, TimerView timerView,
      TextView ellipseText, TextView timeText, TextView titleText) {
    this.rootView = rootView;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.resignButton = resignButton;
    this.labelImage = labelImage;
    this.timeImage = timeImage;
    this.avatarsLayout = avatarsLayout;
    this.thumbLayout = thumbLayout;
    this.timerView = timerView;
    this.ellipseText = ellipseText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OnlineCurrentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params to the inflater here. It is added to below only when
    // attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.adapter_online_current, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineCurrentBinding bind(View rootView) {
    int id;
    // Each failed lookup jumps to one shared error path after the block. id keeps the last id
    // tried, so if avatar1 to avatar3 are found and avatar4 is not, the message names avatar4 and
    // the later lookups never run.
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

      id = R.id.btResign;
      ImageButton resignButton = ViewBindings.findChildViewById(rootView, id);
      if (resignButton == null) {
        break missingId;
      }

      id = R.id.imgLabel;
      ImageView labelImage = ViewBindings.findChildViewById(rootView, id);
      if (labelImage == null) {
        break missingId;
      }

      id = R.id.imgTime;
      ImageView timeImage = ViewBindings.findChildViewById(rootView, id);
      if (timeImage == null) {
        break missingId;
      }

      id = R.id.lyAvatars;
      LinearLayout avatarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarsLayout == null) {
        break missingId;
      }

      id = R.id.lyThumb;
      // Fetched as a plain View and checked for null before it is passed to
      // ChallengeThumbLoadingBinding.bind, so a missing lyThumb is reported by this method under
      // its own id.
      View thumbLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbLayout == null) {
        break missingId;
      }
      ChallengeThumbLoadingBinding binding_thumbLayout = ChallengeThumbLoadingBinding.bind(thumbLayout);

      id = R.id.timeView;
      TimerView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.txtEllipse;
      TextView ellipseText = ViewBindings.findChildViewById(rootView, id);
      if (ellipseText == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after every lookup succeeds. A root of another
      // type therefore passes all id checks and then fails with a ClassCastException.
      return new OnlineCurrentBinding((RelativeLayout) rootView, avatar1, avatar2, avatar3, avatar4,
          resignButton, labelImage, timeImage, avatarsLayout, binding_thumbLayout, timerView,
          ellipseText, timeText, titleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:id/name form, so the message ends with, for example, id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
