/*
 * Draws a price chart from a KLineChartAdapter. On each frame, onDraw lays out the main area, the
 * optional sub area and the label strips, draws the grid, and works out the visible bar range and
 * value ranges in calculateRange. It then lets MainDraw and the chosen child draw paint each
 * visible bar through drawTranslated, and draws the axis labels, legend, current-price line and
 * selection on top. The draws call back into getPointX, getMainY and getChildY, which rely on the
 * layout and range fields onDraw sets, so those fields are only valid once a frame has been drawn.
 * scrollTo clamps the offset and calls onLeftSide when the oldest end is reached, and the adapter
 * observer re-clamps the offset whenever the data changes.
 */
package com.ralvevio.kline;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvevio.kline.base.IChartDraw;
import com.ralvevio.kline.base.IValueFormatter;
import com.ralvevio.kline.draw.KDJDraw;
import com.ralvevio.kline.draw.MACDDraw;
import com.ralvevio.kline.draw.MainDraw;
import com.ralvevio.kline.draw.RSIDraw;
import com.ralvevio.kline.draw.Status;
import com.ralvevio.kline.draw.WRDraw;
import com.ralvevio.kline.formatter.DateFormatter;
import com.ralvevio.kline.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The k-line chart: the main chart (candles or the time-share line, with MA or BOLL), an optional
 * sub chart (child draws 0 MACD, 1 KDJ, 2 RSI, 3 WR), price and time axes and the current-price
 * line. Drag scrolls (the offset counts from the newest bar at the right), pinch zooms, a long press
 * selects a bar and a tap clears the selection.
 */
public abstract class BaseKLineChartView extends View {
    /**
     * The number of columns: three inner vertical grid lines, and time labels at the five column
     * boundaries.
     */
    private static final int GRID_COLUMNS = 4;

