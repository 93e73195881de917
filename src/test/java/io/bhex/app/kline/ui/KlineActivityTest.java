/*
 * Tests the k-line screen against StandIn market data. Bars load 500 at a time, live updates
 * change the newest bar, and scrolling pages older history until a short page or the 3400-bar cap.
 * A popup switches the interval, main indicator and sub indicator, each stored in MMKV. The depth
 * tab fills a 20-level book, and the brief tab shows the token profile. Each test first resets the
 * three stored choices to 15m, MA and MACD, because the screen picks them up when it opens and
 * earlier tests change them. open builds the screen through IntentUtils.goKline, and chart waits
 * for the first batch.
 */
package io.bhex.app.kline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvevio.depth.DepthData;
import com.ralvevio.depth.DepthView;
import com.ralvevio.kline.KLineChartAdapter;
import com.ralvevio.kline.KLineChartView;
import com.ralvevio.kline.KLineEntity;
import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.draw.KDJDraw;
import com.ralvevio.kline.draw.MACDDraw;
import com.ralvevio.kline.draw.Status;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.MMKVManager;

@RunWith(RobolectricTestRunner.class)
public class KlineActivityTest {

    /**
     * This class does not extend FinanceKit, so it starts StandIn itself.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void defaultChoices() {
        // The 1h paging test relies on this by saving its own interval tag before calling open.
        MMKVManager.getInstance().saveKind_T_Tag("kind_t_15m");
        MMKVManager.getInstance().saveKind_M_Tag("kind_m_ma");
        MMKVManager.getInstance().saveKind_S_Tag("kind_s_macd");
    }

    /** Opens the k-line screen of a pair the way the app does, through IntentUtils.goKline. */
    static ActivityController<KlineActivity> open(String symbolId) throws Exception {
        // goKline needs the symbol's info, so this waits until AppConfigManager has it.
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById(symbolId) != null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.goKline(from, AppConfigManager.GetInstance().getSymbolInfoById(symbolId));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returning the controller rather than the activity lets a test call recreate before get.
        return Robolectric.buildActivity(KlineActivity.class, intent).setup();
    }

    static KLineChartView chart(KlineActivity activity) throws Exception {
        KLineChartView chart = activity.getKlineFragment().chartView;
        // 500 bars is a full first batch, and isLoading being false shows no page request is still
        // running.
        StandIn.waitFor(() -> chart.getAdapter().getCount() >= 500 && !chart.isLoading());
        return chart;
    }

