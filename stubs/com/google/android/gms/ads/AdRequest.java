// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is served by no Maven registry).
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code the SDK reports when it has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
