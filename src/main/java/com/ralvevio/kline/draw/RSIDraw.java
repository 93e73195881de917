/*
 * Draws the RSI sub-chart as up to three line series plus a header label, with each series shown
 * only while the matching entry of the RSI parameter list is checked. The constructor loads that
 * list from IndicatorManager and colours the three paints from its first three entries, so the
 * list must hold at least three. The chart view calls drawTranslated for each pair of neighbouring
 * points, drawText for the header at one position, and getMaxValue/getMinValue to scale the value
 * axis. reloadIndicator swaps in a fresh parameter list without touching paint colours.
 */
package com.ralvevio.kline.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.BaseKLineChartView;
import com.ralvevio.kline.base.IChartDraw;
import com.ralvevio.kline.base.IValueFormatter;
import com.ralvevio.kline.entity.IRSI;
import com.ralvevio.kline.formatter.ValueFormatter;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 *  RSI Index(Relative Strength Index,RSI)
 *
 */
public class RSIDraw implements IChartDraw<IRSI> {
    /**
     * Used only to supply the value formatter; when null, getValueFormatter falls back to a plain
     * two-decimal formatter.
     */
    private BaseKLineChartView kLineChartView;

    private Paint mRSI1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRSI2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRSI3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mRSIStr = "";

    /**
     * Entries 0, 1 and 2 drive rsi, rsi2 and rsi3 respectively; replaced wholesale by
     * reloadIndicator.
     */
    private List<IndicatorParameter> mExprs;

    public RSIDraw(BaseKLineChartView view) {
        kLineChartView = view;
        mExprs = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_RSI.mName);
        initPaint();
    }

    /**
     * Reads indexes 0 to 2 directly, so a list shorter than three throws IndexOutOfBoundsException
     * here.
     */
    private void initPaint() {
        mRSI1Paint.setColor(mExprs.get(0).borderColor);
        mRSI2Paint.setColor(mExprs.get(1).borderColor);
        mRSI3Paint.setColor(mExprs.get(2).borderColor);
    }

    @Override
    public void drawTranslated(@Nullable IRSI lastPoint, @NonNull IRSI curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position) {
        // A zero on the previous point counts as no value yet, so no segment is drawn out of it.
        if (mExprs.get(0).isChecked && lastPoint.getRsi() != 0) {
            view.drawChildLine(canvas, mRSI1Paint, lastX, lastPoint.getRsi(), curX, curPoint.getRsi());
        }
        if (mExprs.get(1).isChecked && lastPoint.getRsi2() != 0) {
            view.drawChildLine(canvas, mRSI2Paint, lastX, lastPoint.getRsi2(), curX, curPoint.getRsi2());
        }
        if (mExprs.get(2).isChecked && lastPoint.getRsi3() != 0) {
            view.drawChildLine(canvas, mRSI3Paint, lastX, lastPoint.getRsi3(), curX, curPoint.getRsi3());
        }
    }

    @Override
    public void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y) {

        // The item at this position is cast to IRSI, so the view's data must implement it.
        IRSI point = (IRSI) view.getItem(position);
        String text = "";
        if (mExprs.get(0).isChecked && point.getRsi() != 0) {
            text = "";
            // Builds "RSI (<period>) <formatted value>", e.g. period 6 gives "RSI (6) " followed
            // by the view's formatting of the value.
            text = text.concat("RSI (").concat(mExprs.get(0).curValue + ") ").concat(view.formatValue(point.getRsi()));
            canvas.drawText(text, x, y, mRSI1Paint);
            // The next label's x moves by this label's width plus two spaces, measured with the
            // view's text paint rather than this series paint.
            x += view.getTextPaint().measureText(text + "  ");
        }
        if (mExprs.get(1).isChecked && point.getRsi2() != 0) {
            text = " ";
            text = text.concat("RSI (").concat(mExprs.get(1).curValue + ") ").concat(view.formatValue(point.getRsi2()));
            canvas.drawText(text, x, y, mRSI2Paint);
            x += view.getTextPaint().measureText(text + "  ");
        }

        if (mExprs.get(2).isChecked && point.getRsi3() != 0) {
            text = "";
            text = text.concat("RSI (").concat(mExprs.get(2).curValue + ") ").concat(view.formatValue(point.getRsi3()));
            canvas.drawText(text, x, y, mRSI3Paint);
            x += view.getTextPaint().measureText(text);
        }
    }

    @Override
    public float getMaxValue(IRSI point) {
        // Series 1 always seeds the maximum, even when unchecked; the others count only when
        // checked, e.g. rsi 40, rsi2 70 checked, rsi3 20 unchecked gives 70.
        float max = point.getRsi();
        if (mExprs.get(1).isChecked) {
            max = Math.max(max, point.getRsi2());
        }
        if (mExprs.get(2).isChecked) {
            max = Math.max(max, point.getRsi3());
        }
        return max;
    }

    @Override
    public float getMinValue(IRSI point) {
        // Same rule as the maximum: with rsi 40, rsi2 70 checked and rsi3 20 unchecked the minimum
        // is 40.
        float min = point.getRsi();
        if (mExprs.get(1).isChecked) {
            min = Math.min(min, point.getRsi2());
        }
        if (mExprs.get(2).isChecked) {
            min = Math.min(min, point.getRsi3());
        }
        return min;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        // A new ValueFormatter is created on every call when no view is set.
        return kLineChartView != null ? kLineChartView.getValueFormatter() : new ValueFormatter();
    }


    public void setRSI1Color(@ColorInt int color) {
        mRSI1Paint.setColor(color);
    }

    public void setRSI2Color(@ColorInt int color) {
        mRSI2Paint.setColor(color);
    }

    public void setRSI3Color(@ColorInt int color) {
        mRSI3Paint.setColor(color);
    }

    public void setLineWidth(float width) {
        mRSI1Paint.setStrokeWidth(width);
        mRSI2Paint.setStrokeWidth(width);
        mRSI3Paint.setStrokeWidth(width);
    }

    public void setTextSize(float textSize) {
        mRSI2Paint.setTextSize(textSize);
        mRSI3Paint.setTextSize(textSize);
        mRSI1Paint.setTextSize(textSize);
    }

    /**
     * Re-reads the stored or default RSI parameters and rebuilds the summary string, e.g. periods
     * 6, 12, 24 give "RSI(6,12,24)  ".
     */
    public void reloadIndicator() {
        mExprs = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_RSI.mName);
        mRSIStr="";
        mRSIStr = "".concat("RSI(")
                .concat(mExprs.get(0).curValue+"")
                .concat(",").concat(mExprs.get(1).curValue+"")
                .concat(",").concat(mExprs.get(2).curValue+")  ");
    }


}
