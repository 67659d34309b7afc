/*
 * Binds the dialog_just_finished_final layout, whose FrameLayout root contains a close button,
 * four action buttons, an animation image, a content LinearLayout, a progress bar and subtitle and
 * title texts. inflate builds the tree, optionally adds it to parent and calls bind. bind resolves
 * ten child IDs in a fixed order and builds the binding only when all ten are found; otherwise it
 * throws a NullPointerException with the first missing ID's name. The root is exposed twice,
 * through getRoot and through the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class JustFinishedDialogBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ImageView animationImage;

    @NonNull
    public final Button rematchButton;

    @NonNull
    public final Button shareButton;

    /**
     * Refers to the same object as rootView. bind assigns the cast root here instead of looking up
     * a child, so this field is never reported missing.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Button goToMenuButton;

    @NonNull
    public final Button keepPlayingButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final CustomFontTextView title;

    /**
     * Parameters follow the order in which bind looks the views up, not the order of the field
     * declarations, so a view added later must take the same position here and in the call in
     * bind.
     */
    private JustFinishedDialogBinding(@NonNull FrameLayout rootView,
            @NonNull ImageButton closeButton, @NonNull Button goToMenuButton,
            @NonNull Button keepPlayingButton, @NonNull Button rematchButton,
            @NonNull Button shareButton, @NonNull ImageView animationImage,
            @NonNull LinearLayout contentLayout, @NonNull FrameLayout container,
            @NonNull ProgressBar progressBar, @NonNull TextView subtitle,
            @NonNull CustomFontTextView title) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.goToMenuButton = goToMenuButton;
        this.keepPlayingButton = keepPlayingButton;
        this.rematchButton = rematchButton;
        this.shareButton = shareButton;
        this.animationImage = animationImage;
        this.contentLayout = contentLayout;
        this.container = container;
        this.progressBar = progressBar;
        this.subtitle = subtitle;
        this.title = title;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JustFinishedDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; the root is attached by hand below so that bind
        // always receives the inflated FrameLayout.
        View root = inflater.inflate(R.layout.dialog_just_finished_final, parent, false);
        // With attachToParent true, a null parent fails at addView, so callers attaching the view
        // must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JustFinishedDialogBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID being looked up, so a break reports the first absent view. For
        // example, if the five buttons and imgAnimation are found but lyContent is not, id is
        // R.id.lyContent and that name appears in the message.
        missingId: {
            id = R.id.btClose;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btClose);
            if (closeButton != null) {
                id = R.id.btGoToMenu;
                Button goToMenuButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btGoToMenu);
                if (goToMenuButton != null) {
                    id = R.id.btKeepPlaying;
                    Button keepPlayingButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btKeepPlaying);
                    if (keepPlayingButton != null) {
                        id = R.id.btRematch;
                        Button rematchButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btRematch);
                        if (rematchButton != null) {
                            id = R.id.btShare;
                            Button shareButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btShare);
                            if (shareButton != null) {
                                id = R.id.imgAnimation;
                                ImageView animationImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgAnimation);
                                if (animationImage != null) {
                                    id = R.id.lyContent;
                                    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lyContent);
                                    if (contentLayout != null) {
                                        // container is the root itself, so it needs neither a
                                        // lookup nor a null check, and no ID is recorded for it.
                                        FrameLayout container = (FrameLayout) rootView;
                                        id = R.id.pgBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.pgBar);
                                        if (progressBar != null) {
                                            id = R.id.txtSubTitle;
                                            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtSubTitle);
                                            if (subtitle != null) {
                                                id = R.id.txtTitle;
                                                // The view under txtTitle must be a
                                                // CustomFontTextView or a subclass; a plain TextView
                                                // there makes this cast throw ClassCastException
                                                // before the null check runs.
                                                CustomFontTextView title = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.txtTitle);
                                                if (title != null) {
                                                    return new JustFinishedDialogBinding((FrameLayout) rootView, closeButton, goToMenuButton, keepPlayingButton, rematchButton, shareButton, animationImage, contentLayout, container, progressBar, subtitle, title);
                                                }
                                                break missingId;
                                            }
                                            break missingId;
                                        }
                                        break missingId;
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // Only reached by a break, so id holds the ID of the first missing child and
        // getResourceName gives its readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
