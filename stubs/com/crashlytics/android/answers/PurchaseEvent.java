// Stand-in for Crashlytics Answers: the purchase event, with item id and success.
package com.crashlytics.android.answers;

public class PurchaseEvent extends AnswersEvent {

    public void putItemId(String itemId) {
    }

    public void putSuccess(boolean success) {
    }
}
