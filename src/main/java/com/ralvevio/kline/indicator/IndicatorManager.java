/*
 * Lazily created singleton that keeps one instance of each indicator keyed by its name and
 * persists each indicator's parameter list as JSON in the MMKV store "kline_set". init must run
 * before the first getInstance, because the constructor hands the static context to every
 * indicator it builds. loadParameterByIndicator returns the stored list when one exists and
 * otherwise the indicator's defaults; saveParameterByIndicator writes a list back. getIndicator
 * turns one indicator into a settings summary, and the two load methods build the main-chart and
 * sub-chart lists from it.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevio.kline.model.ChartIndicatorSetting;
import com.ralvevio.util.JsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndicatorManager {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile IndicatorManager _instance = null;
    private MMKV mmkv;
    /**
     * Read only while the singleton is built; a later init changes this field but not the
     * indicators already in the map.
     */
    private static Context mContext;
    private Map<String,Indicator> map;

    public static void init(Context mContext) {
        IndicatorManager.mContext = mContext;
    }

    public static IndicatorManager getInstance() {
        if (_instance == null) {
            synchronized (IndicatorManager.class) {
                if (_instance == null) {
                    _instance = new IndicatorManager();
                }
            }
        }
        return _instance;
    }

    private IndicatorManager() {
        this.mmkv = MMKV.mmkvWithID("kline_set");
        this.map=new HashMap<>();

        // Keys come from getIndicatorName, so two indicators returning the same name would leave
        // only the later one.
        MAIndicator MA = new MAIndicator(mContext);
        map.put(MA.getIndicatorName(),MA);
        BollIndicator BOLL = new BollIndicator(mContext);
        map.put(BOLL.getIndicatorName(),BOLL);
        KDJIndicator KDJ = new KDJIndicator(mContext);
        map.put(KDJ.getIndicatorName(),KDJ);
        MACDIndicator MACD = new MACDIndicator(mContext);
        map.put(MACD.getIndicatorName(),MACD);
        RSIIndicator RSI = new RSIIndicator(mContext);
        map.put(RSI.getIndicatorName(),RSI);
        WRIndicator WR = new WRIndicator(mContext);
        map.put(WR.getIndicatorName(),WR);

    }

    /**
     * The context is used only for the introduction text; parameters come from the store or the
     * defaults.
     */
    public ChartIndicatorSetting getIndicator(Context mContext, Indicator indicator) {
        ChartIndicatorSetting setting = new ChartIndicatorSetting();
        setting.indexName = indicator.getIndicatorName();
        setting.indexIntroduction = indicator.getIntroduction(mContext);
        List<IndicatorParameter> exprs = getInstance().loadParameterByIndicator(setting.indexName);
        setting.indexSetList = exprs;
        String indexSetValue = "";
        // Only checked entries appear, each as "name-value ", e.g. "RSI1-6 RSI2-12 " with a
        // trailing space; a null or empty list yields "".
        if (exprs != null && exprs.size() > 0) {
            for (int i = 0; i < exprs.size(); i++) {
                IndicatorParameter jsonExpr = exprs.get(i);
                if (jsonExpr.isChecked) {
                    indexSetValue = indexSetValue.concat(jsonExpr.name).concat("-").concat(jsonExpr.curValue + "").concat(" ");
                }
            }
        }
        setting.indexSetValue  = indexSetValue ;
        return setting;
    }

    public List<ChartIndicatorSetting> loadMainIndicator(Context mContext) {
        List<ChartIndicatorSetting> indicatorList = new ArrayList<>();
        // Builds fresh indicator objects with the given context instead of reusing the map's
        // instances.
        indicatorList.add(getInstance().getIndicator(mContext, new MAIndicator(mContext)));
        indicatorList.add(getInstance().getIndicator(mContext, new BollIndicator(mContext)));
        return indicatorList;
    }


    public List<ChartIndicatorSetting> loadSubIndicator(Context mContext) {
        List<ChartIndicatorSetting> indicatorList = new ArrayList<>();
        indicatorList.add(getInstance().getIndicator(mContext, new MACDIndicator(mContext)));
        indicatorList.add(getInstance().getIndicator(mContext, new KDJIndicator(mContext)));
        indicatorList.add(getInstance().getIndicator(mContext, new RSIIndicator(mContext)));
        indicatorList.add(getInstance().getIndicator(mContext, new WRIndicator(mContext)));
        return indicatorList;
    }

    /**
     * Falls back to defaults when nothing or an empty string is stored; the defaults are not saved
     * here, and a name absent from the map with nothing stored throws NullPointerException.
     */
    public List<IndicatorParameter> loadParameterByIndicator(String index) {
        String indexJson = mmkv.decodeString(index);
        if (!TextUtils.isEmpty(indexJson)) {
            return JsonUtils.getListFromJson(indexJson, IndicatorParameter.class);
        }

        return map.get(index).defaultParams();
    }

    /**
     * Overwrites the whole list under the indicator name, so the next load returns exactly this
     * list.
     */
    public void saveParameterByIndicator(String index,List<IndicatorParameter> expr ) {
        String jsonIndex = JsonUtils.toJson(expr);
        mmkv.encode(index,jsonIndex);
    }

    /**
     * Returns the live map, so changes made through it affect the manager.
     */
    public Map<String, Indicator> getMap() {
        return map;
    }


}
