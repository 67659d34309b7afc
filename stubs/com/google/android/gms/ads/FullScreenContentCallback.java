// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is served by no Maven registry).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
}
