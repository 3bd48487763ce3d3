package com.lannero.drinkwaterreminder;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.ViewModelProvider;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;

import com.lannero.drinkwaterreminder.database.AppDatabase;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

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
}
