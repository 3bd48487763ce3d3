// Stand-in for the Play Billing acknowledge parameters (AcknowledgePurchaseParams, obfuscated name
// c.a.a.a.b_2).
package c.a.a.a;

public class b_2 {
    /** Developer payload. */
    public String a;
    /** Purchase token. */
    public String b;

    public b_2(Object unused) {
    }
}
