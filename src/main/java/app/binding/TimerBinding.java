/*
 * Binds the eight TextViews of view_timer beneath a LinearLayout root. inflate builds the layout,
 * optionally attaches it, and passes the new root to bind. bind resolves every TextView in field
 * order and throws on the first one that is absent. There is no getRoot, so callers reach the root
 * only through their parent or their own reference.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

public final class TimerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lbHora;

  @NonNull
  public final TextView lbMinut;

  @NonNull
  public final TextView lbSeg;

  @NonNull
  public final TextView txtHora;

  @NonNull
  public final TextView txtMinut;

  @NonNull
  public final TextView txtSegon;

  @NonNull
  public final TextView txtSepHM;

  @NonNull
  public final TextView txtSepMS;

  /**
   * Every argument has already passed a null check in bind, so all eight TextView fields are
   * present.
   */
  private TimerBinding(@NonNull LinearLayout rootView, @NonNull TextView lbHora,
      @NonNull TextView lbMinut, @NonNull TextView lbSeg, @NonNull TextView txtHora,
      @NonNull TextView txtMinut, @NonNull TextView txtSegon, @NonNull TextView txtSepHM,
      @NonNull TextView txtSepMS) {
    this.rootView = rootView;
    this.lbHora = lbHora;
    this.lbMinut = lbMinut;
    this.lbSeg = lbSeg;
    this.txtHora = txtHora;
    this.txtMinut = txtMinut;
    this.txtSegon = txtSegon;
    this.txtSepHM = txtSepHM;
    this.txtSepMS = txtSepMS;
  }

  @NonNull
  public static TimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent false the new root is attached nowhere, and since the binding has no
    // getRoot, only its child fields give access to it.
    View root = inflater.inflate(R.layout.view_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lbHora;
      TextView lbHora = ViewBindings.findChildViewById(rootView, id);
      if (lbHora == null) {
        break missingId;
      }

      id = R.id.lbMinut;
      TextView lbMinut = ViewBindings.findChildViewById(rootView, id);
      if (lbMinut == null) {
        break missingId;
      }

      id = R.id.lbSeg;
      TextView lbSeg = ViewBindings.findChildViewById(rootView, id);
      if (lbSeg == null) {
        break missingId;
      }

      // From here on, the resource ids use underscores while the fields use camel case:
      // R.id.txt_hora fills txtHora, and an absent view is reported by its underscore name.
      id = R.id.txt_hora;
      TextView txtHora = ViewBindings.findChildViewById(rootView, id);
      if (txtHora == null) {
        break missingId;
      }

      id = R.id.txt_minut;
      TextView txtMinut = ViewBindings.findChildViewById(rootView, id);
      if (txtMinut == null) {
        break missingId;
      }

      id = R.id.txt_segon;
      TextView txtSegon = ViewBindings.findChildViewById(rootView, id);
      if (txtSegon == null) {
        break missingId;
      }

      // Both separator lookups are also required; a layout that lacks txt_sep_m_s still fails
      // after the seven earlier views have been found.
      id = R.id.txt_sep_h_m;
      TextView txtSepHM = ViewBindings.findChildViewById(rootView, id);
      if (txtSepHM == null) {
        break missingId;
      }

      id = R.id.txt_sep_m_s;
      TextView txtSepMS = ViewBindings.findChildViewById(rootView, id);
      if (txtSepMS == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException even when all eight views
      // exist.
      return new TimerBinding((LinearLayout) rootView, lbHora, lbMinut, lbSeg, txtHora, txtMinut,
          txtSegon, txtSepHM, txtSepMS);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
