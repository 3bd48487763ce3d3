/*
 * Greys out or colours achievement badges from a string of per-badge flags, and provides a click
 * listener that shows a styled toast near a badge.
 */
package app.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.widget.popup.toast.ToastBuilder;

import com.kaifahesh.apk.R;

public class BadgeHelper {

    public static int badgeCount = 9;

    /**
     * Walks the first badgeCount children of the grid, and character i of achievementsList decides
     * child i. Each child must be a LinearLayout holding an ImageView with id badge_image. The
     * grid needs at least nine children and the string at least nine characters, or a null child
     * or charAt throws.
     */
    public void updateBadgeColors(GridLayout gridLayout, String achievementsList) {
        for (int i = 0; i < badgeCount; i++) {
            LinearLayout linearLayout = (LinearLayout) gridLayout.getChildAt(i);
            ImageView badge = linearLayout.findViewById(R.id.badge_image);
            // Only '1' gives full saturation; every other character leaves the badge at saturation
            // 0.
            if ('1' == achievementsList.charAt(i)) {
                // colored
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                badge.setColorFilter(filter);
            } else {
                // grayscale
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                badge.setColorFilter(filter);
            }
        }
    }

    /**
     * An inner (non-static) class, so it has to be created through a BadgeHelper instance. Each
     * listener keeps its own anchor and text.
     */
    public class ToastClickListener implements View.OnClickListener {

        public LinearLayout anchor;
        public String text;

        public ToastClickListener(LinearLayout anchor, String text) {
            this.anchor = anchor;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // Attaches the toast to the stored anchor, not to the clicked view v, which is not
            // used. It is styled with the accent colour read from the anchor's resources, then
            // shows text.
            ToastBuilder toastBuilder = ToastBuilder.attachTo(anchor);
            toastBuilder.toastView.setAutoHide(true);
            toastBuilder.toastView.setDuration(1000L);
            toastBuilder.toastView.setClickToHide(true);
            toastBuilder.toastView.setCorner(30);
            final int color = anchor.getResources().getColor(R.color.colorAccent);
            toastBuilder.toastView.setColor(color);
            toastBuilder.toastView.setPosition(ToastBuilder.Position.TOP);
            toastBuilder.toastView.setText(text);
            toastBuilder.show();
        }

    }
}
