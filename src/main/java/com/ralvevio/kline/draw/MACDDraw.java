/*
 * Draws the MACD sub chart: a histogram bar for each point, coloured by sign with the view's
 * candle colours, plus DIF and DEA lines joining each pair of neighbouring points. The legend
 * names the three MACD parameters and the selected point's values. getMaxValue and getMinValue
 * cover all three values. Line colours come from the MACD parameters cached by reloadIndicator.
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
import com.ralvevio.kline.entity.IMACD;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * MACD sub chart: the histogram in the up or down colour, and the DIF and DEA lines.
 */
public class MACDDraw implements IChartDraw<IMACD> {
    private final BaseKLineChartView kLineChartView;
    private final Paint mDifPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMacdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<IndicatorParameter> mExprs;

    public MACDDraw(BaseKLineChartView view) {
        kLineChartView = view;
        reloadIndicator();
    }

    @Override
    public void drawTranslated(@Nullable IMACD lastPoint, @NonNull IMACD curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position) {
        // zero is the y of the value 0 in the sub chart. The bar is 0.6 of the point width,
        // centred on curX: a point width of 10 gives half 3 and a bar from curX - 3 to curX + 3.
        float zero = view.getChildY(0), y = view.getChildY(curPoint.getMacd()), half = view.getPointWidth() * 0.3f;
        // The colour is set again for every bar. A macd of exactly 0 counts as up.
        mMacdPaint.setColor(curPoint.getMacd() >= 0 ? view.getCandleUpColor() : view.getCandleDownColor());
        // min and max order the two y values so the rectangle is well formed whichever side of the
        // zero line the bar lies on.
        canvas.drawRect(curX - half, Math.min(zero, y), curX + half, Math.max(zero, y), mMacdPaint);
        // DIF and DEA have no zero test, unlike the lines of the other layers, so they are drawn
        // for every pair of points.
        view.drawChildLine(canvas, mDifPaint, lastX, lastPoint.getDif(), curX, curPoint.getDif());
        view.drawChildLine(canvas, mDeaPaint, lastX, lastPoint.getDea(), curX, curPoint.getDea());
    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y) {
        IMACD point = (IMACD) view.getItem(position);
        // The colour is set from the selected point first, because mMacdPaint otherwise still
        // holds the colour of the last bar drawn.
        mMacdPaint.setColor(point.getMacd() >= 0 ? view.getCandleUpColor() : view.getCandleDownColor());
        x = view.drawLegend(canvas, view.getTextPaint(), "MACD(" + mExprs.get(0).curValue + "," + mExprs.get(1).curValue + "," + mExprs.get(2).curValue + ")", x, y);
        x = view.drawLegend(canvas, mMacdPaint, "MACD:" + view.formatValue(point.getMacd()), x, y);
        x = view.drawLegend(canvas, mDifPaint, "DIF:" + view.formatValue(point.getDif()), x, y);
        view.drawLegend(canvas, mDeaPaint, "DEA:" + view.formatValue(point.getDea()), x, y);
    }

    @Override
    public float getMaxValue(IMACD point) {
        return Math.max(point.getMacd(), Math.max(point.getDif(), point.getDea()));
    }

    @Override
    public float getMinValue(IMACD point) {
        return Math.min(point.getMacd(), Math.min(point.getDif(), point.getDea()));
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return kLineChartView.getValueFormatter();
    }

    public void setLineWidth(float width) {
        mDifPaint.setStrokeWidth(width);
        mDeaPaint.setStrokeWidth(width);
    }

    public void setTextSize(float textSize) {
        mDifPaint.setTextSize(textSize);
        mDeaPaint.setTextSize(textSize);
        mMacdPaint.setTextSize(textSize);
    }

    @Override
    public void reloadIndicator() {
        mExprs = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_MACD.mName);
        mDifPaint.setColor(mExprs.get(0).borderColor);
        // Only DIF and DEA take their colours from the parameters. The histogram paint is coloured
        // per bar from the candle colours.
        mDeaPaint.setColor(mExprs.get(1).borderColor);
    }
}
