/*
 * Static one-line helpers: one shows a snackbar, two write a single preference value
 * asynchronously with apply, and one starts a StringBuilder.
 */
package common.support.util.helpers;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

public class MessageHelper {

    /**
     * Durations are in milliseconds.
     */
    public static void showSnackbar(Fragment fragment, int resId, View anchor, int duration) {
        // The message is resolved through the fragment, so the fragment must be attached to a
        // context when this is called.
        Snackbar.make(anchor, fragment.getString(resId), duration).show();
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        // apply writes in the background and reports no failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }
}
