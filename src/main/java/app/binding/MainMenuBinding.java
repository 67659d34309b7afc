/*
 * Binds the main menu's views, including the challenge, continue, new, online and help buttons,
 * the pending-online text and the title, plus several optional ones. inflate builds the tree,
 * optionally attaches it and calls bind. bind checks required IDs in order and throws through
 * missingId on the first absent one, while optional lookups store null. The root is kept as a
 * plain View, so bind performs no cast and accepts any root view class.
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
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.jocstauler.android.vista.CustomFontButton;
import cat.minkusoft.parxis.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View Binding for inici_layout.xml
 */
public final class MainMenuBinding {
    /**
     * Typed as View instead of a layout class, so getRoot returns View and callers needing
     * layout-specific methods must cast it themselves.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final CustomFontButton challengeButton;
    /**
     * Each Nullable field here is read without a check in bind and is null whenever that ID is not
     * present under the root. Callers must test these before use.
     */
    @Nullable
    public final ImageButton menuButton;
    @Nullable
    public final CustomFontButton optionsButton;
    @NonNull
    public final CustomFontButton continueButton;
    @NonNull
    public final ImageButton helpButton;
    @NonNull
    public final CustomFontButton newButton;
    @NonNull
    public final CustomFontButton onlineButton;
    @Nullable
    public final SimpleDraweeView background;
    @Nullable
    public final LinearLayout buttonsLayout;
    @Nullable
    public final ScrollView buttons;
    @Nullable
    public final Toolbar toolbar;
    @NonNull
    public final TextView pendingText;
    @NonNull
    public final View title;

    private MainMenuBinding(@NonNull View rootView,
            @NonNull CustomFontButton challengeButton,
            @Nullable ImageButton menuButton,
            @Nullable CustomFontButton optionsButton,
            @NonNull CustomFontButton continueButton,
            @NonNull ImageButton helpButton,
            @NonNull CustomFontButton newButton,
            @NonNull CustomFontButton onlineButton,
            @Nullable SimpleDraweeView background,
            @Nullable LinearLayout buttonsLayout,
            @Nullable ScrollView buttons,
            @Nullable Toolbar toolbar,
            @NonNull TextView pendingText,
            @NonNull View title) {
        this.rootView = rootView;
        this.challengeButton = challengeButton;
        this.menuButton = menuButton;
        this.optionsButton = optionsButton;
        this.continueButton = continueButton;
        this.helpButton = helpButton;
        this.newButton = newButton;
        this.onlineButton = onlineButton;
        this.background = background;
        this.buttonsLayout = buttonsLayout;
        this.buttons = buttons;
        this.toolbar = toolbar;
        this.pendingText = pendingText;
        this.title = title;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MainMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies only layout params here; the actual attachment happens through
        // addView when requested.
        View root = inflater.inflate(R.layout.inici_layout, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainMenuBinding bind(@NonNull View rootView) {
        // id is set inside each required lookup so the failure message can name that specific
        // resource.
        int id;
        CustomFontButton challengeButton = ViewBindings.findChildViewById(rootView, id = R.id.btChallenge);
        if (challengeButton == null) throw missingId(rootView, id);
        
        // No id assignment for optional views, because their absence is not an error and produces
        // no message.
        ImageButton menuButton = ViewBindings.findChildViewById(rootView, R.id.btMenu); // May be null
        
        CustomFontButton optionsButton = ViewBindings.findChildViewById(rootView, R.id.btOptions); // May be null
        
        // As a CustomFontButton lookup, a view of an unrelated class at button_continuar raises
        // ClassCastException at this assignment.
        CustomFontButton continueButton = ViewBindings.findChildViewById(rootView, id = R.id.button_continuar);
        if (continueButton == null) throw missingId(rootView, id);
        
        ImageButton helpButton = ViewBindings.findChildViewById(rootView, id = R.id.button_help);
        if (helpButton == null) throw missingId(rootView, id);
        
        CustomFontButton newButton = ViewBindings.findChildViewById(rootView, id = R.id.button_nova);
        if (newButton == null) throw missingId(rootView, id);
        
        CustomFontButton onlineButton = ViewBindings.findChildViewById(rootView, id = R.id.button_online);
        if (onlineButton == null) throw missingId(rootView, id);
        
        SimpleDraweeView background = ViewBindings.findChildViewById(rootView, R.id.imgBg); // May be null
        
        LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.lyButtons); // May be null
        
        ScrollView buttons = ViewBindings.findChildViewById(rootView, R.id.scButtons); // May be null
        
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar); // May be null
        
        TextView pendingText = ViewBindings.findChildViewById(rootView, id = R.id.txtOnlinePending);
        if (pendingText == null) throw missingId(rootView, id);
        
        // title is typed as plain View, so any view class at txtTitle passes the check.
        // Text-specific calls need a cast by the caller.
        View title = ViewBindings.findChildViewById(rootView, id = R.id.txtTitle);
        if (title == null) throw missingId(rootView, id);
        
        // Arguments follow the constructor's parameter order. Swapping two of the same type, such
        // as the CustomFontButton ones, would compile but wire the wrong view.
        return new MainMenuBinding(rootView, challengeButton, menuButton, optionsButton,
                continueButton, helpButton, newButton, onlineButton, background,
                buttonsLayout, buttons, toolbar, pendingText, title);
    }

    /**
     * Builds but does not throw the exception, letting each call site use throw so the compiler
     * treats the branch as terminating.
     */
    private static NullPointerException missingId(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
