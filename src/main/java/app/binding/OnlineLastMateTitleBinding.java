/*
 * Binds the adapter_online_last_mate_title layout, a LinearLayout root holding an OnlineAvatarView
 * and a CustomFontTextView title. inflate creates the tree, optionally attaches it, and calls
 * bind, which finds both children or throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class OnlineLastMateTitleBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OnlineAvatarView avatar;

    @NonNull
    public final CustomFontTextView title;

    private OnlineLastMateTitleBinding(@NonNull LinearLayout rootView,
            @NonNull OnlineAvatarView avatar, @NonNull CustomFontTextView title) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineLastMateTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout params only; attaching is done below so that bind receives this
        // inflated root. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.adapter_online_last_mate_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineLastMateTitleBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup. If avatar is found but txtTitle is not, the break leaves
        // id at R.id.txtTitle, and that name is reported.
        missingId: {
            id = R.id.avatar;
            OnlineAvatarView avatar = (OnlineAvatarView) ViewBindings.findChildViewById(rootView, R.id.avatar);
            if (avatar != null) {
                id = R.id.txtTitle;
                CustomFontTextView title = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.txtTitle);
                if (title != null) {
                    // Both children must also match their cast types, and the root must be a
                    // LinearLayout, or a ClassCastException is thrown instead.
                    return new OnlineLastMateTitleBinding((LinearLayout) rootView, avatar, title);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
