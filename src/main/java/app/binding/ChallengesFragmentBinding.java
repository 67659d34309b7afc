/*
 * Holds typed references to the views of the fragment_challenges layout: a menu button, the
 * challenges RecyclerView, a toolbar and a title TextView under a LinearLayout root. inflate
 * builds the view tree, optionally adds it to the parent, then hands it to bind. bind looks up
 * each required child by ID and throws a NullPointerException naming the first one absent. Callers
 * show getRoot and reach the children through the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class ChallengesFragmentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final RecyclerView challengesList;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView title;

    private ChallengesFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton menuButton, @NonNull RecyclerView challengesList,
            @NonNull Toolbar toolbar, @NonNull TextView title) {
        this.rootView = rootView;
        this.menuButton = menuButton;
        this.challengesList = challengesList;
        this.toolbar = toolbar;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChallengesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater take layout params from
        // parent while still returning the inflated root itself rather than the parent.
        View root = inflater.inflate(R.layout.fragment_challenges, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChallengesFragmentBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so a break out of this labelled block leaves it
        // holding the ID that was not found. For example, if btMenu is present but rvChallenges is
        // missing, id is R.id.rvChallenges and the throw below reports that name.
        missingId: {
            id = R.id.btMenu;
            ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btMenu);
            if (menuButton != null) {
                id = R.id.rvChallenges;
                RecyclerView challengesList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rvChallenges);
                if (challengesList != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                    if (toolbar != null) {
                        id = R.id.txtTitle;
                        TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtTitle);
                        if (title != null) {
                            return new ChallengesFragmentBinding((LinearLayout) rootView, menuButton, challengesList, toolbar, title);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message,
        // so the failure names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
