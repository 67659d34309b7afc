/*
 * Binds the view_onlineavatar views by inflating that layout directly into a parent supplied by
 * the caller, rather than into a separate root. Because inflate attaches to the parent and then
 * calls bind with it, the parent becomes the binding's root and the three children are searched
 * for beneath it. bind can also be called on any view that already holds those children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class OnlineAvatarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SimpleDraweeView imgAvatar;

  @NonNull
  public final ImageView imgPlaceHolder;

  @NonNull
  public final ImageView selectedAvatar;

  private OnlineAvatarBinding(@NonNull View rootView, @NonNull SimpleDraweeView imgAvatar,
      @NonNull ImageView imgPlaceHolder, @NonNull ImageView selectedAvatar) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.imgPlaceHolder = imgPlaceHolder;
    this.selectedAvatar = selectedAvatar;
  }

  @NonNull
  public static OnlineAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because this form of inflate always attaches; a null parent would leave nothing to
    // bind to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the layout's views to parent, which
    // is why bind then receives parent rather than the return value.
    inflater.inflate(R.layout.view_onlineavatar, parent);
    return bind(parent);
  }

  @NonNull
  public static OnlineAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgAvatar;
      SimpleDraweeView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgPlaceHolder;
      ImageView imgPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (imgPlaceHolder == null) {
        break missingId;
      }

      id = R.id.selectedAvatar;
      ImageView selectedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatar == null) {
        break missingId;
      }

      // rootView is passed as a plain View without a cast, so any container type works.
      return new OnlineAvatarBinding(rootView, imgAvatar, imgPlaceHolder, selectedAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
