/*
 * Binds the online menu's account, alert, check and new buttons, the toolbar, the pending text and
 * the title, plus three optional views. inflate builds the tree, optionally attaches it and calls
 * bind. bind checks required IDs in declaration order and throws through missingId at the first
 * absent one, storing null for the optional background, layout and buttons. The root is cast to
 * LinearLayout once all checks pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontButton;
import cat.minkusoft.parxis.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View Binding for fragment_online_menu.xml
 */
public final class OnlineMenuBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomFontButton accountButton;
    @NonNull
    public final ImageButton alertButton;
    @NonNull
    public final CustomFontButton checkButton;
    @NonNull
    public final CustomFontButton newButton;
    /**
     * The three Nullable fields come from unchecked lookups, so callers must test them for null.
     */
    @Nullable
    public final SimpleDraweeView background;
    /**
     * Holds the view with ID linearLayout but is typed ConstraintLayout. A view of another class
     * at that ID raises ClassCastException in bind rather than yielding null.
     */
    @Nullable
    public final ConstraintLayout layout;
    @Nullable
    public final ScrollView buttons;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView pendingText;
    @NonNull
    public final TextView title;

    private OnlineMenuBinding(@NonNull LinearLayout rootView,
            @NonNull CustomFontButton accountButton,
            @NonNull ImageButton alertButton,
            @NonNull CustomFontButton checkButton,
            @NonNull CustomFontButton newButton,
            @Nullable SimpleDraweeView background,
            @Nullable ConstraintLayout layout,
            @Nullable ScrollView buttons,
            @NonNull Toolbar toolbar,
            @NonNull TextView pendingText,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.accountButton = accountButton;
        this.alertButton = alertButton;
        this.checkButton = checkButton;
        this.newButton = newButton;
        this.background = background;
        this.layout = layout;
        this.buttons = buttons;
        this.toolbar = toolbar;
        this.pendingText = pendingText;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent resolves layout params; attachment, if any, is done by addView below,
        // and a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.fragment_online_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineMenuBinding bind(@NonNull View rootView) {
        // id is updated on each required lookup so missingId reports the correct resource name.
        int id;
        CustomFontButton accountButton = ViewBindings.findChildViewById(rootView, id = R.id.btAccount);
        if (accountButton == null) throw missingId(rootView, id);
        
        ImageButton alertButton = ViewBindings.findChildViewById(rootView, id = R.id.btAlert);
        if (alertButton == null) throw missingId(rootView, id);
        
        CustomFontButton checkButton = ViewBindings.findChildViewById(rootView, id = R.id.btCheck);
        if (checkButton == null) throw missingId(rootView, id);
        
        CustomFontButton newButton = ViewBindings.findChildViewById(rootView, id = R.id.btNew);
        if (newButton == null) throw missingId(rootView, id);
        
        // Optional lookups do not set id, since their absence never produces an error.
        SimpleDraweeView background = ViewBindings.findChildViewById(rootView, R.id.imgBg); // May be null
        
        ConstraintLayout layout = ViewBindings.findChildViewById(rootView, R.id.linearLayout); // May be null
        
        ScrollView buttons = ViewBindings.findChildViewById(rootView, R.id.scButtons); // May be null
        
        // Required after the optional views; a missing toolbar still aborts binding even if all
        // optional views were found.
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) throw missingId(rootView, id);
        
        TextView pendingText = ViewBindings.findChildViewById(rootView, id = R.id.txtOnlinePending);
        if (pendingText == null) throw missingId(rootView, id);
        
        TextView title = ViewBindings.findChildViewById(rootView, id = R.id.txtTitle);
        if (title == null) throw missingId(rootView, id);
        
        // Argument order must match the constructor, because several parameters share a type, such
        // as the four CustomFontButton and TextView slots.
        return new OnlineMenuBinding((LinearLayout) rootView, accountButton, alertButton, 
                checkButton, newButton, background, layout, buttons, toolbar, pendingText, title);
    }

    /**
     * Returns rather than throws, so callers write throw missingId(...) and the compiler knows the
     * branch ends.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
