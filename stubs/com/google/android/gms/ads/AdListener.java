// Stand-in for Google Mobile Ads' AdListener (play-services-ads is served by no Maven registry).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
