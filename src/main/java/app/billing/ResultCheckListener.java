/*
 * Asks its BillingManager owner to verify purchases when a result reports code 0; the no-argument
 * callback does nothing.
 */
package app.billing;

import c.a.a.a.A;
import c.a.a.a.x;

public class ResultCheckListener implements x {
    public final BillingManager owner;

    public ResultCheckListener(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(A billingResult) {
        // 0 = OK
        if (billingResult.a == 0) {
            owner.verifyPurchases(null);
        }
    }

    @Override
    public void a() {

    }
}
