// Small replacement for MPAndroidChart's BarChart: a View that draws one data set as vertical
// bars, left-axis labels with horizontal grid lines, and x labels at whole x positions, and that
// can grow its bars in with animateXY. Legend, description and touch are accepted but do nothing.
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

import java.util.List;

public class BarChart extends View {
    private static final float BAR_WIDTH = 0.85f;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private boolean touchEnabled = true;
    private BarData data;

    private long animStart;
    private int animXMs;
    private int animYMs;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        gridPaint.setStrokeWidth(dp(1));
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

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

    /** Grows the bars from left to right over xMs and upward over yMs (0 = no animation). */
    public void animateXY(int xMs, int yMs) {
        animXMs = xMs;
        animYMs = yMs;
        animStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();

        // Ranges: the axis values if set, otherwise taken from the data.
        float xMin = xAxis.getAxisMinimum();
        float xMax = xAxis.getAxisMaximum();
        float yMin = axisLeft.getAxisMinimum();
        float yMax = axisLeft.getAxisMaximum();
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMax = 0f, dataYMin = 0f;
        for (BarEntry e : entries) {
            dataXMin = Math.min(dataXMin, e.getX());
            dataXMax = Math.max(dataXMax, e.getX());
            dataYMin = Math.min(dataYMin, e.getY());
            dataYMax = Math.max(dataYMax, e.getY());
        }
        if (Float.isNaN(xMin)) xMin = entries.isEmpty() ? 0f : dataXMin - 0.5f;
        if (Float.isNaN(xMax)) xMax = entries.isEmpty() ? 1f : dataXMax + 0.5f;
        if (Float.isNaN(yMin)) yMin = dataYMin;
        if (Float.isNaN(yMax)) yMax = dataYMax > yMin ? dataYMax : yMin + 1f;
        if (xMax <= xMin) xMax = xMin + 1f;
        if (yMax <= yMin) yMax = yMin + 1f;

        // Content area: room for the y labels on the left and the x labels below (or above).
        float textHeight = textPaint.descent() - textPaint.ascent();
        int yLabelCount = Math.max(2, axisLeft.getLabelCount());
        float yLabelWidth = 0f;
        if (axisLeft.isEnabled()) {
            for (int k = 0; k < yLabelCount; k++) {
                float value = yMin + (yMax - yMin) * k / (yLabelCount - 1);
                yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabel(value)));
            }
            yLabelWidth += dp(6);
        }
        boolean xLabelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelSpace = xAxis.isEnabled() ? textHeight + dp(4) : 0f;
        content.set(getPaddingLeft() + dp(4) + yLabelWidth,
                getPaddingTop() + Math.max(textHeight / 2, xLabelsOnTop ? xLabelSpace : 0f),
                getWidth() - getPaddingRight() - dp(8),
                getHeight() - getPaddingBottom() - (xLabelsOnTop ? textHeight / 2 : xLabelSpace));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float xScale = content.width() / (xMax - xMin);
        float yScale = content.height() / (yMax - yMin);

        // Left axis: labels and horizontal grid, plus the zero line.
        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            gridPaint.setColor(0xFFE0E0E0);
            for (int k = 0; k < yLabelCount; k++) {
                float value = yMin + (yMax - yMin) * k / (yLabelCount - 1);
                float y = content.bottom - (value - yMin) * yScale;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, y, content.right, y, gridPaint);
                }
                canvas.drawText(yLabel(value), content.left - dp(6), y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
            if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
                gridPaint.setColor(0xFF9E9E9E);
                float y0 = content.bottom + yMin * yScale;
                canvas.drawLine(content.left, y0, content.right, y0, gridPaint);
            }
        }

        // X labels at whole positions, about labelCount of them.
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            int step = 1;
            if (xAxis.getLabelCount() > 0) {
                step = Math.max(1, Math.round((xMax - xMin) / xAxis.getLabelCount()));
            }
            float baseline = xLabelsOnTop ? content.top - dp(4) - textPaint.descent()
                    : content.bottom + dp(4) - textPaint.ascent();
            for (int x = (int) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                if (x < xMin) continue;
                String label = xAxis.getValueFormatter().getFormattedValue(x);
                float half = textPaint.measureText(label) / 2;
                float cx = content.left + (x - xMin) * xScale;
                cx = Math.max(half, Math.min(getWidth() - half, cx));
                canvas.drawText(label, cx, baseline, textPaint);
            }
        }

        // Bars, clipped to the content area; the animation phases scale them.
        long elapsed = SystemClock.uptimeMillis() - animStart;
        float phaseX = phase(elapsed, animXMs);
        float phaseY = phase(elapsed, animYMs);
        float xLimit = xMin + (xMax - xMin) * phaseX;
        float base = Math.max(yMin, Math.min(yMax, 0f));
        barPaint.setColor(data.getDataSet().getColor());
        canvas.save();
        canvas.clipRect(content);
        for (BarEntry e : entries) {
            if (e.getX() - BAR_WIDTH / 2 > xLimit) continue;
            float cx = content.left + (e.getX() - xMin) * xScale;
            float top = content.bottom - (base + (e.getY() - base) * phaseY - yMin) * yScale;
            float bottom = content.bottom - (base - yMin) * yScale;
            bar.set(cx - BAR_WIDTH / 2 * xScale, Math.min(top, bottom), cx + BAR_WIDTH / 2 * xScale, Math.max(top, bottom));
            canvas.drawRect(bar, barPaint);
        }
        canvas.restore();

        if (phaseX < 1f || phaseY < 1f) {
            postInvalidateOnAnimation();
        }
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter().getFormattedValue(value);
    }

    private static float phase(long elapsed, int durationMs) {
        if (durationMs <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, elapsed / (float) durationMs));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
