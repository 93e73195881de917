/*
 * Test screen that fills a KLineTabLayout with six tabs labelled from tabStrs and selects the
 * first segment the first time the window focus changes. The fifth tab is built with type 2 and
 * the rest with type 1.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvevio.kline.widget.TabButtonItem;
import com.ralvevio.kline.widget.tab.KLineTabLayout;

import io.bhex.app.R;

import java.util.ArrayList;

public class KlineTestActivity extends AppCompatActivity {

    private KLineTabLayout mTabKline;
    private boolean firstTabSelected;

    /**
     * Tab labels are read by index, so this order sets the order of the tabs.
     */
    private String[] tabStrs = new String[]{"15分", "1小时", "4小时", "1天", "更多", "深度"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline_test);
        mTabKline = findViewById(R.id.tab_kline);

        ArrayList<TabButtonItem> tabs = new ArrayList<>();
        TabButtonItem item_15 = new TabButtonItem(tabStrs[0], 1, "0");
        tabs.add(item_15);

        TabButtonItem item_1h = new TabButtonItem(tabStrs[1], 1, "0");
        tabs.add(item_1h);

        TabButtonItem item_4h = new TabButtonItem(tabStrs[2], 1, "0");
        tabs.add(item_4h);

        TabButtonItem item_1d = new TabButtonItem(tabStrs[3], 1, "0");
        tabs.add(item_1d);

        // Only this tab is created with type 2.
        TabButtonItem item_more = new TabButtonItem(tabStrs[4], 2, "0");
        tabs.add(item_more);

        TabButtonItem item_depth = new TabButtonItem(tabStrs[5], 1, "0");
        tabs.add(item_depth);

        mTabKline.setTabList(tabs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, both gain and loss; the first segment is selected only the
        // first time, so later focus changes keep the user's choice.
        if (!firstTabSelected) {
            firstTabSelected = true;
            mTabKline.changeSegment(0);
        }
    }
}