    static PopupWindow popup(KlineActivity activity) {
        ((android.view.ViewGroup) activity.findViewById(R.id.tab_kline)).getChildAt(4).performClick();
        // The application's latest popup is the one this click just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void screenDrawsTheStandInBarsAddsLiveOnesAndPagesOlderHistory() throws Exception {
        KlineActivity activity = open("BTCUSDT").get();
        assertEquals("BTC/USDT", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        KLineChartView chart = chart(activity);
        KLineChartAdapter bars = chart.getAdapter();
        // Adjacent bars 15 minutes apart confirm that the stored 15m choice was used.
        assertEquals(15 * 60_000L, bars.getItem(1).time - bars.getItem(0).time);
        assertFalse(chart.isLine());
        assertTrue(chart.getChildDraw() instanceof MACDDraw);
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        // Drawing into an off-screen bitmap runs the chart's draw code at its real laid-out size.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

        long newest = bars.getItem(bars.getCount() - 1).time;
        float close = bars.getItem(bars.getCount() - 1).close;
        // Waits for a live update: either the last bar's close changes or a newer bar is appended.
        StandIn.waitFor(() -> bars.getItem(bars.getCount() - 1).close != close || bars.getItem(bars.getCount() - 1).time != newest);

        long oldest = bars.getItem(0).time;
        // Scrolling to the largest offset requests older history.
        chart.scrollTo(Integer.MAX_VALUE, 0);
        StandIn.waitFor(() -> bars.getCount() >= 1000);
        // The second batch puts the first bar exactly 500 intervals earlier, that is, 500 × 15 min
        // = 125 hours before the old first bar.
        assertEquals(oldest - 500 * 15 * 60_000L, bars.getItem(0).time);
    }

    @Test
    public void popupSwitchesIntervalMainAndSubIndicatorsByTag() throws Exception {
        KlineActivity activity = open("ETHUSDT").get();
        KLineChartView chart = chart(activity);
        KLineChartAdapter bars = chart.getAdapter();

        popup(activity).getContentView().findViewWithTag("kind_t_5m").performClick();
        // The wait needs both a full batch and 5-minute spacing, so it cannot pass on the old 15m
        // bars.
        StandIn.waitFor(() -> bars.getCount() >= 500 && bars.getItem(1).time - bars.getItem(0).time == 5 * 60_000L);
        StandIn.waitFor(() -> "5m".equals(((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.tab_kline)).getChildAt(4)).getText().toString()));
        // The choice is also persisted, which makes it the default for the next screen opened.
        assertEquals("kind_t_5m", MMKVManager.getInstance().getKind_T_Tag());

        popup(activity).getContentView().findViewWithTag("kind_m_boll").performClick();
        // Main-indicator tags set the chart status directly, and kind_m_close sets it to NONE.
        assertEquals(Status.BOLL, chart.getStatus());
        popup(activity).getContentView().findViewWithTag("kind_m_close").performClick();
        assertEquals(Status.NONE, chart.getStatus());
        popup(activity).getContentView().findViewWithTag("kind_s_kdj").performClick();
        assertTrue(chart.getChildDraw() instanceof KDJDraw);
        // The sub choice is kept both in the static KlineKind.KIND_SUB and in MMKV.
        assertEquals("kind_s_kdj", KlineKind.KIND_SUB);
        assertEquals("kind_s_kdj", MMKVManager.getInstance().getKind_S_Tag());
        // Reopening the popup shows the current sub choice as selected.
        assertTrue(popup(activity).getContentView().findViewWithTag("kind_s_kdj").isSelected());
        popup(activity).dismiss();
        popup(activity).getContentView().findViewWithTag("kind_s_close").performClick();
        // Closing the sub indicator leaves no child draw, and the persisted tag makes a newly
        // opened screen start without one too.
        assertNull(chart.getChildDraw());
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNull(open("BTCUSDT").get().getKlineFragment().chartView.getChildDraw());

        // A 5m bar taken before the switch to the 1-minute time line.
        KLineEntity stale = bars.getItem(bars.getCount() - 1);
        popup(activity).getContentView().findViewWithTag("kind_t_1fenshi").performClick();
        // a live 5m bar arriving before the time line's first batch is not drawn
        activity.getKlineFragment().updateKlines(new ArrayList<>(Collections.singletonList(stale)));
        // A count of 0 also shows that the switch emptied the old 5m bars before the new batch
        // arrived.
        assertEquals(0, bars.getCount());
        // The time line then loads its own batch of bars one minute apart.
        StandIn.waitFor(() -> chart.isLine() && bars.getCount() >= 500 && bars.getItem(1).time - bars.getItem(0).time == 60_000L);
    }

    @Test
    public void pagingStopsOnAShortPageOrOnceAbove3400Bars() throws Exception {
        // With 1h bars the history runs out before the cap, so paging ends on a short page.
        MMKVManager.getInstance().saveKind_T_Tag("kind_t_1h");
        KlineActivity activity = open("BTCUSDT").get();
        KLineChartView chart = chart(activity);
        KLineChartAdapter bars = chart.getAdapter();
        chart.scrollTo(Integer.MAX_VALUE, 0);
        StandIn.waitFor(chart::isLoadMoreEnd);
        // A count between 500 and 1000 means the second page held fewer than 500 bars.
        assertTrue(bars.getCount() > 500 && bars.getCount() < 1000);

        // Switching to 1m through selectItemTab clears the end flag, so paging can start again.
        activity.selectItemTab(1, "kind_t_1m", "1m");
        StandIn.waitFor(() -> bars.getCount() >= 500 && !chart.isLoading() && bars.getItem(1).time - bars.getItem(0).time == 60_000L);
        assertFalse(chart.isLoadMoreEnd());
        // Each round scrolls to the oldest edge and waits for either a full page of 500 bars or
        // the end flag.
        while (!chart.isLoadMoreEnd()) {
            int count = bars.getCount();
            chart.scrollTo(Integer.MAX_VALUE, 0);
            StandIn.waitFor(() -> bars.getCount() >= count + 500 || chart.isLoadMoreEnd());
        }
        // Paging stops once the count reaches 3400, and since pages hold 500 bars the total stays
        // under 3900.
        assertTrue(bars.getCount() >= 3400 && bars.getCount() < 3400 + 500);
    }

