package com.ralvevio.kline.base;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevio.kline.BaseKLineChartView;

/**
 * One layer of the k-line chart (the main chart or one sub chart): draws each point, its legend
 * and gives the value range of a point.
 */
public interface IChartDraw<T> {
    void drawTranslated(@Nullable T lastPoint, @NonNull T curPoint, float lastX, float curX, @NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position);

    void drawText(@NonNull Canvas canvas, @NonNull BaseKLineChartView view, int position, float x, float y);

    float getMaxValue(T point);

    float getMinValue(T point);

    IValueFormatter getValueFormatter();

    void reloadIndicator();
}
