/*
 * Binds the adapter_online_mate layout: a LinearLayout root with an OnlineAvatarView and a
 * CustomFontTextView name. inflate creates the tree, optionally attaches it to parent, and passes
 * it to bind, which resolves both children or throws a NullPointerException naming the first
 * absent ID.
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

public final class OnlineMateBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OnlineAvatarView avatar;

    @NonNull
    public final CustomFontTextView name;

    private OnlineMateBinding(@NonNull LinearLayout rootView, @NonNull OnlineAvatarView avatar,
            @NonNull CustomFontTextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.name = name;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineMateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the root is added below, and a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_online_mate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineMateBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its ID first. If avatar is found but txtName is missing, the break
        // leaves id at R.id.txtName and that name goes into the exception message.
        missingId: {
            id = R.id.avatar;
            OnlineAvatarView avatar = (OnlineAvatarView) ViewBindings.findChildViewById(rootView, R.id.avatar);
            if (avatar != null) {
                id = R.id.txtName;
                CustomFontTextView name = (CustomFontTextView) ViewBindings.findChildViewById(rootView, R.id.txtName);
                if (name != null) {
                    // The root must be a LinearLayout, and each child must match its cast type, or
                    // a ClassCastException is thrown instead of the missing-view error.
                    return new OnlineMateBinding((LinearLayout) rootView, avatar, name);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
