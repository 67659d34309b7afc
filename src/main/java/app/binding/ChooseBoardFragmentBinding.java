/*
 * Binds the fragment_escollirtauler layout, whose LinearLayout root holds a toolbar, two
 * ViewPagers, navigation and action buttons, a RelativeLayout, a FrameLayout and two plain shadow
 * views. inflate creates the tree, optionally adds it to parent, and passes it to bind. bind
 * checks twelve child IDs in a fixed order, and each found view leads on to the next lookup. The
 * binding is built only when every child is present; otherwise a NullPointerException names the
 * first missing ID. Callers display getRoot and work with the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cat.minkusoft.jocstauler.android.vista.CustomFontButton;
import cat.minkusoft.parxis.R;
import androidx.viewbinding.ViewBindings;

public final class ChooseBoardFragmentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomFontButton helpButton;

    @NonNull
    public final ImageButton previousButton;

    @NonNull
    public final CustomFontButton quickMatchButton;

    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * Looked up under the pbWaiting ID but typed as a FrameLayout, so the layout must put that ID
     * on a FrameLayout or a subclass; otherwise the cast in bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout waitingFrame;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final CustomFontButton selectButton;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final ViewPager thumbsPager;

    /**
     * Typed as a plain View, so bind casts nothing for it and any view class under
     * vwShadowThumbsLeft is accepted; shadowThumbsRight below works the same way.
     */
    @NonNull
    public final View shadowThumbsLeft;

    @NonNull
    public final View shadowThumbsRight;

    private ChooseBoardFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull CustomFontButton helpButton, @NonNull ImageButton previousButton,
            @NonNull CustomFontButton quickMatchButton, @NonNull RelativeLayout mainLayout,
            @NonNull FrameLayout waitingFrame, @NonNull ImageButton nextButton,
            @NonNull CustomFontButton selectButton, @NonNull Toolbar toolbar,
            @NonNull ViewPager viewPager, @NonNull ViewPager thumbsPager,
            @NonNull View shadowThumbsLeft, @NonNull View shadowThumbsRight) {
        this.rootView = rootView;
        this.helpButton = helpButton;
        this.previousButton = previousButton;
        this.quickMatchButton = quickMatchButton;
        this.mainLayout = mainLayout;
        this.waitingFrame = waitingFrame;
        this.nextButton = nextButton;
        this.selectButton = selectButton;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        this.thumbsPager = thumbsPager;
        this.shadowThumbsLeft = shadowThumbsLeft;
        this.shadowThumbsRight = shadowThumbsRight;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseBoardFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only so the inflater can build matching layout params; attaching is done
        // separately below so that the inflated root, not parent, goes to bind.
        View root = inflater.inflate(R.layout.fragment_escollirtauler, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseBoardFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the view that was not
        // found. For example, if ajudaResum, anterior and btQuickMatch are found but
        // layoutPrincipal is not, id is R.id.layoutPrincipal and that name reaches the exception
        // message.
        missingId: {
            id = R.id.ajudaResum;
            // A null result passes the cast unchanged and is caught by the check below. A view of
            // the wrong class makes the cast throw ClassCastException instead of the missing-view
            // error.
            CustomFontButton helpButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, R.id.ajudaResum);
            if (helpButton != null) {
                id = R.id.anterior;
                ImageButton previousButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.anterior);
                if (previousButton != null) {
                    id = R.id.btQuickMatch;
                    CustomFontButton quickMatchButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, R.id.btQuickMatch);
                    if (quickMatchButton != null) {
                        id = R.id.layoutPrincipal;
                        RelativeLayout mainLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layoutPrincipal);
                        if (mainLayout != null) {
                            id = R.id.pbWaiting;
                            FrameLayout waitingFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.pbWaiting);
                            if (waitingFrame != null) {
                                id = R.id.seguent;
                                ImageButton nextButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.seguent);
                                if (nextButton != null) {
                                    id = R.id.seleccionar;
                                    CustomFontButton selectButton = (CustomFontButton) ViewBindings.findChildViewById(rootView, R.id.seleccionar);
                                    if (selectButton != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                        if (toolbar != null) {
                                            id = R.id.viewPager;
                                            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.viewPager);
                                            if (viewPager != null) {
                                                id = R.id.viewPagerThumb;
                                                ViewPager thumbsPager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.viewPagerThumb);
                                                if (thumbsPager != null) {
                                                    id = R.id.vwShadowThumbsLeft;
                                                    View shadowThumbsLeft = ViewBindings.findChildViewById(rootView, R.id.vwShadowThumbsLeft);
                                                    if (shadowThumbsLeft != null) {
                                                        id = R.id.vwShadowThumbsRight;
                                                        View shadowThumbsRight = ViewBindings.findChildViewById(rootView, R.id.vwShadowThumbsRight);
                                                        if (shadowThumbsRight != null) {
                                                            // rootView is cast to LinearLayout only here, after
                                                            // all twelve children are found, so a root of
                                                            // another type fails with ClassCastException only
                                                            // once the rest of the layout is complete.
                                                            return new ChooseBoardFragmentBinding((LinearLayout) rootView, helpButton, previousButton, quickMatchButton, mainLayout, waitingFrame, nextButton, selectButton, toolbar, viewPager, thumbsPager, shadowThumbsLeft, shadowThumbsRight);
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
                    break missingId;
                }
                break missingId;
            }
        }
        // The numeric id is turned into its resource name so the message identifies which of the
        // twelve required views the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
