/*
 * Binds the adapter_challenge_playable layout, exposing a PageIndicatorView and a
 * ViewPagerHeightWrapContent pager beneath a LinearLayout root. inflate builds the layout and
 * passes it to bind. bind requires both children and keeps them in final fields of one holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.ViewPagerHeightWrapContent;
import cat.minkusoft.parxis.R;

import com.rd.PageIndicatorView;

public final class ChallengePlayableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final ViewPagerHeightWrapContent vwPager;

  private ChallengePlayableBinding(@NonNull LinearLayout rootView,
      @NonNull PageIndicatorView pageIndicatorView,
      @NonNull ViewPagerHeightWrapContent vwPager) {
    this.rootView = rootView;
    this.pageIndicatorView = pageIndicatorView;
    this.vwPager = vwPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengePlayableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent so that its layout parameters are resolved, then
    // attached only on request; a null parent is accepted as long as attachToParent is false.
    View root = inflater.inflate(R.layout.adapter_challenge_playable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengePlayableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With only two required views, the message can name only pageIndicatorView or vwPager; the
    // indicator is checked first, so it is the one reported when both are missing.
    missingId: {
      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.vwPager;
      ViewPagerHeightWrapContent vwPager = ViewBindings.findChildViewById(rootView, id);
      if (vwPager == null) {
        break missingId;
      }

      return new ChallengePlayableBinding((LinearLayout) rootView, pageIndicatorView, vwPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
