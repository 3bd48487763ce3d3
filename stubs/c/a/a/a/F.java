// Stand-in for the Play Billing SKU details listener (SkuDetailsResponseListener, obfuscated name
// c.a.a.a.F).
package c.a.a.a;

import java.util.List;

public interface F {
    void a(A result, List<E> skuDetails);
}
