package io.bhex.app.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.bhex.app.R;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.config.bean.IndexModuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部菜单栏父容器，需要在这里进行过滤点击重新缓存选中状态
 */
public class LottieTabLayout extends LinearLayout {
    private List<LottieTabView> menuItems = new ArrayList<>();
    private LottieTabView mSelectTabView;
    private int mSelectTextColor;
    private int mUnSelectTextColor;
    private float mTextSize;
    private TabLayoutSelectListener mTabLayoutSelectListener;

    public LottieTabLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LottieTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LottieTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.LottieTabLayout);
        // Colors default to black and the size to 10.
        mSelectTextColor = a.getColor(R.styleable.LottieTabLayout_bottomSelectColor, Color.BLACK);
        mUnSelectTextColor = a.getColor(R.styleable.LottieTabLayout_bottomUnselectColor, Color.BLACK);
        mTextSize = a.getDimension(R.styleable.LottieTabLayout_bottomTextSize, 10);
        a.recycle();
        DebugLog.d("LottieTabLayout===>:", "count=1=" + getChildCount());
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the tab list is built here. Every direct child
        // must be a LottieTabView or the cast throws.
        super.onFinishInflate();
        DebugLog.d("LottieTabLayout===>:", "count=2=" + getChildCount());
        // Cleared so that a repeated call does not register the tabs twice.
        menuItems.clear();
        for (int i = 0; i < getChildCount(); i++){
            final LottieTabView lottieTabView = (LottieTabView)getChildAt(i);
            lottieTabView.setTabTextSize(mTextSize);
            lottieTabView.setTextUnSelectColor(mUnSelectTextColor);
            lottieTabView.setTextSelectColor(mSelectTextColor);
            lottieTabView.setOnClickListener(v -> {
                // A click on the tab that is already selected is ignored and not reported. Tabs
                // are compared by view id, so ids must be distinct.
                if (mSelectTabView != null && mSelectTabView.getId() == v.getId()) return;
                // Unchecks every tab first so that exactly one tab ends up checked.
                for (int j = 0; j < menuItems.size(); j++) {
                    menuItems.get(j).setChecked(false);//重新刷新所有状态
                }
                for (int j = 0; j < menuItems.size(); j++) {
                    if (menuItems.get(j).getId() == v.getId()) {
                        menuItems.get(j).setChecked(true);
                        mSelectTabView = menuItems.get(j);
                        break;
                    }
                }
                if (mTabLayoutSelectListener  != null) {
                    // Reports the clicked view, not the entry found in menuItems.
                    mTabLayoutSelectListener.checkTabLayout(lottieTabView, lottieTabView.getId());
                }
            });
            menuItems.add(lottieTabView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Unlike a click, this re-applies the selection and notifies the listener even when the tab is
     * already selected.
     */
    public void setSelectedItemId(int id) {
        for (int j = 0; j < menuItems.size(); j++) {
            menuItems.get(j).setChecked(false);
        }
        for (int j = 0; j < menuItems.size(); j++) {
            if (menuItems.get(j).getId() == id) {
                menuItems.get(j).setChecked(true);
                mSelectTabView = menuItems.get(j);
                break;
            }
        }
        if (mTabLayoutSelectListener  != null) {
            mTabLayoutSelectListener.checkTabLayout(mSelectTabView, mSelectTabView.getId());
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect click handling.
     */
    public List<LottieTabView> getMenu() {
        return menuItems;
    }

    public void reloadMenuIcons() {
        for (int j = 0; j < menuItems.size(); j++) {
            menuItems.get(j).refreshIcons();
        }
    }

    public void setTabLayoutSelectListener(TabLayoutSelectListener tabLayoutSelectListener) {
        mTabLayoutSelectListener = tabLayoutSelectListener;
    }

    /**
     * 从远程配置更新Tab图标
     * @param indexConfigs 首页配置项列表，包含各个Tab的图标和名称信息
     */
    public void updateFromConfig(List<IndexModuleItem> indexConfigs) {
        // A null or empty list leaves all icons unchanged and skips the reload.
        if (indexConfigs == null || indexConfigs.isEmpty()) {
            DebugLog.d("LottieTabLayout", "updateFromConfig: No configs provided");
            return;
        }

        // Keys are matched exactly and case-sensitively against jumpUrl; entries with other values
        // are ignored.
        Map<String, Integer> tabIdMap = new HashMap<>();
        tabIdMap.put("Home", R.id.main_home_tab);
        tabIdMap.put("Quote", R.id.main_market_tab);
        tabIdMap.put("Trade", R.id.main_trade_tab);
        tabIdMap.put("Contract", R.id.main_contract_trade_tab);
        tabIdMap.put("Assets", R.id.main_asset);

        for (IndexModuleItem config : indexConfigs) {
            if (config == null || TextUtils.isEmpty(config.getJumpUrl())) {
                continue;
            }
            Integer tabId = tabIdMap.get(config.getJumpUrl());
            if (tabId != null) {
                LottieTabView tabView = findViewById(tabId);
                if (tabView != null) {
                    // Empty URLs are stored too, so that state falls back to the built-in icon.
                    // For duplicate entries, the last one wins.
                    tabView.setRemoteIcons(config.getDefaultIcon(), config.getSelectedIcon());
                    if (!TextUtils.isEmpty(config.getModuleName())) {
                        tabView.setRemoteTabName(config.getModuleName());
                    }
                    DebugLog.d("LottieTabLayout", "Updated tab: " + config.getJumpUrl() + ", defaultIcon=" + config.getDefaultIcon() + ", selectedIcon=" + config.getSelectedIcon());
                }
            }
        }
        // Reloads every tab once after all configs are applied, even if none matched.
        reloadMenuIcons();
    }

    public interface TabLayoutSelectListener {
        void checkTabLayout(LottieTabView lottieTabView, int resId);
    }
}
