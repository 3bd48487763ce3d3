// Stand-in for the Play Billing proxy activity. It would show the purchase screen, which the
// billing stand-in never reaches, so nothing starts it.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
