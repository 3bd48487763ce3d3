/*
 * Connects to the in-app billing service as soon as it is constructed and keeps the stored Pro
 * unlock flag in step with the user's purchases. Purchase updates reach b, which marks a
 * non-pending Pro purchase that passes DateUtils2.a as unlocked, may log it to Answers,
 * acknowledges it when needed and broadcasts the unlock. verifyPurchases queries owned purchases
 * while blocking, shows the outcome as a snackbar in the upgrade dialog, then starts an
 * asynchronous query for the details of both Pro SKUs. launchPurchaseFlow needs that details list;
 * called earlier, it sets launchPending and the details callback starts the flow itself.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import common.util.DateUtils2;

import c.a.a.a.A;
import c.a.a.a.B;
import c.a.a.a.C;
import c.a.a.a.D;
import c.a.a.a.E;
import c.a.a.a.F;
import c.a.a.a.p;
import c.a.a.a.q;
import c.a.a.a.r;
import c.a.a.a.s;
import c.a.a.a.w;
import c.a.a.a.y;
import c.a.a.b.a_2;
import app.dialog.DialogCallbackWrapper;
import app.dialog.FaqLinkClickListener;
import app.dialog.ProUpgradeDialog;
import com.crashlytics.android.answers.StartCheckoutEvent;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.material.snackbar.Snackbar;
import com.kaifahesh.apk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Manages billing operations and updates the user's Pro status.
 */
public class BillingManager implements D {
    /**
     * Built in the constructor with this manager passed as its last argument; launchPurchaseFlow
     * reads the manager back through client.d.a() to report a failed buy intent to b.
     */
    public c.a.a.a.f_2 billingClient;
    /**
     * Settings for the activity; this class writes proUnlockPurchased, currentPrice and basePrice
     * through its preferences field.
     */
    public SettingsStore preferences;
    /**
     * Set only by launchPurchaseFlow when no item list is loaded, and cleared only when the
     * details callback receives a non-empty list.
     */
    public boolean launchPending = false; //we launch the purchase flow after a query, if that one is pending
    /**
     * Despite its name, holds the item details from the last details query with code 0; null until
     * one arrives, and launchPurchaseFlow defers while it is null.
     */
    public List<E> purchases;
    public Activity activity;
    /**
     * Where checkout was started; written by launchPurchaseFlow and sent as the Source attribute
     * of both Answers events, so it stays empty until the first launch call.
     */
    public String source = "";

