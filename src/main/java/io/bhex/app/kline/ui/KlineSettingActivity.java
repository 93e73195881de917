/*
 * Shows the chart indicator settings screen. initView loads the main and sub indicator settings
 * from IndicatorManager and puts each list in its own vertical RecyclerView through
 * IndicatorListAdapter, under a titled top bar. onResume lays the window content out behind the
 * system bars on API 23 and above.
 */
package io.bhex.app.kline.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.model.ChartIndicatorSetting;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.kline.adapter.IndicatorListAdapter;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class KlineSettingActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {

    private TopBar mTopBar;
    private RecyclerView mRcvMain;
    private IndicatorListAdapter mIndicatorMainAdapter;
    /**
     * This starts as an empty list and is replaced in initView by the list IndicatorManager
     * returns, which the adapter then shows.
     */
    private List<ChartIndicatorSetting> mIndexMainItemList = new ArrayList<>();

    private RecyclerView mRcvSub;
    private IndicatorListAdapter mIndicatorSubAdapter;
    private List<ChartIndicatorSetting> mIndexSubItemList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_kline_setting;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar = viewFinder.find(R.id.topBar);
        mTopBar.setTitle(getString(R.string.k_index_setting));
        mTopBar.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTopBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTopBar.setLeftImg(R.mipmap.white_back);

        mIndexMainItemList = IndicatorManager.getInstance().loadMainIndicator(this);
        mRcvMain = findViewById(R.id.rcv_main);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRcvMain.setLayoutManager(llm);
        mIndicatorMainAdapter = new IndicatorListAdapter(this,mIndexMainItemList);
        mRcvMain.setAdapter(mIndicatorMainAdapter);
        // Nested scrolling is turned off on both lists, so neither takes part in nested-scroll
        // dispatch with its parents.
        mRcvMain.setNestedScrollingEnabled(false);

        mIndexSubItemList = IndicatorManager.getInstance().loadSubIndicator(this);
        mRcvSub = findViewById(R.id.rcv_sub);
        LinearLayoutManager llm_sub = new LinearLayoutManager(this);
        llm_sub.setOrientation(LinearLayoutManager.VERTICAL);
        mRcvSub.setLayoutManager(llm_sub);
        mIndicatorSubAdapter = new IndicatorListAdapter(this,mIndexSubItemList);
        mRcvSub.setAdapter(mIndicatorSubAdapter);
        mRcvSub.setNestedScrollingEnabled(false);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and above the layout flags let the content extend under the system bars.
        // Zeroing the content view's padding removes any inset padding so drawing starts at the
        // window edge.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(
                    0, 0, 0, 0);
        }
    }

    @Override
    public int getColorPrimary() {
        return ContextCompat.getColor(this, R.color.color_bg_2_night);
    }
}
