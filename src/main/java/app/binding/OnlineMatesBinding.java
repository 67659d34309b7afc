/*
 * Binds the online mates screen to its list and toolbar. inflate builds the tree, optionally adds
 * it to the parent and passes it to bind. bind requires both children and throws naming the first
 * missing ID, then casts the root to LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

/**
 * View Binding for fragment_online_mates.xml
 */
public final class OnlineMatesBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView mates;
    @NonNull
    public final Toolbar toolbar;

    private OnlineMatesBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView mates,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.mates = mates;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineMatesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching keeps layout params from the parent while letting the
        // attachToParent flag decide attachment below.
        View root = inflater.inflate(R.layout.fragment_online_mates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineMatesBinding bind(@NonNull View rootView) {
        int id;
        RecyclerView mates = ViewBindings
                .findChildViewById(rootView, id = R.id.rvMates);
        // The check for rvMates runs before the toolbar lookup, so if both views are absent only
        // rvMates is reported.
        if (mates == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        Toolbar toolbar = ViewBindings
                .findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // ClassCastException here means the root passed to bind was not a LinearLayout, even
        // though both children were found.
        return new OnlineMatesBinding((LinearLayout) rootView, mates,
                toolbar);
    }
}
