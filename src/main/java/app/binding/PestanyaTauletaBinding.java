/*
 * Binds six views from view_pestanya_tauleta: a FrameLayout, three ImageButtons, an
 * EstadistiquesIcon and a MissatgesView. inflate attaches the layout's contents to the supplied
 * parent and then binds that parent, so the parent serves as the root. bind can be used alone on a
 * parent that already holds the views. Lookups follow field order, and the first missing view
 * aborts with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.MissatgesView;
import cat.minkusoft.jocstauler.android.vista.estadistiques.EstadistiquesIcon;
import cat.minkusoft.parxis.R;

public final class PestanyaTauletaBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout adViewLayout;

  @NonNull
  public final ImageButton btHelp;

  @NonNull
  public final ImageButton btSettings;

  @NonNull
  public final ImageButton btUndo;

  @NonNull
  public final EstadistiquesIcon estIconTablet;

  @NonNull
  public final MissatgesView missatgesView;

  /**
   * Private; reached only from bind once all six views have been found, so no field can be null.
   */
  private PestanyaTauletaBinding(@NonNull View rootView, @NonNull FrameLayout adViewLayout,
      @NonNull ImageButton btHelp, @NonNull ImageButton btSettings, @NonNull ImageButton btUndo,
      @NonNull EstadistiquesIcon estIconTablet, @NonNull MissatgesView missatgesView) {
    this.rootView = rootView;
    this.adViewLayout = adViewLayout;
    this.btHelp = btHelp;
    this.btSettings = btSettings;
    this.btUndo = btUndo;
    this.estIconTablet = estIconTablet;
    this.missatgesView = missatgesView;
  }

  @NonNull
  public static PestanyaTauletaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because parent is both the inflation target and the root that bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is discarded since, with parent as the root, it would be the parent itself.
    inflater.inflate(R.layout.view_pestanya_tauleta, parent);
    return bind(parent);
  }

  @NonNull
  public static PestanyaTauletaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, if btSettings is absent, adViewLayout and btHelp are found, id becomes
    // R.id.btSettings, and the break skips the remaining three lookups.
    missingId: {
      id = R.id.adViewLayout;
      FrameLayout adViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (adViewLayout == null) {
        break missingId;
      }

      id = R.id.btHelp;
      ImageButton btHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHelp == null) {
        break missingId;
      }

      id = R.id.btSettings;
      ImageButton btSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSettings == null) {
        break missingId;
      }

      id = R.id.btUndo;
      ImageButton btUndo = ViewBindings.findChildViewById(rootView, id);
      if (btUndo == null) {
        break missingId;
      }

      id = R.id.estIconTablet;
      EstadistiquesIcon estIconTablet = ViewBindings.findChildViewById(rootView, id);
      if (estIconTablet == null) {
        break missingId;
      }

      id = R.id.missatgesView;
      MissatgesView missatgesView = ViewBindings.findChildViewById(rootView, id);
      if (missatgesView == null) {
        break missingId;
      }

      // No cast is applied, so the root keeps whatever type the parent passed to inflate had.
      return new PestanyaTauletaBinding(rootView, adViewLayout, btHelp, btSettings, btUndo,
          estIconTablet, missatgesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
