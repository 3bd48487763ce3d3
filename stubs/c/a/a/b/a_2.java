// Stand-in for the Play Billing helper (BillingHelper, obfuscated name c.a.a.b.a_2): logging and
// reading/writing the bundles exchanged with the billing service.
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

import c.a.a.a.y;

public final class a_2 {

    private a_2() {
    }

    /** Logs an information message. */
    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    /** Logs a warning. */
    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    /** Response code of a service bundle. */
    public static int b(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE");
    }

    /** Debug message of a service bundle, or "" if none. */
    public static String a(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }

    /** Extra parameters for a buy-intent request: only the library version here. */
    public static Bundle a(y params, boolean vrSupported, boolean tokenSupported, String version) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", version);
        return extras;
    }
}
