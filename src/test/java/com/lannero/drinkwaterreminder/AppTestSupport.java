package com.lannero.drinkwaterreminder;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.database.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh application from Robolectric, while the app's singletons would keep the
 * previous one: they are dropped here. Background work (AsyncTask writes, Room's LiveData queries)
 * runs on the calling thread so that a test sees its effect at once.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void reset() {
        AppDatabase.INSTANCE = null;
        SettingsStore.instance = null;
        EventBroadcaster.getInstance().deleteObservers();
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The framework's DateUtils.isToday reads Robolectric's clock, the app's Calendar the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }
        });
    }

    /**
     * What IntroActivity's apply leaves behind, so that MainActivity shows Home: the userData row
     * (65 kg, the default glasses) and introShown false.
     */
    public static void introApplied() {
        Application app = RuntimeEnvironment.getApplication();
        new UserDataViewModel(app).insertUserData(new UserData(0, 65, "kg, ml", "08:00", "22:00",
                "000000000", 0, 0, Quantities.defaultQuantities));
        SettingsStore.getInstance(app).preferences.edit().putBoolean("introShown", false).apply();
    }

    /** MainActivity started as the launcher does, with its posted work run. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the work posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass while the display draws frames (pickers scroll as they are drawn). */
    public static void frames(FragmentActivity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(new Canvas(bitmap));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when a shown TextView under root has this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog of this type the activity shows, or null. */
    public static <T extends DialogFragment> T shownDialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The message of the snackbar shown over root, once its show animation has run. */
    public static String snackbarText(View root) {
        idle(1000);
        TextView text = root.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Only a browser answers a view of url: no store app, nothing else. */
    public static void onlyBrowserAnswers(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