    /**
     * Starts connecting at once. Every outcome except a successful bind is reported synchronously
     * to a ResultCheckListener wrapping this manager, before the constructor returns.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;
        preferences = SettingsStore.getInstance(activity);
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new w(activity, 0, 0, true, this);
        ResultCheckListener setupListener = new ResultCheckListener(this);

        // Connect to the billing service
        w client = (w) billingClient;
        // When client.a() is true no binding is attempted and the listener gets B.l straight away.
        if (client.a()) {
            a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(B.l);
        } else {
            // Going by the log messages, state 1 means connecting and 3 means closed; both report
            // to the listener and return without binding.
            int connectionState = client.a;
            if (connectionState == 1) {
                a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.a(B.d);
            } else if (connectionState == 3) {
                a_2.c("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                setupListener.a(B.m);
            } else {
                // The state becomes 1 before binding starts; every failure path below falls
                // through to the reset to 0.
                client.a = 1;
                c.a.a.a.e_2 broadcastManager = client.d;
                c.a.a.a.e_2.a_2 purchasesReceiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The purchases-updated receiver is registered at most once; its b flag blocks a
                // second registerReceiver on the same object.
                if (!purchasesReceiver.b) {
                    receiverContext.registerReceiver(purchasesReceiver, filter);
                    purchasesReceiver.b = true;
                }
                a_2.b("BillingClient", "Starting in-app billing setup.");
                // An inner a_2 built around the setup listener is kept in client.i and is the
                // connection handed to bindService.
                client.i = client.new a_2(setupListener, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Only the first service resolved for the bind action is tried, and it must belong
                // to com.android.vending and have a class name.
                List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (services != null && !services.isEmpty()) {
                    ResolveInfo info = services.get(0);
                    ServiceInfo serviceInfo = info.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = info.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName component = new ComponentName(packageName, serviceName);
                            // The bind uses an explicit copy of the intent naming the resolved
                            // component, with client.b sent as playBillingLibraryVersion.
                            Intent explicitIntent = new Intent(serviceIntent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", client.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                            // without calling the listener.
                            if (client.e.bindService(explicitIntent, client.i, 1)) {
                                a_2.b("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            a_2.c("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Reached after a refused bind, a non-matching package, a null service info or no
                // resolved service: the state goes back to 0 and the listener gets B.c_4.
                client.a = 0;
                a_2.b("BillingClient", "Billing service unavailable on device.");
                setupListener.a(B.c_4);
            }
        }
    }

    /**
     * Update callback, also fed directly by launchPurchaseFlow. It acts only on result code 0 with
     * a non-empty list; other SKUs are skipped and each Pro entry is checked on its own.
     */
    @Override
    public void b(A billingResult, List<C> purchases) {
        if (billingResult.a == 0 && purchases != null && !purchases.isEmpty()) {

            for (C purchase : purchases) {
                //if it's the Pro purchase item
                if (purchase.b().equals("drinkwater.pro")) {
                    // a raw state of 4 means pending, anything else counts as purchased
                    int purchaseState = purchase.c_4.optInt("purchaseState", 1) != 4 ? 1 : 2;
                    boolean isPurchased;
                    // Example: raw state 4 becomes 2 and isPurchased false; raw 0, or a missing
                    // key read as 1, becomes 1 and true.
                    switch (purchaseState) {
                        case 1:
                            isPurchased = true;
                            break;
                        case 2:
                        default:
                            isPurchased = false;
                    }

                    if (isPurchased) {
                        try {
                            // Unlocking needs DateUtils2.a to return true. A false result or an IOException
                            // leaves the stored flag untouched.
                            if (DateUtils2.a(purchase.a, purchase.b)) {
                                // The purchase event is logged only if Fabric is running and the
                                // flag was still false, so a repeat update for an owned item is
                                // not counted again.
                                if (io.fabric.sdk.android.Fabric.isInitialized() && !preferences.isProUnlockPurchased()) {
                                    com.crashlytics.android.answers.Answers analytics = com.crashlytics.android.answers.Answers.getInstance();
                                    com.crashlytics.android.answers.PurchaseEvent purchaseEvent = new com.crashlytics.android.answers.PurchaseEvent();
                                    purchaseEvent.putItemId(purchase.b());
                                    purchaseEvent.putSuccess(true);

                                    // getDisplayCountry names the country in the default locale's
                                    // language and returns an empty string for a language-only
                                    // locale, such as those setAppLanguage builds.
                                    Locale deviceLocale = activity.getResources().getConfiguration().locale;
                                    String countryName = deviceLocale.getDisplayCountry();
                                    purchaseEvent.putCustomAttribute("Country", countryName);

                                    purchaseEvent.putCustomAttribute("Source", source);

                                    analytics.logPurchase(purchaseEvent);
                                }
                                // The flag is saved whether or not the event was logged; apply()
                                // writes to disk in the background but updates the in-memory value
                                // at once.
                                preferences.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
                                // Acknowledgement is sent only when the purchase data has
                                // acknowledged set to false; a missing key counts as acknowledged.
                                if (!purchase.c_4.optBoolean("acknowledged", true)) {
                                    c.a.a.a.b_2 acknowledgeParams = new c.a.a.a.b_2(null);
                                    acknowledgeParams.a = null;
                                    acknowledgeParams.b = purchase.a();
                                    // Acknowledge the purchase
                                    billingClient.a(acknowledgeParams, acknowledgeResult -> {
                                    });
                                }
                                // Unlike verifyPurchases, this broadcast fires on every verified
                                // update, even when the flag was already true.
                                EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.PRO_UNLOCKED");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the owned in-app purchases for the Pro unlock, reports the result to the callback
     * and queries the prices of the Pro items.
     */
    public void verifyPurchases(ProUpgradeDialog.DialogCallback verificationCallback) {
        // The owned-purchase query below blocks the calling thread for up to 5000 ms.
        w client = (w) billingClient;
        C.a_2 result;
        // Each failure becomes a result holding a B code and no list: m when client.a() is false,
        // n on timeout or cancellation, i for any other exception, so the loop is skipped.
        if (!client.a()) {
            result = new C.a_2(B.m, null);
        } else if (TextUtils.isEmpty("inapp")) {
            a_2.c("BillingClient", "Please provide a valid SKU type.");
            result = new C.a_2(B.f, null);
        } else {
            // The query task is submitted with a 5000 ms limit and a null third argument, and get
            // waits the same 5000 ms.
            Future<?> future = client.a(new s(client, "inapp"), 5000L, null);
            try {
                result = (C.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                result = new C.a_2(B.n, null);
            } catch (Exception e) {
                result = new C.a_2(B.i, null);
            }
        }

        List<C> purchasesList = result.a;
        // Stays false unless a non-pending Pro purchase passes DateUtils2.a. Failures and an empty list
        // both show the not-verified snackbar.
        boolean proIsUnlocked = false;
        if (purchasesList != null && !purchasesList.isEmpty()) {
            for (C purchase : purchasesList) {
                //if it's the Pro purchase item
                if (purchase.b().equals("drinkwater.pro")) {
                    // a raw state of 4 means pending, anything else counts as purchased
                    int purchaseState = purchase.c_4.optInt("purchaseState", 1) != 4 ? 1 : 2;
                    boolean isPurchased;
                    switch (purchaseState) {
                        case 1:
                            isPurchased = true;
                            break;
                        case 2:
                        default:
                            isPurchased = false;
                    }

                    if (isPurchased) {
                        try {
                            if (DateUtils2.a(purchase.a, purchase.b)) {
                                // Only the change from false to true writes the flag and
                                // broadcasts; an already-set flag just counts as verified.
                                if (!preferences.isProUnlockPurchased()) {
                                    preferences.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
                                    EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.PRO_UNLOCKED");
                                }
                                proIsUnlocked = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A null callback skips the snackbar while the details query below still runs. A callback
        // that is not a DialogCallbackWrapper throws ClassCastException at the cast.
        if (verificationCallback != null) {
            if (proIsUnlocked) {
                DialogCallbackWrapper wrapper = (DialogCallbackWrapper) verificationCallback;
                View root = wrapper.clickListener.dialog.requireView();
                common.support.util.helpers.MessageHelper.showSnackbar(wrapper.clickListener.dialog, R.string.purchase_verified, root, 2000);
            } else {
                DialogCallbackWrapper wrapper = (DialogCallbackWrapper) verificationCallback;
                View parentView = wrapper.clickListener.dialog.requireView();
                int duration = 2000;
                Snackbar snackbar = Snackbar.make(parentView, wrapper.clickListener.dialog.getString(R.string.purchase_not_verified), duration);
                // The failure snackbar's action is labelled with the dialog's neutral button text
                // and handled by a FaqLinkClickListener built from the wrapper.
                snackbar.setAction(wrapper.clickListener.dialog.getString(R.string.dialog_suggestions_neutral_button_text), new FaqLinkClickListener(wrapper));
                snackbar.show();
            }
        }

        //Query SKU details so that we can display the current price of the Pro upgrade
        List<String> skuList = new ArrayList<>();
        // The Pro SKU's a() string is saved as currentPrice and it is the item launchPurchaseFlow
        // buys; the base SKU's string is saved as basePrice only.
        skuList.add("drinkwater.pro");
        skuList.add("drinkwater.pro.base");
        ArrayList<String> skuListCopy = new ArrayList<>(skuList);
        // Runs when the details query completes, or synchronously below when it cannot start. A
        // code other than 0 changes nothing; code 0 replaces purchases, saves the a() string of
        // each known SKU and resumes a deferred launch.
        F skuDetailsListener = (billingResult, skuDetailsList) -> {
            // Process the result
            if (billingResult.a == 0) {
                // If we successfully got tho item details, we proceed
                this.purchases = skuDetailsList;
                //find Pro product and save it
                if (!purchases.isEmpty()) {
                    for (E skuDetails : purchases) {
                        if ("drinkwater.pro".equals(skuDetails.b())) {
                            preferences.preferences.edit().putString("currentPrice", skuDetails.a()).apply();
                        } else if ("drinkwater.pro.base".equals(skuDetails.b())) {
                            preferences.preferences.edit().putString("basePrice", skuDetails.a()).apply();
                        }
                    }
                }

                // Carrying on from where we left off if we got the launch button clicks
                // while waiting for the query results
                if (launchPending) {
                    // An empty list leaves launchPending set, so a later query with items can
                    // still start the flow. Example: a list holding only the base SKU saves
                    // basePrice, clears the flag and calls launchPurchaseFlow, which finds no Pro
                    // item and does nothing.
                    if (!skuDetailsList.isEmpty()) {
                        launchPending = false;
                        // The stored source is the one passed to the deferred launchPurchaseFlow
                        // call, which set it before deferring.
                        launchPurchaseFlow(source);
                    }
                }
            }
        };
        // When the query cannot start, the callback runs on this thread with B.m or B.f and a null
        // list.
        if (!client.a()) {
            skuDetailsListener.a(B.m, null);
        } else if (TextUtils.isEmpty("inapp")) {
            a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
            skuDetailsListener.a(B.f, null);
        } else {
            // Otherwise the details query is scheduled with a 30000 ms limit and, unlike the
            // purchase query, a c.a.a.a.i object built from the same callback as third argument;
            // this method does not wait for it.
            client.a(new c.a.a.a.h(client, "inapp", skuListCopy, skuDetailsListener), 30000L,
                    new c.a.a.a.i(client, skuDetailsListener));
        }
    }

    /**
     * Starts checkout for the Pro item found in purchases. With no list yet it only records the
     * request for the details callback; with a list lacking the Pro item it does nothing, not even
     * analytics.
     */
    public void launchPurchaseFlow(String purchaseSource) {
        // The source is stored first so a deferred launch and the purchase event in b both report
        // it.
        source = purchaseSource;
        if (purchases != null) {
            //get Pro version
            E proItem = null;
            for (E skuDetails : purchases) {
                if ("drinkwater.pro".equals(skuDetails.b())) {
                    proItem = skuDetails;
                }
            }

            if (proItem != null) {
                // Build the billing flow params for the Pro item
                y params = new y();
                params.a = proItem;
                params.b = null;
                params.c = null;
                params.d = false;
                params.e = 0;
                params.f = null;

                // Launch the billing flow
                w client = (w) billingClient;
                Activity launchActivity = activity;
                // Each rejection below is reported through client.a with a B code rather than an
                // exception, and only the first failing check is reported.
                if (!client.a()) {
                    client.a(B.m);
                } else {
                    E skuDetails = params.a;
                    String skuType = skuDetails == null ? null : skuDetails.b.optString("type");
                    String sku = skuDetails == null ? null : skuDetails.b();
                    boolean hasRewardToken = skuDetails != null && skuDetails.b.has("rewardToken");
                    if (sku == null) {
                        a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                        client.a(B.j);
                    } else if (skuType == null) {
                        a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                        client.a(B.k);
                    } else if (skuType.equals("subs") && !client.j) {
                        a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                        client.a(B.o);
                    } else {
                        boolean isSubscriptionUpdate = params.b != null;
                        boolean hasExtraParams = params.d || params.c != null || params.f != null || params.e != 0;
                        if (isSubscriptionUpdate && !client.k) {
                            a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                            client.a(B.p);
                        } else if (hasExtraParams && !client.l) {
                            a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                            client.a(B.g);
                        } else if (hasRewardToken && !client.l) {
                            a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                            client.a(B.g);
                        } else {
                            a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                            Future<?> future;
                            // With client.l set, one request carries a Bundle of extra fields;
                            // otherwise the q task is used when params.b is set and the r task in
                            // all other cases.
                            if (client.l) {
                                Bundle extraParams = a_2.a(params, client.m, client.n, client.b);
                                if (!skuDetails.c().isEmpty()) {
                                    extraParams.putString("skuDetailsToken", skuDetails.c());
                                }
                                // childDirected and underAgeOfConsent are added only with a reward
                                // token and only when non-zero; 0 leaves the key out.
                                if (hasRewardToken) {
                                    extraParams.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                                    int childDirected = client.f;
                                    if (childDirected != 0) {
                                        extraParams.putInt("childDirected", childDirected);
                                    }
                                    int underAgeOfConsent = client.g;
                                    if (underAgeOfConsent != 0) {
                                        extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                    }
                                }
                                // Example: client.m true gives 9 whatever params hold; otherwise
                                // params.a() true gives 7 and false gives 6.
                                int apiVersion = client.m ? 9 : params.a() ? 7 : 6;
                                future = client.a(new p(client, apiVersion, sku, skuType, extraParams), 5000L, null);
                            } else {
                                future = isSubscriptionUpdate ? client.a(new q(client, params, sku), 5000L, null)
                                        : client.a(new r(client, sku, skuType), 5000L, null);
                            }
                            try {
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = a_2.b(buyIntentBundle, "BillingClient");
                                String debugMessage = a_2.a(buyIntentBundle, "BillingClient");
                                // A non-zero code is wrapped, with the debug message, into a
                                // result passed to b with a null list, so b returns without
                                // touching the flag.
                                if (responseCode != 0) {
                                    a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    A.a_2 resultBuilder = A.a();
                                    resultBuilder.a = responseCode;
                                    resultBuilder.b = debugMessage;
                                    A errorResult = resultBuilder.a();
                                    ((BillingManager) client.d.a()).b(errorResult, null);
                                } else {
                                    // Code 0 starts ProxyBillingActivity from the stored activity,
                                    // handing it client.p as result_receiver and the bundle's
                                    // BUY_INTENT PendingIntent.
                                    Intent intent = new Intent(launchActivity, ProxyBillingActivity.class);
                                    intent.putExtra("result_receiver", client.p);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    launchActivity.startActivity(intent);
                                }
                            } catch (TimeoutException | CancellationException e) {
                                // Timeout or cancellation reports B.n; any other exception,
                                // including one thrown by startActivity, reports B.m.
                                a_2.c("BillingClient",
                                        "Time out while launching billing flow: ; for sku: " + sku
                                        + "; try to reconnect");
                                client.a(B.n);
                            } catch (Exception e) {
                                a_2.c("BillingClient",
                                        "Exception while launching billing flow: ; for sku: " + sku
                                        + "; try to reconnect");
                                client.a(B.m);
                            }
                        }
                    }
                }

                // The checkout event is logged whenever a Pro item was found, even if a check
                // above rejected the launch or the buy intent failed.
                if (io.fabric.sdk.android.Fabric.isInitialized()) {
                    com.crashlytics.android.answers.Answers analytics = com.crashlytics.android.answers.Answers.getInstance();
                    StartCheckoutEvent showDialogEvent = new StartCheckoutEvent();

                    Locale deviceLocale = activity.getResources().getConfiguration().locale;
                    String countryName = deviceLocale.getDisplayCountry();
                    showDialogEvent.putCustomAttribute("Country", countryName);

                    showDialogEvent.putCustomAttribute("Source", purchaseSource);

                    analytics.logStartCheckout(showDialogEvent);
                }
            }
        } else {
            // Nothing is launched or logged now; the details callback in verifyPurchases calls
            // this again once a non-empty list arrives.
            launchPending = true;
        }
    }
}
