// Small replacement for PageIndicatorView: draws one dot per page of the ViewPager named by the
// layout attribute app:piv_viewPager (found from the parent views once attached), highlights the
// current page, follows page changes and reports a tapped dot to the click listener.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.draw.controller.DrawController;

public class PageIndicatorView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final int viewPagerId;
    private final float radius;
    private final float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int unselectedColor = 0x42000000;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int count;
    private int selected;
    private DrawController.ClickListener clickListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The highlight jumps straight to the new dot with no animation, while the library can
            // animate the change when piv_animationType is set.
            selected = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter,
                                     PagerAdapter newAdapter) {
            setAdapter(newAdapter);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only app:piv_viewPager is read from the layout, unlike the library, which also reads
        // attributes such as piv_radius, piv_padding, piv_selectedColor and piv_unselectedColor;
        // this stub ignores those and keeps a 4dp radius, 8dp spacing and its own two colours.
        viewPagerId = readViewPagerId(attrs);
        radius = dp(4);
        spacing = dp(8);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            selectedColor = value.data;
        } else {
            selectedColor = 0xFF757575;
        }
    }

    /** The pager id from app:piv_viewPager, looked up by namespace and, failing that, by name. */
    private static int readViewPagerId(AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        int id = attrs.getAttributeResourceValue(APP_NS, "piv_viewPager", 0);
        for (int k = 0; id == 0 && k < attrs.getAttributeCount(); k++) {
            if ("piv_viewPager".equals(attrs.getAttributeName(k))) {
                id = attrs.getAttributeResourceValue(k, 0);
            }
        }
        return id;
    }

    public void setClickListener(DrawController.ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null || viewPagerId == 0) {
            return;
        }
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            View found = ((View) parent).findViewById(viewPagerId);
            if (found instanceof ViewPager) {
                viewPager = (ViewPager) found;
                viewPager.addOnPageChangeListener(pageListener);
                viewPager.addOnAdapterChangeListener(adapterListener);
                setAdapter(viewPager.getAdapter());
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            setAdapter(null);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    private void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        updateCount();
    }

    private void updateCount() {
        count = adapter == null ? 0 : adapter.getCount();
        selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(count * 2 * radius + Math.max(0, count - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** x of the first dot's centre: the row of dots is centred in the view. */
    private float firstDotX() {
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * spacing;
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (inner - rowWidth) / 2 + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = firstDotX();
        for (int k = 0; k < count; k++) {
            paint.setColor(k == selected ? selectedColor : unselectedColor);
            canvas.drawCircle(x, cy, radius, paint);
            x += 2 * radius + spacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null || count == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = 2 * radius + spacing;
            int index = (int) Math.floor((event.getX() - (firstDotX() - radius - spacing / 2)) / cell);
            if (index >= 0 && index < count) {
                clickListener.onIndicatorClicked(index);
            }
            performClick();
        }
        return true;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
