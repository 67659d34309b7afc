/*
 * Gives typed access to the challenge editor screen's new button, challenge list, toolbar and
 * title. inflate builds the tree without attaching it, optionally adds it to the parent, then
 * delegates to bind. bind looks up each child by ID in a fixed order and throws on the first one
 * missing, so a returned binding always holds all four views. The root must be a LinearLayout,
 * because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

/**
 * View Binding for activity_challenge_editor.xml
 */
public final class ChallengeEditorBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button newButton;
    @NonNull
    public final RecyclerView challenges;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView title;

    private ChallengeEditorBinding(@NonNull LinearLayout rootView,
            @NonNull Button newButton,
            @NonNull RecyclerView challenges,
            @NonNull Toolbar toolbar,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.newButton = newButton;
        this.challenges = challenges;
        this.toolbar = toolbar;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChallengeEditorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_challenge_editor, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must be non-null; a null parent fails here with
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChallengeEditorBinding bind(@NonNull View rootView) {
        // id is reassigned inside each lookup call, so that when a check fails the message names
        // the exact resource that was not found.
        int id;
        Button newButton = ViewBindings
                .findChildViewById(rootView, id = R.id.btNew);
        // Checks run in declaration order and stop at the first failure. For example, if both
        // btNew and txtTitle are absent, only btNew is reported.
        if (newButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        RecyclerView challenges = ViewBindings
                .findChildViewById(rootView, id = R.id.rvChallenges);
        if (challenges == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        Toolbar toolbar = ViewBindings
                .findChildViewById(rootView, id = R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        TextView title = ViewBindings
                .findChildViewById(rootView, id = R.id.txtTitle);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
        // This happens only after all four children were found.
        return new ChallengeEditorBinding((LinearLayout) rootView, newButton,
                challenges, toolbar, title);
    }
}
