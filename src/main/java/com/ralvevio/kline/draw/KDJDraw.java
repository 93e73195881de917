/*
 * Draws the KDJ sub chart one segment at a time and writes its legend, reading K, D and J from
 * each point and the colours and period numbers from the KDJ parameters held by IndicatorManager.
 * drawTranslated joins each previous point to the current one, drawText writes the legend for one
 * position, and getMaxValue and getMinValue give a point's range for scaling. The parameters and
 * paint colours are cached, so reloadIndicator, which the constructor also calls, must run again
 * after the KDJ settings change.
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
import com.ralvevio.kline.entity.IKDJ;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * KDJ sub chart: the K, D and J lines, each from where its value is published (nonzero).
 */
public class KDJDraw implements IChartDraw<IKDJ> {
    private final BaseKLineChartView kLineChartView;
    private final Paint mKPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mJPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexes 0 to 2 give both the legend numbers and the K, D and J colours, so the list must
     * hold at least three entries.
     */
    private List<IndicatorParameter> mExprs;

    public KDJDraw(BaseKLineChartView view) {
        kLineChartView = view;
        reloadIndicator();
    }

    @Override
    public void drawTranslated(@Nullable IKDJ lastPoint, @NonNull IKDJ curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position) {
        // A zero K on the previous point counts as not yet published, so no K segment starts from
        // that point.
        if (lastPoint.getK() != 0) {
            view.drawChildLine(canvas, mKPaint, lastX, lastPoint.getK(), curX, curPoint.getK());
        }
        // J is drawn under the D test rather than a test of its own, so the J line begins at the
        // same bar as the D line.
        if (lastPoint.getD() != 0) {
            view.drawChildLine(canvas, mDPaint, lastX, lastPoint.getD(), curX, curPoint.getD());
            view.drawChildLine(canvas, mJPaint, lastX, lastPoint.getJ(), curX, curPoint.getJ());
        }
    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y) {
        IKDJ point = (IKDJ) view.getItem(position);
        // Each drawLegend returns the x to pass to the next call, which places the title and the
        // three values one after another from left to right.
        x = view.drawLegend(canvas, view.getTextPaint(), "KDJ(" + mExprs.get(0).curValue + "," + mExprs.get(1).curValue + "," + mExprs.get(2).curValue + ")", x, y);
        x = view.drawLegend(canvas, mKPaint, "K:" + view.formatValue(point.getK()), x, y);
        x = view.drawLegend(canvas, mDPaint, "D:" + view.formatValue(point.getD()), x, y);
        view.drawLegend(canvas, mJPaint, "J:" + view.formatValue(point.getJ()), x, y);
    }

    @Override
    public float getMaxValue(IKDJ point) {
        // The range covers all three lines, zero values included, so a bar whose values are not
        // yet published widens the range to reach 0.
        return Math.max(point.getK(), Math.max(point.getD(), point.getJ()));
    }

    @Override
    public float getMinValue(IKDJ point) {
        return Math.min(point.getK(), Math.min(point.getD(), point.getJ()));
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return kLineChartView.getValueFormatter();
    }

    public void setLineWidth(float width) {
        mKPaint.setStrokeWidth(width);
        mDPaint.setStrokeWidth(width);
        mJPaint.setStrokeWidth(width);
    }

    public void setTextSize(float textSize) {
        mKPaint.setTextSize(textSize);
        mDPaint.setTextSize(textSize);
        mJPaint.setTextSize(textSize);
    }

    @Override
    public void reloadIndicator() {
        mExprs = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_KDJ.mName);
        mKPaint.setColor(mExprs.get(0).borderColor);
        mDPaint.setColor(mExprs.get(1).borderColor);
        mJPaint.setColor(mExprs.get(2).borderColor);
    }
}
