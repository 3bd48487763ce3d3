package app.billing;

import android.util.Log;

import c.e.b.a.a.b_2;

public final class AdLogListener extends b_2 {

    @Override
    public void a(int attemptCounter) {
        // Logs only the attempt counter under the "Ads" tag at debug level.
        Log.d("Ads", attemptCounter + "");
    }
}
