// Stand-in for the Play Billing client implementation (BillingClientImpl, obfuscated name
// c.a.a.a.w): it never reaches a billing service. a() (ready) is always false, so callers answer
// "service disconnected" themselves; nothing is ever owned. No network, no real service.
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcelable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class w extends f_2 {
    /** Connection state: 0 idle, 1 connecting, 2 connected (never reached here), 3 closed. */
    public int a = 0;
    /** Library version sent to the service. */
    public String b = "2.0.3";
    /** Broadcast manager that holds the purchases listener. */
    public e_2 d;
    public Context e;
    /** childDirected and underAgeOfConsent as given to the constructor. */
    public int f;
    public int g;
    /** The service connection set by the caller before binding. */
    public ServiceConnection i;
    /** Feature flags of the service (subscriptions, updates, extra params, ...); all false here. */
    public boolean j, k, l, m, n;
    /** Result receiver passed to ProxyBillingActivity; none here. */
    public Parcelable p;

    public w(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases,
             D listener) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.e = context;
        this.f = childDirected;
        this.g = underAgeOfConsent;
        this.d = new e_2(appContext, listener);
    }

    /** Whether the client is connected and ready: never, in this stand-in. */
    public boolean a() {
        return false;
    }

    /**
     * Runs the task at once on the calling thread and returns its finished future. The timeout and
     * the timeout action are not needed because nothing waits on a service.
     */
    public <T> Future<T> a(Callable<T> task, long timeoutMs, Runnable onTimeout) {
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    /** Reports a result to the purchases listener with a null list. */
    public void a(A result) {
        d.a().b(result, null);
    }

    @Override
    public void a(b_2 params, c_2 listener) {
        c.a.a.b.a_2.c("BillingClient", "Service disconnected.");
        listener.a(B.m);
    }

    /** Service connection used while binding. No real service answers, so it reports no service. */
    public class a_2 implements ServiceConnection {
        private final x listener;

        public a_2(x listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The stand-in cannot talk to any service: treat it as billing unavailable.
            c.a.a.b.a_2.c("BillingClient", "Billing service connected, but this client cannot use it.");
            w.this.a = 0;
            listener.a(B.c_4);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c.a.a.b.a_2.c("BillingClient", "Billing service disconnected.");
            w.this.a = 0;
            listener.a();
        }
    }
}