    private KLineChartAdapter mAdapter;
    /**
     * On any data change the offset is re-clamped against the new bar count through scrollTo. An
     * empty adapter also resets the offset to the newest end and clears the selection.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (getCount() == 0) {
                scrollOffset = 0;
                selectedIndex = -1;
            }
            scrollTo((int) scrollOffset, 0);
        }
    };
    private IValueFormatter valueFormatter = new ValueFormatter();
    private DateFormatter dateFormatter = new DateFormatter();
    private final MainDraw mainDraw;
    private final List<IChartDraw> childDraws = new ArrayList<>();
    private IChartDraw childDraw;
    private Status status = Status.MA;
    private boolean line;
    private int gridRows = 4;
    private int upColor = Color.parseColor("#00A65C");
    private int downColor = Color.parseColor("#E8464F");
    /**
     * NaN means no current-price line is drawn.
     */
    private float currentPrice = Float.NaN;
    private Bitmap waterBitmap;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint();
    private final float density;
    /**
     * The line height used for the top legend strip, the bottom time strip and the label boxes:
     * 1.2 times the text size.
     */
    private final float textHeight;
    /**
     * The zoom factor on bar width, kept within 0.5–3 by the pinch handler.
     */
    private float scale = 1;
    /**
     * Pixels scrolled back from the newest bar, kept between 0 and maxScroll() by scrollTo.
     */
    private float scrollOffset;
    private boolean longPress;
    /**
     * -1 means no bar is selected. Other values are checked against the count before use, because
     * the data can shrink.
     */
    private int selectedIndex = -1;
    /**
     * Both set by calculateRange on each frame: the first and last bar indices at least partly
     * visible.
     */
    private int startIndex;
    private int stopIndex;
    /**
     * Set on each frame and used by the Y mappings. After padRange, max is always greater than
     * min, so the mappings never divide by zero.
     */
    private float mainMax, mainMin, childMax, childMin;
    private float mainTop, mainBottom, childTop, childBottom;
    private final GestureDetectorCompat gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public BaseKLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#919598"));
        textHeight = textSize * 1.2f;
        gridPaint.setColor(Color.parseColor("#1F919598"));
        gridPaint.setStrokeWidth(1);
        pricePaint.setStyle(Paint.Style.STROKE);
        // Dashes 4 dp long with 3 dp gaps.
        pricePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        boxPaint.setColor(Color.parseColor("#CC242B32"));
        mainDraw = new MainDraw(this);
        MACDDraw macd = new MACDDraw(this);
        KDJDraw kdj = new KDJDraw(this);
        RSIDraw rsi = new RSIDraw(this);
        WRDraw wr = new WRDraw(this);
        mainDraw.setTextSize(textSize);
        macd.setTextSize(textSize);
        kdj.setTextSize(textSize);
        rsi.setTextSize(textSize);
        wr.setTextSize(textSize);
        mainDraw.setLineWidth(density);
        macd.setLineWidth(density);
        kdj.setLineWidth(density);
        rsi.setLineWidth(density);
        wr.setLineWidth(density);
        childDraws.add(macd);
        childDraws.add(kdj);
        childDraws.add(rsi);
        childDraws.add(wr);
        // The list order gives setChildDraw its positions, and MACD is the sub chart shown first.
        childDraw = macd;
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is ignored during a long press, where the finger moves the selection
                // instead, and with more than one finger, which is a pinch. A finger moving right
                // gives a negative dx, which raises the offset and brings older bars into view.
                if (!longPress && e2.getPointerCount() == 1) {
                    scrollTo((int) (scrollOffset - dx), 0);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Enters selection mode, which onTouchEvent keeps up until the finger lifts.
                longPress = true;
                select(e.getX());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hideSelectData();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the zoom factor; for example, 2.8 × 1.2 = 3.36 becomes 3. The offset is
                // re-clamped because a new bar width changes maxScroll().
                scale = Math.max(0.5f, Math.min(3f, scale * detector.getScaleFactor()));
                scrollTo((int) scrollOffset, 0);
                return true;
            }
        });
    }

    /** Called when a scroll reaches the oldest bar. */
    protected abstract void onLeftSide();

    public void setAdapter(KLineChartAdapter adapter) {
        // Detaches from the previous adapter so its changes stop moving this chart, then runs the
        // observer once so the current offset is clamped to the new data.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(dataObserver);
        mAdapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        dataObserver.onChanged();
    }

    public KLineChartAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 0 when no adapter is set, so the drawing and selection guards work before setAdapter.
     */
    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Needs an adapter to be set.
     */
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    public void setCandleUpColor(int color) {
        upColor = color;
        invalidate();
    }

    public void setCandleDownColor(int color) {
        downColor = color;
        invalidate();
    }

    public int getCandleUpColor() {
        return upColor;
    }

    public int getCandleDownColor() {
        return downColor;
    }

    /**
     * Does not redraw; the new format shows on the next frame.
     */
    public void setDateTimeFormatter(DateFormatter formatter) {
        dateFormatter = formatter;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
        invalidate();
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public String formatValue(float value) {
        return valueFormatter.format(value);
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setGridRows(int rows) {
        gridRows = rows;
        invalidate();
    }

    /** A negative position (the saved "hide") shows no sub chart. */
    public void setChildDraw(int position) {
        // Positions 0–3 follow the order of childDraws, and any other non-negative position throws
        // from List.get.
        childDraw = position < 0 ? null : childDraws.get(position);
        invalidate();
    }

    public void hideChildDraw() {
        childDraw = null;
        invalidate();
    }

    public IChartDraw getChildDraw() {
        return childDraw;
    }

    public void changeMainDrawType(Status status) {
        this.status = status;
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    /** true: the time-share close line instead of candles. */
    public void setMainDrawLine(boolean line) {
        this.line = line;
        invalidate();
    }

    public boolean isLine() {
        return line;
    }

    public void setCurrentPrice(float price) {
        currentPrice = price;
        invalidate();
    }

    public boolean isLongPress() {
        return longPress;
    }

    public void hideSelectData() {
        selectedIndex = -1;
        invalidate();
    }

    /** Recomputes the indicators and the draws' parameters after the settings changed. */
    public void reloadIndicator() {
        // Recomputes the indicator values over the adapter's whole list before the draws reload
        // their settings, so the next frame shows both together.
        if (mAdapter != null) DataHelper.calculate(mAdapter.getData());
        mainDraw.reloadIndicator();
        for (IChartDraw draw : childDraws) draw.reloadIndicator();
        invalidate();
    }

    public void setWaterImageUrl(String url) {
        // Loads the watermark asynchronously; it appears centred in the main area once ready and
        // is dropped when Glide clears the load.
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                waterBitmap = resource;
                invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                waterBitmap = null;
            }
        });
    }

    public float getPointWidth() {
        // 7 dp times the zoom; at density 3 and scale 1 a bar is 21 px wide.
        return 7 * density * scale;
    }

    private float maxScroll() {
        // How far the series can scroll. For example, 100 bars × 21 px = 2100 against a width of
        // 1080 gives 1020; when all bars fit, it is 0.
        return Math.max(0, getCount() * getPointWidth() - getWidth());
    }

    /** x is the scroll offset in pixels from the newest bar; y is unused. */
    @Override
    public void scrollTo(int x, int y) {
        // Does not call super, so the view's own scroll position never changes; the offset is
        // applied in getPointX instead. onLeftSide fires on every call that ends at the oldest
        // end, including repeated drag events, pinches and data changes, and never when all bars
        // fit.
        float max = maxScroll();
        scrollOffset = Math.max(0, Math.min(max, x));
        invalidate();
        if (max > 0 && scrollOffset >= max) onLeftSide();
    }

    public float getPointX(int position) {
        float width = getCount() * getPointWidth();
        // At offset 0 the newest bar's right edge sits at the view's right edge; raising the
        // offset moves the series right. When the bars fit, they start at x = 0 instead.
        float left = width > getWidth() ? getWidth() - width + scrollOffset : 0;
        // With 100 bars of 21 px, a 1080 px view and offset 0: left = -1020, so bar 99 is centred
        // at -1020 + 99.5 × 21 = 1069.5.
        return left + (position + 0.5f) * getPointWidth();
    }

    private int indexOfX(float x) {
        // The inverse of getPointX, rounded to the nearest bar centre and clamped to the data.
        // With no bars it returns 0, so callers check the count first.
        int i = Math.round((x - getPointX(0)) / getPointWidth());
        return Math.max(0, Math.min(getCount() - 1, i));
    }

    private void select(float x) {
        if (getCount() == 0) return;
        selectedIndex = indexOfX(x);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps this view receiving the whole
        // gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a long press lasts, each move re-selects under the finger. Lifting ends selection
        // mode but leaves the selection shown until a tap.
        if (longPress && action == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            longPress = false;
        }
        return true;
    }

    public float getMainY(float value) {
        // Maps mainMax to mainTop and mainMin to mainBottom. For example, max 110, min 90, top 20
        // and bottom 220 put a value of 100 at 20 + 10 × 200 / 20 = 120.
        return mainTop + (mainMax - value) * (mainBottom - mainTop) / (mainMax - mainMin);
    }

    public float getChildY(float value) {
        return childTop + (childMax - value) * (childBottom - childTop) / (childMax - childMin);
    }

    public void drawMainLine(Canvas canvas, Paint paint, float startX, float startValue, float stopX, float stopValue) {
        canvas.drawLine(startX, getMainY(startValue), stopX, getMainY(stopValue), paint);
    }

    public void drawChildLine(Canvas canvas, Paint paint, float startX, float startValue, float stopX, float stopValue) {
        canvas.drawLine(startX, getChildY(startValue), stopX, getChildY(stopValue), paint);
    }

    /** Draws one legend entry and returns the x of the next one. */
    public float drawLegend(Canvas canvas, Paint paint, String text, float x, float y) {
        canvas.drawText(text, x, y, paint);
        // The next x is measured with textPaint, whatever paint drew the text, plus two spaces as
        // a gap.
        return x + textPaint.measureText(text + "  ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, h = 600, textHeight = 36 and pad = 9 give area = 546, so a sub chart makes
        // mainHeight = 393.12, mainTop = 45, childTop = 438.12 and childBottom = 546.
        float w = getWidth(), h = getHeight(), pad = 3 * density;
        float area = h - textHeight - 2 * pad;
        float mainHeight = childDraw == null ? area : area * 0.72f;
        mainTop = textHeight + pad;
        mainBottom = mainHeight;
        childTop = mainHeight + textHeight + pad;
        childBottom = area;
        // Horizontal grid lines cover only the main area: gridRows + 1 lines from mainTop to
        // mainBottom.
        for (int r = 0; r <= gridRows; r++) {
            float y = mainTop + r * (mainBottom - mainTop) / gridRows;
            canvas.drawLine(0, y, w, y, gridPaint);
        }
        canvas.drawLine(0, area, w, area, gridPaint);
        for (int c = 1; c < GRID_COLUMNS; c++) {
            canvas.drawLine(c * w / GRID_COLUMNS, 0, c * w / GRID_COLUMNS, area, gridPaint);
        }
        // Drawn before the bars so they paint over it. It shows even with no data.
        if (waterBitmap != null) {
            canvas.drawBitmap(waterBitmap, (w - waterBitmap.getWidth()) / 2, (mainHeight - waterBitmap.getHeight()) / 2, null);
        }
        // Without bars only the grid and watermark are drawn, since the ranges and labels need at
        // least one bar.
        if (getCount() == 0) return;
        calculateRange();
        int save = canvas.save();
        // Each chart is clipped to its own band so bars cannot spill into the other band or the
        // label strips.
        canvas.clipRect(0, 0, w, mainHeight);
        drawPoints(canvas, mainDraw);
        canvas.restoreToCount(save);
        if (childDraw != null) {
            save = canvas.save();
            canvas.clipRect(0, mainHeight, w, area);
            drawPoints(canvas, childDraw);
            canvas.restoreToCount(save);
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int r = 0; r <= gridRows; r++) {
            float y = mainTop + r * (mainBottom - mainTop) / gridRows;
            // Row r is labelled mainMax - r × range / gridRows. The top label sits below its line
            // so it stays inside the area; the others sit just above theirs.
            canvas.drawText(formatValue(mainMax - r * (mainMax - mainMin) / gridRows), w - pad, r == 0 ? y + textHeight : y - pad, textPaint);
        }
        if (childDraw != null) {
            IValueFormatter f = childDraw.getValueFormatter();
            canvas.drawText(f.format(childMax), w - pad, childTop + textHeight, textPaint);
            canvas.drawText(f.format(childMin), w - pad, childBottom - pad, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int c = 0; c <= GRID_COLUMNS; c++) {
            float x = c * w / GRID_COLUMNS, half = textPaint.measureText("00-00 00:00") / 2;
            int index = indexOfX(x);
            // Skips a boundary whose nearest bar is more than one bar width away, for example past
            // the last bar when the bars do not fill the width.
            if (Math.abs(getPointX(index) - x) > getPointWidth()) continue;
            String date = dateFormatter.format(new Date(mAdapter.getItem(index).time));
            // Keeps each label inside the view, using half the width of a sample-width pattern so
            // the edge labels are not cut off.
            canvas.drawText(date, Math.max(half, Math.min(w - half, x)), h - pad, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The legend shows the selected bar's values, or otherwise the newest visible bar's.
        int legend = selectedIndex >= 0 && selectedIndex < getCount() ? selectedIndex : stopIndex;
        mainDraw.drawText(canvas, this, legend, pad, textHeight);
        if (childDraw != null) childDraw.drawText(canvas, this, legend, pad, mainHeight + textHeight);
        if (!Float.isNaN(currentPrice)) drawCurrentPrice(canvas, w, pad);
        // Drawn last so the crosshair and its boxes sit over everything else.
        if (selectedIndex >= 0 && selectedIndex < getCount()) drawSelected(canvas, area, h, pad);
    }

    private void calculateRange() {
        float pw = getPointWidth();
        float left = getPointX(0) - pw / 2;
        // For example, with left = -1020 and pw = 21: floor(48.57) = 48, and bar 48 spans -12..9,
        // so it is partly visible. The stop index is ceil(2100 / 21) - 1 = 99, clamped to the last
        // bar.
        startIndex = Math.max(0, (int) Math.floor(-left / pw));
        stopIndex = Math.max(startIndex, Math.min(getCount() - 1, (int) Math.ceil((getWidth() - left) / pw) - 1));
        mainMax = -Float.MAX_VALUE;
        mainMin = Float.MAX_VALUE;
        childMax = -Float.MAX_VALUE;
        childMin = Float.MAX_VALUE;
        for (int i = startIndex; i <= stopIndex; i++) {
            Object item = getItem(i);
            // The main draw is handed adapter entities, so it always receives KLineEntity items.
            mainMax = Math.max(mainMax, mainDraw.getMaxValue((KLineEntity) item));
            mainMin = Math.min(mainMin, mainDraw.getMinValue((KLineEntity) item));
            if (childDraw != null) {
                childMax = Math.max(childMax, childDraw.getMaxValue(item));
                childMin = Math.min(childMin, childDraw.getMinValue(item));
            }
        }
        // When there is no sub chart, the child range keeps its sentinels and is padded anyway,
        // but nothing is drawn with it.
        float[] main = padRange(mainMax, mainMin), child = padRange(childMax, childMin);
        mainMax = main[0];
        mainMin = main[1];
        childMax = child[0];
        childMin = child[1];
    }

    private static float[] padRange(float max, float min) {
        // A flat or inverted range is widened by 1% of max, or at least 1e-6, so a constant price
        // of 100 becomes 99–101. Otherwise a 5% margin is added on each side.
        if (max <= min) {
            float d = Math.max(Math.abs(max) * 0.01f, 1e-6f);
            return new float[]{max + d, min - d};
        }
        float d = (max - min) * 0.05f;
        return new float[]{max + d, min - d};
    }

    private void drawPoints(Canvas canvas, IChartDraw draw) {
        for (int i = startIndex; i <= stopIndex; i++) {
            // Each bar is drawn together with the one before it, so line draws can join the two;
            // bar 0 is paired with itself.
            int last = Math.max(0, i - 1);
            draw.drawTranslated(getItem(last), getItem(i), getPointX(last), getPointX(i), canvas, this, i);
        }
    }

    private void drawCurrentPrice(Canvas canvas, float w, float pad) {
        // Clamped into the main area, so a price outside the visible range pins the line to the
        // top or bottom edge.
        float y = Math.max(mainTop, Math.min(mainBottom, getMainY(currentPrice)));
        pricePaint.setColor(textPaint.getColor());
        canvas.drawLine(0, y, w, y, pricePaint);
        // The box is as wide as the text plus 2 × pad, so starting it at w minus that width puts
        // its right edge on the view's edge.
        drawBox(canvas, formatValue(currentPrice), w - textPaint.measureText(formatValue(currentPrice)) - 2 * pad, y, pad);
    }

    private void drawSelected(Canvas canvas, float area, float h, float pad) {
        KLineEntity point = mAdapter.getItem(selectedIndex);
        // The horizontal crosshair goes through the selected bar's close.
        float x = getPointX(selectedIndex), y = getMainY(point.close);
        canvas.drawLine(x, 0, x, area, textPaint);
        canvas.drawLine(0, y, getWidth(), y, textPaint);
        drawBox(canvas, formatValue(point.close), 0, y, pad);
        String date = dateFormatter.format(new Date(point.time));
        float half = textPaint.measureText(date) / 2 + pad;
        // half is half the box width, so the box is centred on the bar, kept inside the view, and
        // placed in the bottom time strip.
        drawBox(canvas, date, Math.max(0, Math.min(getWidth() - 2 * half, x - half)), h - textHeight / 2 - pad, pad);
    }

    /** A dark box with the text, its left edge at x and centred on y. */
    private void drawBox(Canvas canvas, String text, float left, float y, float pad) {
        // The box is textHeight + 2 × pad tall. Its baseline at y + textHeight / 3 roughly centres
        // the text, and the shared paint's colour is restored afterwards for later text.
        float right = left + textPaint.measureText(text) + 2 * pad;
        canvas.drawRect(left, y - textHeight / 2 - pad, right, y + textHeight / 2 + pad, boxPaint);
        int color = textPaint.getColor();
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, left + pad, y + textHeight / 3, textPaint);
        textPaint.setColor(color);
    }
}
