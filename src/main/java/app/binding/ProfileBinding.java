/*
 * Binds the profile screen: avatar, account and password buttons, delete and logout controls,
 * progress bar, explanation texts, name, and two separator views. inflate builds the tree without
 * attaching it, optionally adds it to the parent and calls bind. bind looks up all fourteen
 * children with a required check each, so every field in a returned binding is non-null. The first
 * missing ID throws through missingId, and the root is cast to LinearLayout last.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.parxis.R;

/**
 * View Binding for fragment_profile.xml
 */
public final class ProfileBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OnlineAvatarView avatar;
    @NonNull
    public final ImageButton changeAvatarButton;
    @NonNull
    public final Button changePasswordButton;
    @NonNull
    public final Button createAccountButton;
    /**
     * deleteButton and logoutButton are typed CustomFontTextView, so the views at btDelete and
     * btLogout must be that class or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final CustomFontTextView deleteButton;
    @NonNull
    public final CustomFontTextView logoutButton;
    @NonNull
    public final ProgressBar progress;
    /**
     * Filled from the ID relativeLayout while typed ConstraintLayout. The lookup's implicit cast
     * requires a ConstraintLayout there.
     */
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CustomFontTextView explanation;
    @NonNull
    public final CustomFontTextView explanationBold;
    @NonNull
    public final TextView nameText;
    /**
     * divider and deleteSeparator are plain View, so any view class at their IDs satisfies bind.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final View deleteSeparator;

    private ProfileBinding(@NonNull LinearLayout rootView,
            @NonNull OnlineAvatarView avatar,
            @NonNull ImageButton changeAvatarButton,
            @NonNull Button changePasswordButton,
            @NonNull Button createAccountButton,
            @NonNull CustomFontTextView deleteButton,
            @NonNull CustomFontTextView logoutButton,
            @NonNull ProgressBar progress,
            @NonNull ConstraintLayout layout,
            @NonNull Toolbar toolbar,
            @NonNull CustomFontTextView explanation,
            @NonNull CustomFontTextView explanationBold,
            @NonNull TextView nameText,
            @NonNull View divider,
            @NonNull View deleteSeparator) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.changeAvatarButton = changeAvatarButton;
        this.changePasswordButton = changePasswordButton;
        this.createAccountButton = createAccountButton;
        this.deleteButton = deleteButton;
        this.logoutButton = logoutButton;
        this.progress = progress;
        this.layout = layout;
        this.toolbar = toolbar;
        this.explanation = explanation;
        this.explanationBold = explanationBold;
        this.nameText = nameText;
        this.divider = divider;
        this.deleteSeparator = deleteSeparator;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes layout params here; the attachToParent flag controls attachment
        // below.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            // attachToParent set to true with a null parent fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileBinding bind(@NonNull View rootView) {
        // id is assigned inside every lookup so missingId can name whichever resource was absent.
        int id;
        // Lookups run in declaration order and stop at the first null, so later views are not
        // searched once one fails.
        OnlineAvatarView avatar = ViewBindings.findChildViewById(rootView, id = R.id.avatar);
        if (avatar == null) throw missingId(rootView, id);
        
        ImageButton changeAvatarButton = ViewBindings.findChildViewById(rootView, id = R.id.btChangeAvatar);
        if (changeAvatarButton == null) throw missingId(rootView, id);
        
        Button changePasswordButton = ViewBindings.findChildViewById(rootView, id = R.id.btChangePwd);
        if (changePasswordButton == null) throw missingId(rootView, id);
        
        Button createAccountButton = ViewBindings.findChildViewById(rootView, id = R.id.btCreateAccount);
        if (createAccountButton == null) throw missingId(rootView, id);
        
        CustomFontTextView deleteButton = ViewBindings.findChildViewById(rootView, id = R.id.btDelete);
        if (deleteButton == null) throw missingId(rootView, id);
        
        CustomFontTextView logoutButton = ViewBindings.findChildViewById(rootView, id = R.id.btLogout);
        if (logoutButton == null) throw missingId(rootView, id);
        
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id = R.id.pgBar);
        if (progress == null) throw missingId(rootView, id);
        
        ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id = R.id.relativeLayout);
        if (layout == null) throw missingId(rootView, id);
        
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) throw missingId(rootView, id);
        
        CustomFontTextView explanation = ViewBindings.findChildViewById(rootView, id = R.id.txtExplanation);
        if (explanation == null) throw missingId(rootView, id);
        
        CustomFontTextView explanationBold = ViewBindings.findChildViewById(rootView, id = R.id.txtExplanationBold);
        if (explanationBold == null) throw missingId(rootView, id);
        
        TextView nameText = ViewBindings.findChildViewById(rootView, id = R.id.txtName);
        if (nameText == null) throw missingId(rootView, id);
        
        // A null here, as for every view in this binding, is treated as an error, so the profile
        // layout must contain all fourteen IDs.
        View divider = ViewBindings.findChildViewById(rootView, id = R.id.view);
        if (divider == null) throw missingId(rootView, id);
        
        View deleteSeparator = ViewBindings.findChildViewById(rootView, id = R.id.vwSeparatorDeleteAccount);
        if (deleteSeparator == null) throw missingId(rootView, id);
        
        // Argument order must match the constructor; several parameters share a type, such as the
        // four CustomFontTextView ones, and a swap would compile silently.
        return new ProfileBinding((LinearLayout) rootView, avatar, changeAvatarButton,
                changePasswordButton, createAccountButton, deleteButton, logoutButton,
                progress, layout, toolbar, explanation, explanationBold, nameText,
                divider, deleteSeparator);
    }

    /**
     * Builds the exception for a throw at the call site. getResourceName converts the numeric ID
     * to its package:type/entry name for the message.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
