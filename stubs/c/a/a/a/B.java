// Stand-in for the Play Billing result constants (obfuscated name c.a.a.a.B): the fixed results
// the client reports.
package c.a.a.a;

public final class B {
    /** Service disconnected (-1). */
    public static final A m = make(-1, "Service connection is disconnected.");
    /** Feature not supported (-2). */
    public static final A g = make(-2, "Client does not support extra params.");
    public static final A o = make(-2, "Client does not support subscriptions.");
    public static final A p = make(-2, "Client does not support subscriptions update.");
    /** Timeout (-3). */
    public static final A n = make(-3, "Timeout communicating with service.");
    /** OK (0). */
    public static final A l = make(0, "");
    /** Billing unavailable (3). */
    public static final A c_4 = make(3, "Billing service unavailable on device.");
    /** Developer errors (5). */
    public static final A d = make(5, "Client is already in the process of connecting to billing service.");
    public static final A f = make(5, "Invalid SKU type.");
    public static final A j = make(5, "SKU can't be null.");
    public static final A k = make(5, "SKU type can't be null.");
    /** Internal error (6). */
    public static final A i = make(6, "An internal error occurred.");

    private B() {
    }

    private static A make(int code, String message) {
        A.a_2 builder = A.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
