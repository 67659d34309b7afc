/*
 * Binds the fragment_online_choose_mates layout: a RelativeLayout root with a progress bar, the
 * renviNexList RecyclerView and a toolbar. inflate creates the tree, optionally attaches it to
 * parent, and passes it to bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first absent ID, so a caller gets either a complete binding or
 * an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class OnlineChooseMatesFragmentBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView renviNexList;

    @NonNull
    public final Toolbar toolbar;

    private OnlineChooseMatesFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView renviNexList,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.renviNexList = renviNexList;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineChooseMatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lets the inflater build layout params; the root is added to parent only below,
        // when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_online_choose_mates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineChooseMatesFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so a break reports the view that failed. For
        // example, if pgBar and rvRenviNex are found but toolbar is not, id is R.id.toolbar when
        // the exception is built.
        missingId: {
            id = R.id.pgBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.pgBar);
            if (progressBar != null) {
                id = R.id.rvRenviNex;
                RecyclerView renviNexList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rvRenviNex);
                if (renviNexList != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                    if (toolbar != null) {
                        // The root is cast to RelativeLayout only after all three children are
                        // found; a root of another class throws ClassCastException here.
                        return new OnlineChooseMatesFragmentBinding((RelativeLayout) rootView, progressBar, renviNexList, toolbar);
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // The numeric ID is resolved to its resource name so the message names pgBar, rvRenviNex
        // or toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
