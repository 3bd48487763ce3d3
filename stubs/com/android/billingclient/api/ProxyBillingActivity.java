// Stand-in for the Play Billing proxy activity: an empty Activity that closes at once. It would
// show the purchase screen, which the billing stand-in never reaches.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
