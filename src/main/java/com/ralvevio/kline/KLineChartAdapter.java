package com.ralvevio.kline;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart's bars, oldest first. Added bars are merged by time (a bar of a time already held
 * replaces it), so live bars and older pages can both be added, and the indicators are recomputed
 * over the whole series.
 */
public class KLineChartAdapter {
    private final List<KLineEntity> datas = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    public int getCount() {
        return datas.size();
    }

    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    public List<KLineEntity> getData() {
        return datas;
    }

    public void addFooterData(List<KLineEntity> data) {
        for (KLineEntity e : data) {
            int i = datas.size();
            while (i > 0 && datas.get(i - 1).time > e.time) i--;
            if (i > 0 && datas.get(i - 1).time == e.time) {
                datas.set(i - 1, e);
            } else {
                datas.add(i, e);
            }
        }
        DataHelper.calculate(datas);
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
