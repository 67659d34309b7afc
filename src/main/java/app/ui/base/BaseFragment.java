package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.z_2;

import s5.ResultListener;

import t5.AppConfig;

/**
 * This is a base fragment whose purpose is to incorporate some common tasks needed by fragments
 */
public abstract class BaseFragment extends Fragment implements ProgressListener {

    // Having this as a field allows to access it at any time from the fragment
    private BaseActivity helperActivity;

    /**
     * Ensures that the hosting activity is a BaseActivity.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                         this is the state.
     */
    @Override
    public void M0(Bundle savedInstanceState) {
        super.M0(savedInstanceState);

        // helperActivity is only assigned here. getAppConfig and showDialog dereference it, so
        // calling either earlier throws NullPointerException.
        FragmentActivity host = y();

        // A host that is null or is not a BaseActivity fails the instanceof test and throws.
        if (host instanceof BaseActivity)
            helperActivity = (BaseActivity) host;
        else
            throw new IllegalStateException("Cannot use this fragment without the helper activity");
    }

    /**
     * @return we give our activity's app configuration as a representation of our own app
     * configuration
     */
    public AppConfig getAppConfig() {
        return helperActivity.getAppConfig();
    }

    /**
     * Delegates to the hosting activity.
     */
    public void showDialog(z_2 dialog, ResultListener listener, String tag) {
        helperActivity.showDialog(dialog, listener, tag);
    }
}
