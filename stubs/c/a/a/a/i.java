// Stand-in for the Play Billing SKU details timeout action (obfuscated name c.a.a.a.i): tells the
// listener "timeout" with no details.
package c.a.a.a;

public class i implements Runnable {
    private final F listener;

    public i(w client, F listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(B.n, null);
    }
}
