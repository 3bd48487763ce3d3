// Small replacement for a tooltip library: ToastBuilder.attachTo(anchor) gives settings in the
// public field toastView; show() opens a PopupWindow beside the anchor with a rounded background
// in the chosen colour and white text. It hides after the duration when auto-hide is on and on
// tap when click-to-hide is on.
package common.widget.popup.toast;

import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ToastBuilder {

    /** Side of the anchor where the tooltip appears. */
    public enum Position { LEFT, TOP }

    /** The tooltip's settings. */
    public final ToastView toastView = new ToastView();
    private final View anchor;

    private ToastBuilder(View anchor) {
        this.anchor = anchor;
    }

    public static ToastBuilder attachTo(View anchor) {
        return new ToastBuilder(anchor);
    }

    /** Settings of one tooltip. */
    public static class ToastView {
        boolean autoHide;
        long duration;
        boolean clickToHide;
        int corner;
        int color;
        Position position;
        String text;

        public void setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setClickToHide(boolean clickToHide) {
            this.clickToHide = clickToHide;
        }

        /** Corner radius in px. */
        public void setCorner(int corner) {
            this.corner = corner;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** Shows the tooltip. Does nothing while the anchor is not in a window. */
    public void show() {
        if (anchor.getWindowToken() == null) {
            return;
        }
        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));
        int padH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics));
        int padV = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics));

        GradientDrawable background = new GradientDrawable();
        background.setColor(toastView.color);
        background.setCornerRadius(toastView.corner);

        TextView textView = new TextView(anchor.getContext());
        textView.setText(toastView.text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackground(background);
        textView.setPadding(padH, padV, padH, padV);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = metrics.widthPixels;
        int maxWidth = toastView.position == Position.LEFT ? location[0] - 2 * gap : screenWidth - 2 * gap;
        if (maxWidth < screenWidth / 4) {
            maxWidth = screenWidth - 2 * gap;
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();

        int x;
        int y;
        if (toastView.position == Position.LEFT) {
            x = location[0] - width - gap;
            y = location[1] + (anchor.getHeight() - height) / 2;
        } else {
            x = location[0] + (anchor.getWidth() - width) / 2;
            y = location[1] - height - gap;
        }
        x = Math.max(gap, Math.min(screenWidth - width - gap, x));
        y = Math.max(0, y);

        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(android.R.style.Animation_Toast);
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        };
        if (toastView.clickToHide) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide.run();
                }
            });
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        if (toastView.autoHide) {
            textView.postDelayed(hide, toastView.duration);
        }
    }
}
