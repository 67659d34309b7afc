// Stand-in for the User Messaging Platform's ConsentForm (Google's consent SDK, served by no Maven registry).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
