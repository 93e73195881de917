/*
 * Draws the main chart. In line mode it draws only a close-price line. Otherwise it draws a candle
 * per bar, and then either the checked MA lines or the Bollinger lines, whichever the view's
 * Status selects. drawText, getMaxValue and getMinValue apply the same line-mode, status, checked
 * and nonzero tests as drawTranslated, so the legend and the value range match what is drawn. The
 * MA and BOLL parameter lists and the paint colours are cached by reloadIndicator.
 */
package com.ralvevio.kline.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.BaseKLineChartView;
import com.ralvevio.kline.base.IChartDraw;
import com.ralvevio.kline.base.IValueFormatter;
import com.ralvevio.kline.entity.ICandle;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * The main chart: a candle per bar (or the time-share close line) with the checked MA lines or the
 * Bollinger bands, as the view's Status says, and their legend.
 */
public class MainDraw implements IChartDraw<ICandle> {
    private final BaseKLineChartView kLineChartView;
    private final Paint candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * There is one paint per MA line, indexed like getMAPrice and the MA parameter list.
     */
    private final Paint[] maPaints = new Paint[6];
    private final Paint mbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<IndicatorParameter> mMA;
    private List<IndicatorParameter> mBoll;

    public MainDraw(BaseKLineChartView view) {
        kLineChartView = view;
        for (int i = 0; i < maPaints.length; i++) maPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The line-mode colour is fixed here and is not taken from any parameter.
        linePaint.setColor(0xFF3375E0);
        reloadIndicator();
    }

    @Override
    public void drawTranslated(@Nullable ICandle lastPoint, @NonNull ICandle curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position) {
        // Line mode draws only the close line, with no candle and no indicator lines.
        if (view.isLine()) {
            view.drawMainLine(canvas, linePaint, lastX, lastPoint.getClosePrice(), curX, curPoint.getClosePrice());
            return;
        }
        drawCandle(canvas, view, curPoint, curX);
        if (view.getStatus() == Status.MA) {
            for (int i = 0; i < maPaints.length; i++) {
                // A line is drawn only when its parameter is checked and the previous point
                // already has a nonzero value for it.
                if (mMA.get(i).isChecked && lastPoint.getMAPrice(i) != 0) {
                    view.drawMainLine(canvas, maPaints[i], lastX, lastPoint.getMAPrice(i), curX, curPoint.getMAPrice(i));
                }
            }
        } else if (view.getStatus() == Status.BOLL && lastPoint.getMb() != 0) {
            // The upper and lower bands share bandPaint, and the middle line uses mbPaint.
            view.drawMainLine(canvas, bandPaint, lastX, lastPoint.getUp(), curX, curPoint.getUp());
            view.drawMainLine(canvas, mbPaint, lastX, lastPoint.getMb(), curX, curPoint.getMb());
            view.drawMainLine(canvas, bandPaint, lastX, lastPoint.getDn(), curX, curPoint.getDn());
        }
    }

    private void drawCandle(Canvas canvas, BaseKLineChartView view, ICandle point, float x) {
        // A close equal to the open counts as an up candle.
        boolean up = point.getClosePrice() >= point.getOpenPrice();
        candlePaint.setColor(up ? view.getCandleUpColor() : view.getCandleDownColor());
        // The body is 0.8 of the point width, centred on x.
        float half = view.getPointWidth() * 0.4f;
        float open = view.getMainY(point.getOpenPrice()), close = view.getMainY(point.getClosePrice());
        // top + 1 keeps the body at least one pixel tall. If open and close both map to y 120, the
        // body runs from 120 to 121 instead of vanishing.
        float top = Math.min(open, close), bottom = Math.max(Math.max(open, close), top + 1);
        canvas.drawRect(x - half, top, x + half, bottom, candlePaint);
        // The wick runs from high to low through the centre in the body's colour.
        canvas.drawLine(x, view.getMainY(point.getHighPrice()), x, view.getMainY(point.getLowPrice()), candlePaint);
    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y) {
        ICandle point = (ICandle) view.getItem(position);
        // Line mode shows no legend on the main chart.
        if (view.isLine()) return;
        if (view.getStatus() == Status.MA) {
            for (int i = 0; i < maPaints.length; i++) {
                if (mMA.get(i).isChecked && point.getMAPrice(i) != 0) {
                    x = view.drawLegend(canvas, maPaints[i], "MA" + mMA.get(i).curValue + ":" + view.formatValue(point.getMAPrice(i)), x, y);
                }
            }
        } else if (view.getStatus() == Status.BOLL && point.getMb() != 0) {
            // The title shows the N and P numbers from the first two BOLL parameters.
            x = view.drawLegend(canvas, view.getTextPaint(), "BOLL(" + mBoll.get(0).curValue + "," + mBoll.get(1).curValue + ")", x, y);
            x = view.drawLegend(canvas, bandPaint, "UP:" + view.formatValue(point.getUp()), x, y);
            x = view.drawLegend(canvas, mbPaint, "MB:" + view.formatValue(point.getMb()), x, y);
            view.drawLegend(canvas, bandPaint, "DN:" + view.formatValue(point.getDn()), x, y);
        }
    }

    @Override
    public float getMaxValue(ICandle point) {
        // Line mode plots only the close, so the close alone is the range.
        if (kLineChartView.isLine()) return point.getClosePrice();
        // The maximum starts from the high and widens by each line that drawTranslated would draw.
        // A high of 10.2 with a checked MA at 10.5 gives 10.5.
        float max = point.getHighPrice();
        if (kLineChartView.getStatus() == Status.MA) {
            for (int i = 0; i < maPaints.length; i++) {
                if (mMA.get(i).isChecked && point.getMAPrice(i) != 0) max = Math.max(max, point.getMAPrice(i));
            }
        } else if (kLineChartView.getStatus() == Status.BOLL && point.getMb() != 0) {
            // Only the upper band is compared for the maximum, just as only the lower band is
            // compared for the minimum.
            max = Math.max(max, point.getUp());
        }
        return max;
    }

    @Override
    public float getMinValue(ICandle point) {
        if (kLineChartView.isLine()) return point.getClosePrice();
        float min = point.getLowPrice();
        if (kLineChartView.getStatus() == Status.MA) {
            for (int i = 0; i < maPaints.length; i++) {
                if (mMA.get(i).isChecked && point.getMAPrice(i) != 0) min = Math.min(min, point.getMAPrice(i));
            }
        } else if (kLineChartView.getStatus() == Status.BOLL && point.getMb() != 0) {
            min = Math.min(min, point.getDn());
        }
        return min;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return kLineChartView.getValueFormatter();
    }

    public void setLineWidth(float width) {
        candlePaint.setStrokeWidth(width);
        linePaint.setStrokeWidth(width);
        mbPaint.setStrokeWidth(width);
        bandPaint.setStrokeWidth(width);
        for (Paint p : maPaints) p.setStrokeWidth(width);
    }

    public void setTextSize(float textSize) {
        mbPaint.setTextSize(textSize);
        bandPaint.setTextSize(textSize);
        for (Paint p : maPaints) p.setTextSize(textSize);
    }

    @Override
    public void reloadIndicator() {
        mMA = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_MA.mName);
        mBoll = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_BOLL.mName);
        // mMA must hold at least six entries, one per paint. mBoll's entry 0 colours the middle
        // line and entry 1 colours both bands.
        for (int i = 0; i < maPaints.length; i++) maPaints[i].setColor(mMA.get(i).borderColor);
        mbPaint.setColor(mBoll.get(0).borderColor);
        bandPaint.setColor(mBoll.get(1).borderColor);
    }
}
