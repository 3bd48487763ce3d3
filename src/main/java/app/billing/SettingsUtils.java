/*
 * Builds explicit component intents for vendor system-manager screens, asks the PackageManager
 * whether each one resolves on the device, and starts them. Each has… and open… pair shares one
 * intent factory, so the check and the launch always target the same component. A failed launch is
 * only printed, so the has… check is the way to know beforehand whether a screen exists.
 */
package app.billing;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Vendor settings screens that keep reminders alive on Huawei and Oppo devices. A has… method is
 * true when the screen exists on the device.
 */
public final class SettingsUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private SettingsUtils() {
    }

    public static boolean hasHuaweiProtectedApps(Context context) {
        return resolves(context, huaweiProtectedAppsIntent());
    }

    public static boolean hasHuaweiSecondarySettings(Context context) {
        return resolves(context, huaweiSecondarySettingsIntent());
    }

    public static boolean hasOppoNotificationSettings(Context context) {
        return resolves(context, oppoNotificationSettingsIntent());
    }

    public static boolean hasOppoAutorunSettings(Context context) {
        return resolves(context, oppoAutorunSettingsIntent());
    }

    public static void openHuaweiProtectedApps(Context context) {
        open(context, huaweiProtectedAppsIntent());
    }

    public static void openHuaweiSecondarySettings(Context context) {
        open(context, huaweiSecondarySettingsIntent());
    }

    public static void openOppoNotificationSettings(Context context) {
        open(context, oppoNotificationSettingsIntent());
    }

    public static void openOppoAutorunSettings(Context context) {
        open(context, oppoAutorunSettingsIntent());
    }

    /**
     * From Android O the protected apps list is replaced by the app launch screen.
     */
    private static Intent huaweiProtectedAppsIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return componentIntent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        }
        return componentIntent("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }

    private static Intent huaweiSecondarySettingsIntent() {
        return componentIntent("com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
    }

    private static Intent oppoNotificationSettingsIntent() {
        return componentIntent("com.coloros.notificationmanager",
                "com.coloros.notificationmanager.AppCenterActivity");
    }

    private static Intent oppoAutorunSettingsIntent() {
        return componentIntent("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    }

    /**
     * Sets only the component, with no action or category, so whether it resolves depends only on
     * that package and class being installed.
     */
    private static Intent componentIntent(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * resolveActivity returns null when no installed activity matches the component; flags 0 adds
     * no extra matching filters.
     */
    private static boolean resolves(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private static void open(Context context, Intent intent) {
        // NEW_TASK lets a non-activity context, such as the application context, start the screen;
        // it changes the intent passed in, which each caller builds fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing activity, or one the app may not launch, is caught and its stack trace
        // printed; the caller gets no signal that the launch failed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
