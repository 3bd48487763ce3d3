// Stand-in for the Play Billing owned-purchases query task (obfuscated name c.a.a.a.s): with no
// service it answers "service disconnected" and no purchases.
package c.a.a.a;

import java.util.concurrent.Callable;

public class s implements Callable<C.a_2> {
    public s(w client, String skuType) {
    }

    @Override
    public C.a_2 call() {
        return new C.a_2(B.m, null);
    }
}
