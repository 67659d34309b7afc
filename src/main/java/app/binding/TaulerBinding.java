/*
 * Gives typed access to the tauler_layout views and accepts a layout that lacks most of them.
 * inflate creates the layout, optionally attaches it and calls bind. bind looks up twelve ids
 * beneath the root, leaves ten of them null when absent, and throws only for the two it requires.
 * The root is also exposed as contentView, and every Nullable field needs a null check before use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.MissatgesView;
import cat.minkusoft.jocstauler.android.vista.PestanyaTauletaView;
import cat.minkusoft.jocstauler.android.vista.TaulerView;
import cat.minkusoft.jocstauler.android.vista.estadistiques.EstadistiquesIcon;
import cat.minkusoft.jocstauler.android.vista.estadistiques.EstadistiquesPartidaPage;
import cat.minkusoft.parxis.R;

public final class TaulerBinding {
  @NonNull
  private final View rootView;

  /**
   * These Nullable fields hold views that bind does not insist on; reading one without a null
   * check can fail on layouts that omit it.
   */
  @Nullable
  public final FrameLayout adLayout;

  @Nullable
  public final ImageButton btMenu;

  @Nullable
  public final EstadistiquesIcon estIcon;

  @Nullable
  public final ImageView imgOmbra;

  @Nullable
  public final FrameLayout lyTop;

  @Nullable
  public final MissatgesView missatgesView;

  @Nullable
  public final PestanyaTauletaView pestanyaTauletaView;

  /**
   * One of the two views whose absence makes bind throw, so it is always set.
   */
  @NonNull
  public final ProgressBar pgBar;

  @NonNull
  public final TaulerView taulerView;

  @Nullable
  public final Toolbar toolbar;

  /**
   * The same object as the root returned by getRoot, taken without a lookup.
   */
  @NonNull
  public final View contentView;

  @Nullable
  public final TextView txtTitle;

  @Nullable
  public final EstadistiquesPartidaPage vwStats;

  private TaulerBinding(@NonNull View rootView, @Nullable FrameLayout adLayout,
      @Nullable ImageButton btMenu, @Nullable EstadistiquesIcon estIcon,
      @Nullable ImageView imgOmbra, @Nullable FrameLayout lyTop,
      @Nullable MissatgesView missatgesView, @Nullable PestanyaTauletaView pestanyaTauletaView,
      @NonNull ProgressBar pgBar, @NonNull TaulerView taulerView, @Nullable Toolbar toolbar,
      @NonNull View contentView, @Nullable TextView txtTitle,
      @Nullable EstadistiquesPartidaPage vwStats) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btMenu = btMenu;
    this.estIcon = estIcon;
    this.imgOmbra = imgOmbra;
    this.lyTop = lyTop;
    this.missatgesView = missatgesView;
    this.pestanyaTauletaView = pestanyaTauletaView;
    this.pgBar = pgBar;
    this.taulerView = taulerView;
    this.toolbar = toolbar;
    this.contentView = contentView;
    this.txtTitle = txtTitle;
    this.vwStats = vwStats;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TaulerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets bind receive the layout root itself; attaching happens
    // afterwards only when requested, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.tauler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaulerBinding bind(@NonNull View rootView) {
    // Only pgBar and taulerView are required; the other views may be absent in this layout.
    int id;
    // The optional lookups still assign id, but id is read only after a break, and breaks happen
    // solely at pgBar or taulerView, so the message can name only one of those two.
    missingId: {
      id = R.id.adLayout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btMenu;
      ImageButton btMenu = ViewBindings.findChildViewById(rootView, id);

      id = R.id.estIcon;
      EstadistiquesIcon estIcon = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imgOmbra;
      ImageView imgOmbra = ViewBindings.findChildViewById(rootView, id);

      id = R.id.lyTop;
      FrameLayout lyTop = ViewBindings.findChildViewById(rootView, id);

      id = R.id.missatgesView;
      MissatgesView missatgesView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pestanyaTauletaView;
      PestanyaTauletaView pestanyaTauletaView = ViewBindings.findChildViewById(rootView, id);

      // For example, with pgBar present and taulerView absent, all the optional views above are
      // already resolved, the next check breaks with id equal to R.id.taulerView, and the optional
      // lookups below it never run.
      id = R.id.pgBar;
      ProgressBar pgBar = ViewBindings.findChildViewById(rootView, id);
      if (pgBar == null) {
        break missingId;
      }

      id = R.id.taulerView;
      TaulerView taulerView = ViewBindings.findChildViewById(rootView, id);
      if (taulerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // Taken directly from the root, so it is never null and needs no check.
      View contentView = rootView;

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.vwStats;
      EstadistiquesPartidaPage vwStats = ViewBindings.findChildViewById(rootView, id);

      // rootView is stored uncast, so the root may be any View type.
      return new TaulerBinding(rootView, adLayout, btMenu, estIcon, imgOmbra, lyTop, missatgesView,
          pestanyaTauletaView, pgBar, taulerView, toolbar, contentView, txtTitle, vwStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
