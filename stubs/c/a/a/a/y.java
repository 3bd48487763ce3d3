// Stand-in for the Play Billing flow parameters (BillingFlowParams, obfuscated name c.a.a.a.y).
package c.a.a.a;

public class y {
    /** SKU details to buy. */
    public E a;
    /** Old SKU (subscription update). */
    public String b;
    /** Account id. */
    public String c;
    /** VR purchase flow. */
    public boolean d;
    /** Proration mode. */
    public int e;
    /** Developer id. */
    public String f;

    /** Whether the VR purchase flow is asked for. */
    public boolean a() {
        return d;
    }
}
