/*
 * Holds the landscape K-line screen's views and handles chart-type and indicator selection from
 * its tab row and indicator column. With the activity constructor, initView must run before the
 * other methods, since they dereference the views it looks up. initListener wires each tagged tab
 * to switchKlineType and each kind_m_ or kind_s_ indicator to switchDraw, and marks the current
 * choices selected. The two switch methods reset selection within their group and pass the choice
 * on to the activity's kline fragment or to the activity itself. The chosen chart type lives in
 * the static KlineKind.KIND_T.
 */
package io.bhex.app.kline.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.widget.tab.TabTextView;
import com.ralvevio.kline.widget.util.PixelUtils;

import io.bhex.app.R;
import io.bhex.app.kline.ui.BaseKlineActivity;
import io.bhex.app.view.NoScrollViewPager;
import io.bhex.sdk.PhoneUtil;
import io.bhex.sdk.data_manager.MMKVManager;

public class LandViewHolder {

    private BaseKlineActivity mContext;

    /**
     * hideAllView removes child 0 of this root and showAllView inserts the header back at 0, so
     * the two calls must alternate or a different child gets removed.
     */
    public RelativeLayout rootKlineView;

    public LinearLayout layout_land_index;

    public RelativeLayout layout_land_tab_kind;

    //横屏的头部布局
    public View include_latest_market_header_land_layout;
    public RelativeLayout layout_land_top;

    public NestedScrollView layout_main;
    public NoScrollViewPager viewPagerKline;

    public LandViewHolder(BaseKlineActivity ctx, View topView) {
        mContext = ctx;
        include_latest_market_header_land_layout = topView;
    }

    /**
     * l1 is not stored, and mContext, rootKlineView, layout_main and viewPagerKline stay null, so
     * only code that touches layout_land_index and layout_land_tab_kind has what it needs.
     */
    public LandViewHolder(RelativeLayout l1, LinearLayout landIndex, RelativeLayout landTabKind) {
        layout_land_index = landIndex;
        layout_land_tab_kind = landTabKind;
    }


    /**
     * 横屏界面将一些View隐藏
     */
    public void hideAllView() {
        layout_land_index.setVisibility(View.GONE);
        layout_land_tab_kind.setVisibility(View.GONE);
        // Removes whatever sits at index 0, expected to be the header that showAllView inserts
        // there.
        rootKlineView.removeViewAt(0);
    }

