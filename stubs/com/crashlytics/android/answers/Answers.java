// Stand-in for Crashlytics Answers: sends nothing anywhere, only logs each event under "Answers".
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", "logPurchase " + event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        Log.d("Answers", "logStartCheckout " + event);
    }
}
