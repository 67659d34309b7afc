/*
 * Binds the escollir_jugadors_layout layout: a LinearLayout root holding layoutJugs, a toolbar and
 * a buttons container that is wrapped in a nested ChallengeStartBinding. inflate creates the tree,
 * optionally attaches it to parent, and calls bind. bind resolves the children in order and throws
 * a NullPointerException naming the first required ID not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class ChoosePlayersBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutJugs;

    @NonNull
    public final ChallengeStartBinding buttonsBar;

    @NonNull
    public final Toolbar toolbar;

    private ChoosePlayersBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutJugs, @NonNull ChallengeStartBinding buttonsBar,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.layoutJugs = layoutJugs;
        this.buttonsBar = buttonsBar;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChoosePlayersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching happens below so that bind receives the
        // inflated root.
        View root = inflater.inflate(R.layout.escollir_jugadors_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChoosePlayersBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.layoutJugs;
            LinearLayout layoutJugs = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layoutJugs);
            if (layoutJugs != null) {
                id = R.id.lyButtons;
                // lyButtons is fetched as a plain View and handed to ChallengeStartBinding.bind,
                // so that class resolves the children inside it.
                View lyButtons = ViewBindings.findChildViewById(rootView, R.id.lyButtons);
                if (lyButtons != null) {
                    ChallengeStartBinding buttonsBar = ChallengeStartBinding.bind(lyButtons);
                    // Unlike the earlier lookups, id is not set before this one; it is assigned on
                    // the failure path below, so a missing toolbar is still the ID named in the
                    // message.
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                    if (toolbar != null) {
                        return new ChoosePlayersBinding((LinearLayout) rootView, layoutJugs, buttonsBar, toolbar);
                    }
                    id = R.id.toolbar;
                    break missingId;
                }
                break missingId;
            }
        }
        // The integer id is resolved to its resource name, so the exception reports layoutJugs,
        // lyButtons or toolbar by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
