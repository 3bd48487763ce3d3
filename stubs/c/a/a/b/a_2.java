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

    /** Response code of a service bundle: 6 (error) when missing or unreadable, 0 when absent. */
    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return ((Long) code).intValue();
        }
        c(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** Debug message of a service bundle, or "" if none. */
    public static String a(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        String message = bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }

    /** Extra parameters for a buy-intent request. */
    public static Bundle a(y params, boolean vrSupported, boolean tokenSupported, String version) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", version);
        if (params.e != 0) {
            extras.putInt("prorationMode", params.e);
        }
        if (params.c != null) {
            extras.putString("accountId", params.c);
        }
        if (params.d) {
            extras.putBoolean("vr", true);
        }
        if (params.f != null) {
            extras.putString("developerId", params.f);
        }
        return extras;
    }
}
