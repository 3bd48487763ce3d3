// Small replacement for MPAndroidChart's BarChart: a View that draws one data set as vertical
// bars over the axis ranges, left-axis labels with horizontal grid lines and the zero line, and
// x labels at whole x positions below, and that grows its bars upward with animateXY. Legend,
// description and touch are accepted but do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private static final float BAR_WIDTH = 0.85f;
    private static final int Y_LABEL_COUNT = 6;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;

    private long animStart;
    private int animYMs;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        gridPaint.setStrokeWidth(dp(1));
        barPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Does nothing in this stub, unlike MPAndroidChart, where it turns touch gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * The legend is kept only for its settings and is never drawn, unlike MPAndroidChart, which
     * draws it when it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    /**
     * Ignored here. MPAndroidChart draws the description text on the chart.
     */
    public void setDescription(Description description) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is never drawn here, whatever its settings, while MPAndroidChart draws it
     * when it is enabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Grows the bars upward over yMs (0 = no animation); the bars are never grown sideways. */
    public void animateXY(int xMs, int yMs) {
        animYMs = yMs;
        animStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float xMin = xAxis.getAxisMinimum();
        float xMax = xAxis.getAxisMaximum();
        // The ranges come only from setAxisMinimum and setAxisMaximum. Unlike MPAndroidChart,
        // nothing is computed from the data, so an unset axis stays at 0 to 0.
        float yMin = axisLeft.getAxisMinimum();
        float yMax = axisLeft.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;

        // Content area: room for the y labels on the left and the x labels below.
        float textHeight = textPaint.descent() - textPaint.ascent();
        float yLabelWidth = 0f;
        for (int k = 0; k < Y_LABEL_COUNT; k++) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabel(yValue(k, yMin, yMax))));
        }
        content.set(getPaddingLeft() + dp(4) + yLabelWidth + dp(6),
                getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight() - dp(8),
                getHeight() - getPaddingBottom() - textHeight - dp(4));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float xScale = content.width() / (xMax - xMin);
        float yScale = content.height() / (yMax - yMin);

        // Left axis: labels and horizontal grid, plus the zero line.
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        gridPaint.setColor(0xFFE0E0E0);
        for (int k = 0; k < Y_LABEL_COUNT; k++) {
            float value = yValue(k, yMin, yMax);
            float y = content.bottom - (value - yMin) * yScale;
            canvas.drawLine(content.left, y, content.right, y, gridPaint);
            canvas.drawText(yLabel(value), content.left - dp(6), y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        gridPaint.setColor(0xFF9E9E9E);
        float y0 = content.bottom + yMin * yScale;
        canvas.drawLine(content.left, y0, content.right, y0, gridPaint);

        // X labels at whole positions, about labelCount of them.
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        int step = 1;
        if (xAxis.getLabelCount() > 0) {
            step = Math.max(1, Math.round((xMax - xMin) / xAxis.getLabelCount()));
        }
        float baseline = content.bottom + dp(4) - textPaint.ascent();
        for (int x = (int) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
            if (x < xMin) continue;
            String label = xAxis.getValueFormatter().getFormattedValue(x);
            float half = textPaint.measureText(label) / 2;
            float cx = content.left + (x - xMin) * xScale;
            cx = Math.max(half, Math.min(getWidth() - half, cx));
            canvas.drawText(label, cx, baseline, textPaint);
        }

        // Bars from 0, clipped to the content area; the animation phase scales their height.
        float phaseY = animYMs <= 0 ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) animYMs);
        barPaint.setColor(data.getDataSet().getColor());
        canvas.save();
        canvas.clipRect(content);
        for (BarEntry e : data.getDataSet().getEntries()) {
            float cx = content.left + (e.getX() - xMin) * xScale;
            float top = content.bottom - (e.getY() * phaseY - yMin) * yScale;
            bar.set(cx - BAR_WIDTH / 2 * xScale, Math.min(top, y0), cx + BAR_WIDTH / 2 * xScale, Math.max(top, y0));
            canvas.drawRect(bar, barPaint);
        }
        canvas.restore();

        if (phaseY < 1f) {
            postInvalidateOnAnimation();
        }
    }

    private static float yValue(int k, float yMin, float yMax) {
        return yMin + (yMax - yMin) * k / (Y_LABEL_COUNT - 1);
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter().getFormattedValue(value);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
