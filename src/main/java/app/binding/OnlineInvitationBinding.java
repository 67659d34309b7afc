/*
 * Binds the adapter_online_invitation layout, a FrameLayout holding four avatar slots plus an
 * inviter avatar, a dimmed backdrop, accept and refuse buttons, label and time icons, an avatars
 * container, a timer, a thumbnail section and text fields for the inviter, the message, the time
 * and the title. inflate creates the tree and passes it to bind. bind looks up eighteen ids in a
 * fixed order and throws a NullPointerException naming the first one missing. The thumbnail child
 * is exposed as a nested ChallengeThumbLoadingBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.jocstauler.android.vista.TimerView;
import cat.minkusoft.parxis.R;

public final class OnlineInvitationBinding {
  /**
   * Unlike the RelativeLayout roots of the current and finished rows, this root is cast to
   * FrameLayout, so the layout's root must be one.
   */
  private final FrameLayout rootView;

  public final OnlineAvatarView avatar1;

  public final OnlineAvatarView avatar2;

  public final OnlineAvatarView avatar3;

  public final OnlineAvatarView avatar4;

  /**
   * Bound from the avatarInv id, which keeps it apart from the four slot avatars found under
   * avatar1 to avatar4.
   */
  public final OnlineAvatarView inviterAvatar;

  /**
   * Bound from the backDimmed id and typed as RelativeLayout.
   */
  public final RelativeLayout backdrop;

  public final Button acceptButton;

  public final Button refuseButton;

  public final ImageView labelImage;

  public final ImageView timeImage;

  public final LinearLayout avatarsLayout;

  /**
   * Built from the lyThumb child by ChallengeThumbLoadingBinding.bind, so it holds a binding
   * object rather than the child view.
   */
  public final ChallengeThumbLoadingBinding thumbLayout;

  public final TimerView timerView;

  public final TextView ellipseText;

  /**
   * Bound from txtInv; inviteMessageText below comes from txtInvMsg.
   */
  public final TextView inviterText;

  public final TextView inviteMessageText;

  public final TextView timeText;

  public final TextView titleText;

  private OnlineInvitationBinding(FrameLayout rootView, OnlineAvatarView avatar1,
      OnlineAvatarView avatar2, OnlineAvatarView avatar3, OnlineAvatarView avatar4,
      OnlineAvatarView inviterAvatar, RelativeLayout backdrop, Button acceptButton,
      Button refuseButton, ImageView labelImage, ImageView timeImage,
      LinearLayout avatarsLayout, ChallengeThumbLoadingBinding thumbLayout, TimerView timerView,
      TextView ellipseText, TextView inviterText, TextView inviteMessageText, TextView timeText,
      TextView titleText) {
    this.rootView = rootView;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.inviterAvatar = inviterAvatar;
    this.backdrop = backdrop;
    this.acceptButton = acceptButton;
    this.refuseButton = refuseButton;
    this.labelImage = labelImage;
    this.timeImage = timeImage;
    this.avatarsLayout = avatarsLayout;
    this.thumbLayout = thumbLayout;
    this.timerView = timerView;
    this.ellipseText = ellipseText;
    this.inviterText = inviterText;
    this.inviteMessageText = inviteMessageText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static OnlineInvitationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params to the inflater. It receives the view below only when
    // attachToParent is true, so parent must be non-null then.
    View root = inflater.inflate(R.layout.adapter_online_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineInvitationBinding bind(View rootView) {
    int id;
    // id is overwritten before each lookup and read only after a break, so it always names the
    // view that was missing. For example, if btRefuse is absent, the lookups through btAccept
    // succeed, id is R.id.btRefuse, and imgLabel onward are never searched.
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

      // Field names differ from ids from here on: avatarInv becomes inviterAvatar, backDimmed
      // becomes backdrop, txtInv becomes inviterText and txtInvMsg becomes inviteMessageText.
      // Search by id when matching against the layout.
      id = R.id.avatarInv;
      OnlineAvatarView inviterAvatar = ViewBindings.findChildViewById(rootView, id);
      if (inviterAvatar == null) {
        break missingId;
      }

      id = R.id.backDimmed;
      RelativeLayout backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.btAccept;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.btRefuse;
      Button refuseButton = ViewBindings.findChildViewById(rootView, id);
      if (refuseButton == null) {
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
      // Checked for null before ChallengeThumbLoadingBinding.bind runs, so a missing lyThumb is
      // reported by this method under its own id.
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

      id = R.id.txtInv;
      TextView inviterText = ViewBindings.findChildViewById(rootView, id);
      if (inviterText == null) {
        break missingId;
      }

      id = R.id.txtInvMsg;
      TextView inviteMessageText = ViewBindings.findChildViewById(rootView, id);
      if (inviteMessageText == null) {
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

      // The FrameLayout cast runs only after all eighteen lookups succeed. A root of another type
      // passes every id check and then fails here with a ClassCastException.
      return new OnlineInvitationBinding((FrameLayout) rootView, avatar1, avatar2, avatar3, avatar4,
          inviterAvatar, backdrop, acceptButton, refuseButton, labelImage, timeImage, avatarsLayout,
          binding_thumbLayout, timerView, ellipseText, inviterText, inviteMessageText, timeText,
          titleText);
    }
    // Only a break reaches this line. getResourceName gives the failing id's full name, for
    // example ending in id/txtInvMsg, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