    @Test
    public void depthTabShowsTheStandInBook() throws Exception {
        KlineActivity activity = open("BTCUSDT").get();
        chart(activity);
        ((android.view.ViewGroup) activity.findViewById(R.id.tab_kline)).getChildAt(5).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPagerKline)).getCurrentItem());
        DepthView depthView = activity.findViewById(R.id.depthView);
        // depthData is read by reflection, which needs setAccessible before field.get.
        Field field = DepthView.class.getDeclaredField("depthData");
        field.setAccessible(true);
        StandIn.waitFor(() -> {
            try {
                return !((DepthData) field.get(depthView)).getRightDatas().isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        DepthData data = (DepthData) field.get(depthView);
        List<DepthData.DepthItem> bids = data.getLeftDatas(), asks = data.getRightDatas();
        assertEquals(20, bids.size());
        // Both sides run by rising x. The bids end below the first ask, bid depth shrinks toward
        // the spread and ask depth grows away from it, so the deepest ask sets the maximum height.
        assertTrue(bids.get(19).getxData() < asks.get(0).getxData());
        assertTrue(bids.get(0).getyData() > bids.get(19).getyData());
        assertTrue(asks.get(19).getyData() > asks.get(0).getyData());
        assertEquals(asks.get(19).getyData(), data.getMaxHeight(), 1e-3);
        // levels of one price compare equal; a side's own list passed back is kept
        assertEquals(0, bids.get(0).compareTo(bids.get(0)));
        data.setLeftDatas(data.getLeftDatas());
        data.setRightDatas(data.getRightDatas());
        assertEquals(20, data.getLeftDatas().size());
        assertEquals(20, data.getRightDatas().size());
        depthView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // a book with no bids keeps the asks inside the chart
        depthView.setData(new ArrayList<>(), asks);
        // With one side empty, the first ask still starts at or right of 0 and the last ask ends
        // within the view width.
        assertTrue(asks.get(0).getxStart() >= 0 && asks.get(19).getxEnd() <= depthView.getWidth());

        // a long press on a chart with the cross line draws it
        DepthView cross = new DepthView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isNeedCrossLine, "true").build());
        cross.layout(0, 0, 400, 400);
        cross.setData(bids, asks);
        cross.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The 310 ms pause between the down and move events is what the test relies on to count as
        // a long press.
        Thread.sleep(310);
        cross.onTouchEvent(MotionEvent.obtain(0, 310, MotionEvent.ACTION_MOVE, 100, 200, 0));
        cross.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        String book = ((TextView) activity.findViewById(R.id.kline_book)).getText().toString();
        // The book text has 41 lines: 20 asks, 20 bids and one more line.
        assertEquals(41, book.split("\n").length);
    }

    @Test
    public void tokenBriefShowsTheProfileAndCopiesAUrl() throws Exception {
        // the screen as the system recreates it
        KlineActivity activity = open("ETHUSDT").recreate().get();
        activity.findViewById(R.id.kline_tab_brief).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        TextView name = activity.findViewById(R.id.tokenName);
        // Waiting for the token name ensures the profile answer is bound before its values are
        // read.
        StandIn.waitFor(() -> "ETH".equals(name.getText().toString()));
        assertEquals("--", ((TextView) activity.findViewById(R.id.value2)).getText().toString());
        assertEquals("116000000", ((TextView) activity.findViewById(R.id.value3)).getText().toString());
        TextView whitePaper = activity.findViewById(R.id.value4);
        assertEquals("https://eth.standin.test/whitepaper.pdf", whitePaper.getText().toString());
        // A nonzero pager height shows that the brief page was measured and laid out.
        assertTrue(activity.findViewById(R.id.viewPager).getHeight() > 0);
        // Tapping the white paper URL copies it to the system clipboard, where the first clip item
        // is read back.
        whitePaper.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://eth.standin.test/whitepaper.pdf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
