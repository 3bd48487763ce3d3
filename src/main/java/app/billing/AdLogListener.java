package app.billing;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class AdLogListener extends AdListener {

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Logs only the error code under the "Ads" tag at debug level.
        Log.d("Ads", errorCode + "");
    }
}
