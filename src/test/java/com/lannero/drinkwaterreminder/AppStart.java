/*
 * Starts the app as the launcher would and writes a PNG of the window a person would see first. If
 * the launched activity starts another at once, that one is built and drawn in its place.
 */
package com.lannero.drinkwaterreminder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would and saves a picture of its window (not part of the test
 * run): mvn -B test -Dtest=AppStart -Dscreenshot=target/app.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Nothing is asserted; the only result is the image file.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so whichever activity is
        // declared there is started, loaded by its class name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Posted main-thread work has to run first, or an activity started from it would not be
        // recorded yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An activity started on top (the first-run intro) is the one a person sees.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first started activity is followed; one it starts in turn is not.
        if (next != null && next.getComponent() != null) {
            cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi, two pixels per dp, so the window is
        // drawn at about 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the screenshot system property, with target/app.png as the
        // default.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/app.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
