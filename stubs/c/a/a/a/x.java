// Stand-in for the Play Billing setup listener (BillingClientStateListener, obfuscated name
// c.a.a.a.x): a() on disconnect, a(A) with the setup result.
package c.a.a.a;

public interface x {
    void a(A result);

    void a();
}
