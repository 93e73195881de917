/*
 * Shows a candlestick or line chart that KlineFragmentPresenter feeds through the KlineFragmentUI
 * callbacks. initViews builds the chart and its adapter, applies the stored main and sub indicator
 * choices from KLINE_BUSI_TYPE, and installs a price formatter taken from the "coinPair" argument.
 * switchKlineTypeByString and switchTime set the time-share flag and ask the presenter for a new
 * series. showKline then draws the first batch and sets isCanUpdateLast, which updateKlines needs
 * before it will append live data. MAIN_DRAW and SUB_DRAW hold the selected indicator tags, and
 * KlineTabPopWindow reads and writes them.
 */
package io.bhex.app.kline.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.DataHelper;
import com.ralvevio.kline.KLineChartAdapter;
import com.ralvevio.kline.KLineChartView;
import com.ralvevio.kline.KLineEntity;
import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.draw.Status;
import com.ralvevio.kline.formatter.DateFormatter;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.enums.KLINE_BUSI_TYPE;
import io.bhex.app.kline.presenter.KlineFragmentPresenter;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.utils.ShareConfigUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.config.bean.ShareConfigBean;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.List;

public class KlineFragment extends BaseFragment<KlineFragmentPresenter, KlineFragmentPresenter.KlineFragmentUI>
        implements KlineFragmentPresenter.KlineFragmentUI, KLineChartView.KChartRefreshListener {

    public KLineChartView chartView;
    private KLineChartAdapter mAdapter;
    private ImageView waterMarkIcon;

    public static final int KLINE_TYPE_MINUTE = 1;
    public static final int KLINE_TYPE_MINUTE_FIVE = 2;
    public static final int KLINE_TYPE_MINUTE_FIFTEEN = 3;
    public static final int KLINE_TYPE_MINUTE_THIRTY = 4;
    public static final int KLINE_TYPE_HOUR_ONE = 5;
    public static final int KLINE_TYPE_DAY_ONE = 6;
    public static final int KLINE_TYPE_WEEK_ONE = 7;
    public static final int KLINE_TYPE_MONTH_ONE = 8;
    public static final int KLINE_TYPE_TIME = 9;
    public static final int KLINE_TYPE_HOUR_FOUR = 10;
    /**
     * Tag of the selected main-chart indicator. initViews replaces it with KlineKind.KIND_MAIN,
     * switchKlineDraw and KlineTabPopWindow update it, and the popup compares each tab's tag to it
     * to mark the selection.
     */
    public String MAIN_DRAW = "kind_m_ma";
    public String SUB_DRAW = "kind_s_macd";

    @Override
    protected KlineFragmentPresenter.KlineFragmentUI getUI() {
        return this;
    }

    @Override
    protected KlineFragmentPresenter createPresenter() {
        return new KlineFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kline_layout,null,false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        chartView = viewFinder.find(R.id.chartView);

        // Rising candles take the skin's green and falling candles its red.
        chartView.setCandleUpColor(SkinColorUtil.getGreen(getActivity()));
        chartView.setCandleDownColor(SkinColorUtil.getRed(getActivity()));


        mAdapter = new KLineChartAdapter();
        chartView.setDateTimeFormatter(new DateFormatter());
        chartView.setAdapter(mAdapter);

        chartView.setGridRows(3);

        // Registering this fragment is what makes the chart call onLoadMoreBegin.
        chartView.setRefreshListener(this);

        // The KIND_SUB entry's value string is parsed as an int sub-chart index, so a non-numeric
        // stored value makes Integer.valueOf throw NumberFormatException.
        chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));

        // The stored main value is parsed and used as an index into Status.values(). It must lie
        // between 0 and values().length - 1, or the lookup throws ArrayIndexOutOfBoundsException.
        Status status = com.ralvevio.kline.draw.Status.values()[Integer.valueOf(
                KLINE_BUSI_TYPE.getValue(KlineKind.KIND_MAIN).value)];


        chartView.changeMainDrawType(status);
        // Both fields are copied from the stored kinds, so the popup highlights the same
        // indicators that were just drawn.
        SUB_DRAW = KlineKind.KIND_SUB;
        MAIN_DRAW = KlineKind.KIND_MAIN;


        Bundle bundle = getArguments();
        if(bundle!=null){
            final CoinPairBean coinPairBean = (CoinPairBean)bundle.getSerializable("coinPair");
            // The formatter is installed only when a coin pair with a non-empty quote precision
            // was passed; otherwise the chart keeps its default value formatting.
            if(coinPairBean!=null&&!TextUtils.isEmpty(coinPairBean.getQuotePrecision())){
                chartView.setValueFormatter(value -> {
                    // The digit count is recomputed from the minimum price precision on every
                    // formatted value. If calNumerCount yields 4, the value 1.5 is shown as
                    // "1.5000".
                    int priceDigit = NumberUtils.calNumerCount(getContext(),coinPairBean.getMinPricePrecision());
                    return String.format("%." + priceDigit + "f", value);
                });
            }
        }

        waterMarkIcon = viewFinder.imageView(R.id.icon);
        ShareConfigBean shareConfigBean = ShareConfigUtils.getShareConfig();
        setWaterMarkIcon(shareConfigBean);
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With two or more pointers down, or during a long press, the parent is told not
                // to intercept the gesture so the chart keeps it. On ACTION_UP interception is
                // allowed again.
                if(event.getPointerCount() > 1||
                        chartView.isLongPress()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 当所有的手指都抬起时，通知父控件可以进行拦截
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Returning false lets the chart's own touch handling still receive every event.
                return false;
            }
        });
    }

    /**
     * Nothing changes when the config is null or has an empty watermark URL, so any watermark
     * already set on the chart stays.
     */
    public void setWaterMarkIcon(ShareConfigBean shareConfigBean){
        if(shareConfigBean!=null){
            String url = shareConfigBean.getWatermarkImageUrl();
            if(!TextUtils.isEmpty(url)){
                chartView.setWaterImageUrl(url);
            }
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();

    }


    public void setKlineType(int type) {


    }

    /**
     * When type is 0, the chart switches to line mode whatever the tag is; the tag is still
     * recorded below. For sub-chart tags, the tag itself is not used. The chart redraws with the
     * stored KIND_SUB value, so that value must be updated before this call.
     */
    public void switchKlineDraw(int type, String tag) {
        if (type == 0) {
            chartView.hideSelectData();
            chartView.setMainDrawLine(true);
        } else if (tag.equals("kind_m_close")) {
            chartView.hideSelectData();
            chartView.changeMainDrawType(Status.NONE);
        } else if (tag.equals("kind_s_close")) {
            chartView.hideSelectData();
            chartView.hideChildDraw();

        } else if (tag.endsWith("_macd")) {
            chartView.hideSelectData();
            chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));
        } else if (tag.endsWith("_kdj")) {
            chartView.hideSelectData();
            chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));
        } else if (tag.endsWith("_rsi")) {
            chartView.hideSelectData();
            chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));
        } else if (tag.endsWith("_wr")) {
            chartView.hideSelectData();
            chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));
        } else if (tag.endsWith("_ma")) {
            chartView.hideSelectData();
            chartView.changeMainDrawType(Status.MA);
        } else if (tag.endsWith("_boll")) {
            chartView.hideSelectData();
            chartView.changeMainDrawType(Status.BOLL);
        }
        // The tag is recorded after the drawing branch on every call, including type 0. A tag with
        // neither prefix changes neither field.
        if (tag.startsWith("kind_m_")) {
            MAIN_DRAW = tag;
        } else if (tag.startsWith("kind_s_")) {
            SUB_DRAW = tag;
        }
    }

    /**
     * False from any series switch until showKline's UI-thread work finishes. While it is false,
     * updateKlines drops its batch instead of appending it to a chart that has not loaded the new
     * series yet.
     */
    private boolean isCanUpdateLast = false;
    /**
     * True after switchTime, which draws a line chart; false after switchKlineTypeByString, which
     * draws candles with indicators.
     */
    private boolean isFenshi = false;

    public void switchKlineTypeByString(String klineType) {
        // Both flags are reset before the presenter request, so the next showKline and
        // updateKlines see the new mode.
        isFenshi = false;
        isCanUpdateLast = false;
        getPresenter().switchKline(klineType);
    }

    public void switchTime(String time){
        isFenshi = true;
        isCanUpdateLast = false;
        getPresenter().switchKline(time);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }


    @Override
    public synchronized void showKline(final List<KLineEntity> datas) {
        DebugLog.d("KlineFragment===>:","=showKline="+isCanUpdateLast);
        // The loading call is made before the early return, so it also runs when the fragment is
        // hidden or the batch is empty.
        chartView.showLoading();
        if (!isVisible()||datas == null||datas.size() == 0) {
            return;
        }
        chartView.resetLoadMoreEnd();
        // DataHelper.calculate runs on the calling thread, before the drawing work is posted to
        // the UI thread.
        DataHelper.calculate(datas);
        getActivity().runOnUiThread(() -> {
            if (isFenshi) {
                chartView.setMainDrawLine(true);
            } else {
                // 设置K线图的副图指标,-1 表示不显示
                if (Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value) == -1) {
                    chartView.hideChildDraw();
                } else {
                    chartView.setChildDraw(Integer.valueOf(KLINE_BUSI_TYPE.getValue(KlineKind.KIND_SUB).value));
                }

                // This uses the same index rule as in initViews, so the main indicator is
                // re-applied from storage on each full load.
                Status status = com.ralvevio.kline.draw.Status.values()[Integer.valueOf(
                        KLINE_BUSI_TYPE.getValue(KlineKind.KIND_MAIN).value)];
                chartView.changeMainDrawType(status);
                chartView.setMainDrawLine(false);

            }
            // The close price of the batch's last entry becomes the chart's current price.
            chartView.setCurrentPrice(datas.get(datas.size()-1).getClosePrice());
            // addFooterData appends to whatever the adapter already holds. A fresh series depends
            // on clearKline having emptied it first.
            mAdapter.addFooterData(datas);
            mAdapter.notifyDataSetChanged();

            // A total under one page of bars means there is no more history, so refreshEnd stops
            // load-more. This matches the check in onLoadMoreBegin.
            if (datas.size() > 0 && mAdapter.getCount() >= KlineFragmentPresenter.PAGE) {
                chartView.refreshComplete();
            } else {
                chartView.refreshEnd();
            }
            // The flag is set inside the posted block, so live updates are accepted only after
            // this first batch has been drawn.
            isCanUpdateLast = true;
        });
    }

    @Override
    public synchronized void updateKlines(List<KLineEntity> addData) {
        if (!isVisible()||addData == null||addData.size() == 0) {
            return;
        }
        DebugLog.d("KlineFragment===>:","=updateKlines="+isCanUpdateLast);
        DataHelper.calculate(addData);
        getActivity().runOnUiThread(() -> {
            // This is checked on the UI thread, where it is ordered after the block that showKline
            // posted earlier.
            if(!isCanUpdateLast){return;};
            if (isFenshi) {
                chartView.setMainDrawLine(true);
            } else {
                chartView.setMainDrawLine(false);
            }
            chartView.setCurrentPrice(addData.get(addData.size()-1).getClosePrice());
            mAdapter.addFooterData(addData);
            mAdapter.notifyDataSetChanged();

            // Paging also ends once the adapter holds 3400 entries. At 3399 entries
            // refreshComplete runs; at 3400, refreshEnd runs.
            if (addData.size() > 0 && mAdapter.getCount() >= KlineFragmentPresenter.PAGE&&mAdapter.getCount()<3400) {
                chartView.refreshComplete();
            } else {
                chartView.refreshEnd();
            }

        });
    }

    @Override
    public void updateKline(KLineEntity item) {
        // The single item is not added to the adapter; only refreshEnd is called.
        chartView.refreshEnd();
    }

    @Override
    public void clearKline() {
        // Emptying the adapter lets the next showKline start the series from scratch instead of
        // appending to the old one.
        mAdapter.clearData();
    }

    @Override
    public void startRequestKline() {
        chartView.showLoading();
    }

    @Override
    public void completeRequestKline() {

    }

    public void switchIndex(INDEX_TYPE index_type) {

    }


    @Override
    public void onLoadMoreBegin(KLineChartView chart) {
        // History is requested only when the loaded set reached one page, the same threshold used
        // to end paging.
        if (chart.getAdapter().getCount() >= KlineFragmentPresenter.PAGE) {//加载更多
            getPresenter().getKlineHistory();
        }
    }

    //重新加载指标
    public void reloadChart() {
        // Asks the chart to recompute its indicators, for example after their settings change.
        chartView.reloadIndicator();
    }
}
