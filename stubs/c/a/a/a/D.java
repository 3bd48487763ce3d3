// Stand-in for the Play Billing purchases listener (PurchasesUpdatedListener, obfuscated name
// c.a.a.a.D).
package c.a.a.a;

import java.util.List;

public interface D {
    void b(A result, List<C> purchases);
}
