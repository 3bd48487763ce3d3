// Stand-in for the Play Billing client (BillingClient, obfuscated name c.a.a.a.f_2): the base type
// of the billing client. The only implementation is w, which answers as if billing were unavailable.
package c.a.a.a;

public abstract class f_2 {

    /** Acknowledges a purchase; the answer goes to the listener. */
    public abstract void a(b_2 params, c_2 listener);
}
