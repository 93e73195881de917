/*
 * Draws the Williams %R sub chart as up to three lines, one for each checked WR parameter. A value
 * helper maps a line index to R, R2 or R3, and every method loops over the same three indexes.
 * Colours and the periods shown in the legend come from the WR parameters that reloadIndicator
 * caches, which it also does from the constructor.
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
import com.ralvevio.kline.entity.IWR;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * Williams %R sub chart: one line per checked WR period, as RSIDraw does for RSI.
 */
public class WRDraw implements IChartDraw<IWR> {
    private final BaseKLineChartView kLineChartView;
    /**
     * There are three paints, whose indexes match value() and the WR parameter list.
     */
    private final Paint[] mPaints = {new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG)};
    private List<IndicatorParameter> mExprs;

    public WRDraw(BaseKLineChartView view) {
        kLineChartView = view;
        reloadIndicator();
    }

    private static float value(IWR point, int i) {
        // Index 0 reads R and 1 reads R2. Any other index reads R3.
        return i == 0 ? point.getR() : i == 1 ? point.getR2() : point.getR3();
    }

    @Override
    public void drawTranslated(@Nullable IWR lastPoint, @NonNull IWR curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position) {
        for (int i = 0; i < mPaints.length; i++) {
            // A segment is skipped when its parameter is unchecked or the previous point's value
            // is still 0.
            if (mExprs.get(i).isChecked && value(lastPoint, i) != 0) {
                view.drawChildLine(canvas, mPaints[i], lastX, value(lastPoint, i), curX, value(curPoint, i));
            }
        }
    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y) {
        IWR point = (IWR) view.getItem(position);
        for (int i = 0; i < mPaints.length; i++) {
            if (mExprs.get(i).isChecked && value(point, i) != 0) {
                // Each legend shows that line's period and value, for example "WR(14) " followed
                // by the formatted value.
                x = view.drawLegend(canvas, mPaints[i], "WR(" + mExprs.get(i).curValue + ") " + view.formatValue(value(point, i)), x, y);
            }
        }
    }

    @Override
    public float getMaxValue(IWR point) {
        // The range starts from R whether or not its parameter is checked, then widens by R2 and
        // R3 only when those are checked, zero values included.
        float max = point.getR();
        for (int i = 1; i < mPaints.length; i++) {
            if (mExprs.get(i).isChecked) max = Math.max(max, value(point, i));
        }
        return max;
    }

    @Override
    public float getMinValue(IWR point) {
        float min = point.getR();
        for (int i = 1; i < mPaints.length; i++) {
            if (mExprs.get(i).isChecked) min = Math.min(min, value(point, i));
        }
        return min;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return kLineChartView.getValueFormatter();
    }

    public void setLineWidth(float width) {
        for (Paint p : mPaints) p.setStrokeWidth(width);
    }

    public void setTextSize(float textSize) {
        for (Paint p : mPaints) p.setTextSize(textSize);
    }

    @Override
    public void reloadIndicator() {
        mExprs = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_WR.mName);
        // The WR list must hold at least three entries, one colour per paint.
        for (int i = 0; i < mPaints.length; i++) mPaints[i].setColor(mExprs.get(i).borderColor);
    }
}
