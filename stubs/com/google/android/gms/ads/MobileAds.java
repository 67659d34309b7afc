// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is served by no Maven registry).
// There is no ad network behind it: initializing only records the request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {}

    public static void initialize(Context context) {
        Log.i("MobileAds", "stand-in initialized: no ads will be served");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