    /**
     * 竖屏界面显示所有的View
     */
    public void showAllView() {
        layout_land_index.setVisibility(View.VISIBLE);
        layout_land_tab_kind.setVisibility(View.VISIBLE);

        // Re-inserting at index 0 puts the header back where hideAllView took it from.
        rootKlineView.addView(include_latest_market_header_land_layout, 0);
        // getLayoutParams returns the same object both here and further down, so the column ends
        // up with CENTER_VERTICAL plus the BELOW and ABOVE rules added later.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layout_land_index.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_land_index.setLayoutParams(layoutParams1);

        // Fresh params discard any earlier rules on layout_main and anchor it left of the
        // indicator column and above the tab row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_land_index);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_land_tab_kind);
        layout_main.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) viewPagerKline.getLayoutParams();
        // Height is widthDip minus 90, in dp, then converted to px; a widthDip of 360 gives 270
        // dp.
        layoutParams0.height = PixelUtils.dp2px(mContext, PhoneUtil.getInstance().widthDip - 90);
        layoutParams0.addRule(RelativeLayout.BELOW, R.id.layout_land_ticker);
        viewPagerKline.setLayoutParams(layoutParams0);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_land_index.getLayoutParams();
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.layout_land_ticker);
        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.layout_land_tab_kind);
        layout_land_index.setLayoutParams(layoutParams2);

        // Wiring the listeners again also resets tab and indicator selection from KlineKind.KIND_T
        // and the fragment's MAIN_DRAW and SUB_DRAW.
        initListener();
    }

    public void initView() {
        rootKlineView = mContext.findViewById(R.id.rootKlineView);
        layout_land_index = mContext.findViewById(R.id.layout_land_index);
        layout_land_tab_kind = mContext.findViewById(R.id.layout_land_tab_kind);
        layout_main = mContext.findViewById(R.id.layout_main);
        viewPagerKline = mContext.findViewById(R.id.viewPagerKline);
        //初始化点击事件
        initListener();
    }

    /**
     * Captures a tab's tag and child index so the click can both select that position and switch
     * the chart type.
     */
    public class ViewOnClickListener implements View.OnClickListener {

        public String tag;
        public int index;

        public ViewOnClickListener(String tag, int index) {
            this.tag = tag;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switchKlineType(tag, index);
        }
    }

    public void initListener() {

        //切换K&分时 线图类型
        LinearLayout ll = (LinearLayout) layout_land_tab_kind.getChildAt(0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            TabTextView ttv = (TabTextView) ll.getChildAt(i);
            if (ttv.getTag() != null) {
                String tag = ttv.getTag().toString();
                // i is the child index, which switchKlineType compares against the same children
                // to pick the selected tab.
                ttv.setOnClickListener(new ViewOnClickListener(tag, i));
                if (tag.equals(KlineKind.KIND_T)) {
                    ttv.setSelected(true);
                } else {
                    ttv.setSelected(false);
                }
            }
        }

        //初始化指标点击监听事件
        for (int i = 0; i < layout_land_index.getChildCount(); i++) {
            View view = layout_land_index.getChildAt(i);
            if (view.getTag() != null) {
                String k_tag = view.getTag().toString();
                // The tag prefix sorts indicators into the main group (kind_m_, type 2) and the
                // sub group (kind_s_, type 3); views with any other tag get no listener.
                if (k_tag.startsWith("kind_m_")) {
                    view.setOnClickListener(v -> switchDraw(2, view.getTag().toString()));

                    if (k_tag.equals(mContext.getKlineFragment().MAIN_DRAW)) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                } else if (view.getTag().toString().startsWith("kind_s_")) {
                    view.setOnClickListener(v -> switchDraw(3, view.getTag().toString()));
                    if (k_tag.equals(mContext.getKlineFragment().SUB_DRAW)) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 切换k线类型
     *
     */
    private void switchKlineType(String tag, int index) {
        // KIND_T is static, so the chosen tab is shared with any other code that reads it, and
        // later initListener calls select from it.
        KlineKind.KIND_T = tag;

        //设置选中状态
        LinearLayout ll = (LinearLayout) layout_land_tab_kind.getChildAt(0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            TabTextView ttv = (TabTextView) ll.getChildAt(i);
            if (i == index) {
                ttv.setSelected(true);
            } else {
                ttv.setSelected(false);
            }
        }
        // The kind_t_1fenshi tag is tested before the general kind_t_ prefix and maps to the 1m
        // time series; other kind_t_ tags pass the text after their last underscore, so a tag
        // kind_t_15m would pass 15m, and tags without that prefix only change selection and
        // KIND_T.
        if (tag.equals("kind_t_1fenshi")) {
            mContext.getKlineFragment().chartView.justShowLoading();
            // Both branches show the loading state and move the pager to page 1 before asking the
            // fragment to switch.
            viewPagerKline.setCurrentItem(1);
            mContext.getKlineFragment().switchTime("1m");
        } else if (tag.startsWith("kind_t_")) {
            mContext.getKlineFragment().chartView.justShowLoading();
            viewPagerKline.setCurrentItem(1);
            int index_s = tag.lastIndexOf("_");
            String klineType = tag.substring(index_s + 1, tag.length());
            mContext.getKlineFragment().switchKlineTypeByString(klineType);
        }
    }

    /**
     * 切换K线draw显示
     *
     */
    private void switchDraw(int type, String tag) {
        for (int i = 0; i < layout_land_index.getChildCount(); i++) {
            View view = layout_land_index.getChildAt(i);
            if (view.getTag() != null) {

                // only clear the selection within the same indicator group
                if (type == 2 && view.getTag().toString().startsWith("kind_m_")) {
                    view.setSelected(false);
                } else if (type == 3 && view.getTag().toString().startsWith("kind_s_")) {
                    view.setSelected(false);
                }

                // The match is tested after clearing in the same pass, so the tapped view ends up
                // selected even though its own group was just cleared.
                if (tag.equals(view.getTag().toString())) {
                    view.setSelected(true);
                }
            }
        }

        // The tag becomes the current main (2) or sub (3) choice, saved under its own key, and the
        // chart redraws with it.
        mContext.selectItemTab(type, tag, "");
    }
}
