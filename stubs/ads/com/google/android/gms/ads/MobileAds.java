// Stand-in for the Google Mobile Ads SDK, which no registry serves: the app's ads are not rebuilt.
// Holds only what the app calls, so that its code runs; it shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
