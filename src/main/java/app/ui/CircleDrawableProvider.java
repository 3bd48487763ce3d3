/*
 * Supplies the drawable for a row circle: status 1 gets the positive drawable, and any other
 * status gets the negative one.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.kaifahesh.apk.R;

public class CircleDrawableProvider {

    public static int circleCount = 5;

    public final Drawable getCircleDrawable(Context context, int circleStatus) {
        switch (circleStatus) {
            case 1:
                return context.getResources().getDrawable(R.drawable.row_circle_positive);
            default:
                return context.getResources().getDrawable(R.drawable.row_circle_negative);
        }
    }
}
