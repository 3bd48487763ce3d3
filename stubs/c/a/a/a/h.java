// Stand-in for the Play Billing SKU details query task (obfuscated name c.a.a.a.h): with no service
// it tells the listener "service disconnected" with no details.
package c.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class h implements Callable<Void> {
    private final F listener;

    public h(w client, String skuType, ArrayList<String> skus, F listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(B.m, null);
        return null;
    }
}
