// Stand-in for Crashlytics Answers: the purchase event, with item id and success.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    final Map<String, String> predefinedAttributes = new LinkedHashMap<>();

    public PurchaseEvent putItemId(String itemId) {
        predefinedAttributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        predefinedAttributes.put("success", Boolean.toString(success));
        return this;
    }

    @Override
    String name() {
        return "purchase";
    }

    @Override
    public String toString() {
        return super.toString() + " " + predefinedAttributes;
    }
}
