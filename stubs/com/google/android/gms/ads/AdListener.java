// Stand-in for the Google Mobile Ads AdListener: hears that an interstitial ad was closed.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
