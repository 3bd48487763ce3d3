// Stand-in for a Play Billing subscription-update buy-intent request task (obfuscated name c.a.a.a.q):
// with no service it answers a bundle whose response code is -1 (service disconnected).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class q implements Callable<Bundle> {
    public q(w client, y params, String sku) {
    }

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", B.m.a);
        bundle.putString("DEBUG_MESSAGE", B.m.b);
        return bundle;
    }
}
