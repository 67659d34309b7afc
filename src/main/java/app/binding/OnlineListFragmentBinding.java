/*
 * Binds the fragment_online_list layout: a LinearLayout root holding the matches RecyclerView and
 * a toolbar. inflate creates the tree, optionally attaches it to parent, and passes it to bind,
 * which looks up both children in order and throws a NullPointerException naming the first missing
 * ID.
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

import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class OnlineListFragmentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView matchesList;

    @NonNull
    public final Toolbar toolbar;

    private OnlineListFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView matchesList, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.matchesList = matchesList;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineListFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; attaching happens below, and with attachToParent
        // true parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_online_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineListFragmentBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so a break names the absent view. For example, if rvMatches
        // exists but toolbar does not, id is R.id.toolbar and the message reports it.
        missingId: {
            id = R.id.rvMatches;
            RecyclerView matchesList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rvMatches);
            if (matchesList != null) {
                id = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                if (toolbar != null) {
                    // The root is cast to LinearLayout only after both children are found; another
                    // root class throws ClassCastException here.
                    return new OnlineListFragmentBinding((LinearLayout) rootView, matchesList, toolbar);
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
