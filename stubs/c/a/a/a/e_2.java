// Stand-in for the Play Billing broadcast manager (BillingBroadcastManager, obfuscated name
// c.a.a.a.e_2): holds the context, the purchases-updated receiver and the purchases listener.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class e_2 {
    public Context a;
    public a_2 b;

    public e_2(Context context, D listener) {
        this.a = context;
        this.b = new a_2(listener);
    }

    /** The purchases listener. */
    public D a() {
        return b.a;
    }

    /** Receiver for purchase updates. Nothing is ever owned here, so an update is only logged. */
    public static class a_2 extends BroadcastReceiver {
        public final D a;
        /** Whether the receiver is registered. */
        public boolean b;

        public a_2(D listener) {
            this.a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            c.a.a.b.a_2.b("BillingBroadcastManager", "Purchases update ignored by the billing stand-in.");
        }
    }
}
