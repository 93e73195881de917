/*
 * Holds the portrait K-line screen's views and toggles them when the orientation changes. initView
 * must run first, since it looks up every field from the activity and the other two methods
 * dereference them. hideAllView hides the top bar, buysell_linear, both header rows, the kind row
 * and its divider, the info tab row, its line and the lower pager. showAllView makes the same
 * views visible again and also resets the layout of the main scroll area and the chart pager.
 */
package io.bhex.app.kline.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.ralvevio.kline.widget.util.PixelUtils;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.NoScrollViewPager;
import io.bhex.app.view.TopBar;

public class PortViewHolder {

    private BaseActivity mContext;


    public TopBar topBar;
    public RelativeLayout layout_kline_content;
    public LinearLayout buysell_linear;
    public LinearLayout top_market_data;//高开低收
    public LinearLayout top_option_data;//期权top布局
    public RelativeLayout layout_port_kind;
    public View layout_port_kind_divider;

    public View layout_line_1;
    public RelativeLayout layout_port_info_tab;

    public NoScrollViewPager viewPager;//5档、tab 上下布局
    public RelativeLayout rootKlineView;

    public LinearLayout entrust_header;
    public LinearLayout latest_header;
    public View market_divider;

    //横屏的头部布局
    public View include_latest_market_header_land_layout;

    public NestedScrollView layout_main;
    public NoScrollViewPager viewPagerKline;

    public PortViewHolder(BaseActivity ctx) {
        mContext = ctx;
    }

    /**
     * 横屏界面将一些View隐藏
     */
    public void hideAllView() {
        // Only visibility changes here; layout_main and viewPagerKline keep whatever params they
        // have, which is why showAllView sets them again.
        topBar.setVisibility(View.GONE);
        buysell_linear.setVisibility(View.GONE);
        top_market_data.setVisibility(View.GONE);
        top_option_data.setVisibility(View.GONE);
        layout_port_kind.setVisibility(View.GONE);
        layout_port_kind_divider.setVisibility(View.GONE);

        layout_line_1.setVisibility(View.GONE);
        layout_port_info_tab.setVisibility(View.GONE);

        viewPager.setVisibility(View.GONE);
    }

    /**
     * 竖屏界面显示所有的View
     */
    public void showAllView() {

        topBar.setVisibility(View.VISIBLE);
        buysell_linear.setVisibility(View.VISIBLE);
        top_market_data.setVisibility(View.VISIBLE);
        // Both header rows become visible together; nothing here records which of them was visible
        // before hideAllView.
        top_option_data.setVisibility(View.VISIBLE);
        layout_port_kind.setVisibility(View.VISIBLE);
        layout_port_kind_divider.setVisibility(View.VISIBLE);

        layout_line_1.setVisibility(View.VISIBLE);
        layout_port_info_tab.setVisibility(View.VISIBLE);

        viewPager.setVisibility(View.VISIBLE);

        // New params drop rules set elsewhere and place layout_main between the top bar and
        // buysell_linear, aligned to the parent's end edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.topBar);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.buysell_linear);
        layout_main.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams)viewPagerKline.getLayoutParams();
        // The chart pager goes back to a fixed 400 dp, converted to px for the activity's density;
        // its other rules stay because the existing params object is edited.
        layoutParams0.height = PixelUtils.dp2px(mContext, 400.0F);
        viewPagerKline.setLayoutParams(layoutParams0);
    }

    /**
     * Views come from the activity's content view, so the layout holding these ids must already be
     * set; an id not found leaves its field null.
     */
    public void initView() {
        rootKlineView = mContext.findViewById(R.id.rootKlineView);
        topBar = mContext.findViewById(R.id.topBar);
        buysell_linear = mContext.findViewById(R.id.buysell_linear);
        top_market_data = mContext.findViewById(R.id.top_market_data);
        top_option_data = mContext.findViewById(R.id.top_option_data);
        layout_port_kind = mContext.findViewById(R.id.layout_port_kind);
        layout_port_kind_divider =  mContext.findViewById(R.id.layout_port_kind_divider);


        layout_kline_content = mContext.findViewById(R.id.layout_kline_content);

        layout_line_1 = mContext.findViewById(R.id.layout_line_1);
        layout_port_info_tab = mContext.findViewById(R.id.layout_port_info_tab);
        entrust_header = mContext.findViewById(R.id.entrust_header);
        latest_header = mContext.findViewById(R.id.latest_header);
        viewPager = mContext.findViewById(R.id.viewPager);

        market_divider =  mContext.findViewById(R.id.market_divider);
        layout_main =  mContext.findViewById(R.id.layout_main);
        viewPagerKline = mContext.findViewById(R.id.viewPagerKline);
    }
}
