package app.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import s5.Anims;
import s5.Styles;

/**
 * This class provides a common ancestor for all our activities with the ability to apply themes
 */
public abstract class ThemedActivity extends BaseActivity {

    /**
     * Locks screen orientation to portrait.
     */
    private void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Replace the fragment without having any support for animations or back stack
     *
     * @param newFragment The fragment to be added to the screen
     * @param container The layout where the fragment will be located
     * @param tag A tag to be used to find the fragment if needed
     */
    protected void replaceFragmentSimple(Fragment newFragment, int container, String tag) {

        // Both flags are false, so no animation is played and nothing is pushed to the back stack.
        replaceFragment(newFragment, container, tag, false, false);
    }

    /**
     * Replace the fragment with the possibility to add some animation or add this to the backstack
     *
     * @param newFragment The fragment to be added to the screen
     * @param container The layout where the fragment will be located
     * @param tag A tag to be used to find the fragment if needed
     * @param animation Whether to play the animation or not
     * @param pushBackStack whether the fragment will be added to the backstack
     */
    protected void replaceFragment(Fragment newFragment, int container, String tag,
                                   boolean animation, boolean pushBackStack) {

        FragmentTransaction fragmentTransaction = k0().s();
        // The animation is only set when requested, and it is set before the fragment is placed in
        // the container.
        if (animation) {
            fragmentTransaction.r(Anims.enterAnim, Anims.exitAnim);
        }
        fragmentTransaction.p(container, newFragment, tag);
        // Only this branch records the transaction for back navigation. The other branch commits
        // without recording it.
        if (pushBackStack) {
            fragmentTransaction.g(null)
                    .h();
        } else {
            fragmentTransaction.l()
                    .h();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base theme is set first and the configured theme second, so the configured one is
        // applied on top of it.
        setTheme(Styles.baseTheme);
        setTheme(getAppConfig().themeId);
        // Orientation is locked only when the app config asks for portrait; otherwise the activity
        // keeps the default orientation.
        if (getAppConfig().portraitOnly) {
            lockPortrait();                             // Force activity to portrait
        }
    }

}
