// Stand-in for Crashlytics Answers: sends nothing anywhere. Nothing initialises Fabric, so no
// caller reaches it.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }

    public void logStartCheckout(StartCheckoutEvent event) {
    }
}
