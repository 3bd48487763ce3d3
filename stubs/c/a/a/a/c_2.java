// Stand-in for the Play Billing acknowledge listener (AcknowledgePurchaseResponseListener,
// obfuscated name c.a.a.a.c_2).
package c.a.a.a;

public interface c_2 {
    void a(A result);
}
