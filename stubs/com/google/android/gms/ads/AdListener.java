// Stand-in for the Google Mobile Ads listener: callbacks with empty defaults.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad could not be loaded; errorCode 3 means no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
