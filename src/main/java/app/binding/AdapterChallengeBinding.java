/*
 * Wraps an inflated challenge row so that its nested chart section can be reached as a typed
 * binding. inflate builds the view tree from the layout resource and hands it to bind. bind finds
 * the child with the merge ID, binds it through ChallengeChartsBinding and casts the root to
 * LinearLayout. A missing child throws before any binding object is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

/**
 * View Binding for adapter_challenge.xml
 */
public final class AdapterChallengeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ChallengeChartsBinding summary;

    private AdapterChallengeBinding(@NonNull LinearLayout rootView,
            @NonNull ChallengeChartsBinding summary) {
        this.rootView = rootView;
        this.summary = summary;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterChallengeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root's layout params are resolved from its XML
        // attributes; attaching is done separately below.
        View root = inflater.inflate(R.layout.adapter_challenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterChallengeBinding bind(@NonNull View rootView) {
        int id;
        View mergeView = ViewBindings.findChildViewById(rootView, id = R.id.merge);
        if (mergeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // The nested binding is built from the found child view, not from the root, so its own
        // lookups search beneath that child.
        ChallengeChartsBinding summary = ChallengeChartsBinding.bind(mergeView);
        return new AdapterChallengeBinding((LinearLayout) rootView, summary);
    }
}
