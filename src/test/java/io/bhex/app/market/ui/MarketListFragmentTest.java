/*
 * Runs the main screen's market tab against live quote data and checks the list for each quote
 * token. It covers rows and their prices following pushes, opening kline from a row, three-state
 * sorting, the options tab's category grouping, concurrent rebuilds, favorites on the list and on
 * the server, and updates held back while a row is pressed or the list scrolls. openMarket and
 * showList set the shared fields main, page and list, and the helpers data, row, text and symbols
 * all read the list that showList bound last. Waiting goes through until and hold, which advance
 * the main looper's clock and also sleep, so work from other threads can arrive.
 */
package io.bhex.app.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.account.ui.AllOrdersActivityTest;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.adapter.MarketListMultiAdapter;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

@RunWith(RobolectricTestRunner.class)
public class MarketListFragmentTest {
    /**
     * Set by openMarket; the market fragment and its child list fragments live in this activity.
     */
    private MainActivity main;
    /**
     * Together with list, points at the tab last picked by showList; switching tabs rebinds both.
     */
    private View page;
    private RecyclerView list;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Runs the main looper with its clock until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time plus 20 ms of real sleep, which is up to 20 s of
        // looper clock before the final assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** MainActivity on the market tab, showing the list of market tab `tab` once its pairs have quotes. */
    private void openMarket(int tab) throws Exception {
        // visible() attaches the window, so the RecyclerView lays out its rows and view holders
        // exist.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((LottieTabView) main.findViewById(R.id.main_market_tab)).performClick();
        // Market tabs arrive with data, so this waits until the tab bar exists and has a tab at
        // index `tab`.
        until(() -> main.findViewById(R.id.market_tabs) != null
                && ((TabLayout) main.findViewById(R.id.market_tabs)).getTabCount() > tab);
        showList(tab);
        // "--" is the price shown before a quote arrives; waiting on the last row means the whole
        // list is bound and its last pair is quoted.
        until(() -> !data().isEmpty() && row(data().size() - 1) != null && !"--".equals(text(row(data().size() - 1), R.id.item_price)));
        // lets the market tab's animation load and end: its frames move the looper's clock (the home
        // tab, unchecked before its animation's delay ran, keeps its static icon)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LottieAnimationView icon = main.findViewById(R.id.main_market_tab).findViewById(R.id.tab_animation_view);
        until(() -> icon.getComposition() != null && !icon.isAnimating());
    }

    /**
     * Selects tab `tab` and rebinds page and list to that tab's fragment view; callers wait for
     * the tab count first, so the fragment exists.
     */
    private void showList(int tab) {
        ((TabLayout) main.findViewById(R.id.market_tabs)).getTabAt(tab).select();
        MarketFragment market = (MarketFragment) main.getSupportFragmentManager().findFragmentByTag("market");
        // Each list fragment is tagged "market_list_" plus its tab index, inside the fragment
        // tagged "market".
        page = market.getChildFragmentManager().findFragmentByTag("market_list_" + tab).getView();
        list = page.findViewById(R.id.recyclerView);
    }

    private static int icon(View image) {
        // Returns the resource id the drawable was created from, so icons can be compared against
        // R.mipmap ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private List<CoinPairBean> data() {
        return ((MarketListMultiAdapter) list.getAdapter()).getData();
    }

    private View row(int position) {
        // Null until the holder for that position is laid out, so callers wait through until
        // before using a row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> symbols() {
        List<String> out = new ArrayList<>();
        for (CoinPairBean pair : data()) out.add(pair.getSymbolId());
        return out;
    }

    @Test
    public void marketTabShowsLiveQuotesPerQuoteTokenAndARowOpensKline() throws Exception {
        openMarket(1);
        TabLayout tabs = main.findViewById(R.id.market_tabs);
        assertEquals("Favorites USDT BTC Options", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals(List.of("BTCUSDT", "ETHUSDT"), symbols());
        View btc = row(0);
        assertEquals("BTC/USDT", text(btc, R.id.item_symbol));
        String price = text(btc, R.id.item_price);
        // Ratio check: a price of 31000 gives 31000/30000 - 1 = 0.033, which is inside 5 %.
        assertTrue(price, Math.abs(Double.parseDouble(price) / 30000 - 1) < 0.05);
        // Expects a sign, digits, a point, two decimals and a percent sign, for example "+1.25%".
        assertTrue(text(btc, R.id.item_change).matches("[+-]\\d+\\.\\d\\d%"));
        // Waits for a pushed quote to change the shown price, then checks that the row shows
        // exactly the close now held in the adapter's data.
        until(() -> !text(row(0), R.id.item_price).equals(price));
        assertEquals(data().get(0).getTicker().getC(), text(row(0), R.id.item_price));

        row(0).performClick();
        // Robolectric records the intent instead of starting KlineActivity; the pair travels as
        // the serializable "coinPair" extra.
        Intent kline = shadowOf(main).getNextStartedActivity();
        assertEquals(KlineActivity.class.getName(), kline.getComponent().getClassName());
        assertEquals("BTCUSDT", ((CoinPairBean) kline.getSerializableExtra("coinPair")).getSymbolId());

        showList(2);
        // The BTC tab lists only ETHBTC.
        until(() -> symbols().equals(List.of("ETHBTC")) && row(0) != null && text(row(0), R.id.item_symbol).equals("ETH/BTC"));
    }

    /** Clicks the sort button three times: descending, ascending, then the config order again, also after a touch's redraw. */
    private void assertSortCycle(int button, int icon) throws Exception {
        openMarket(1);
        // The order before any click is the config order, which the third click must restore.
        List<String> defaultOrder = symbols();
        View header = page.findViewById(R.id.sortLayoutView);
        // Indexed by click: the first click shows the descending arrow, the second the ascending
        // arrow, and the third the plain icon again.
        int[] icons = {R.mipmap.icon_sort_checked_down, R.mipmap.icon_sort_checked_up, R.mipmap.icon_sort};
        for (int click = 0; click < 3; click++) {
            header.findViewById(button).performClick();
            assertEquals(icons[click], icon(header.findViewById(icon)));
            if (click == 2) {
                assertEquals(defaultOrder, symbols());
                until(() -> row(0) != null);
                // A press followed by a cancel makes the row redraw, and the config order must
                // survive it.
                row(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
                row(0).dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                assertEquals(defaultOrder, symbols());
                continue;
            }
            List<CoinPairBean> pairs = data();
            // Checks neighbours pairwise: after the first click each value is at least the next
            // one, and after the second click it is at most the next one.
            for (int i = 1; i < pairs.size(); i++) {
                double before = value(pairs.get(i - 1), button), after = value(pairs.get(i), button);
                assertTrue(before + (click == 0 ? " >= " : " <= ") + after, click == 0 ? before >= after : before <= after);
            }
        }
    }

    private static double value(CoinPairBean pair, int button) {
        // Volume sorts by the ticker's qv, price sorts by c, and any other button, here change,
        // sorts by m.
        String v = button == R.id.radio_sort_vol ? pair.getTicker().getQv()
                : button == R.id.radio_sort_price ? pair.getTicker().getC() : pair.getTicker().getM();
        return Double.parseDouble(v);
    }

    @Test
    public void volumeSortCyclesDescendingAscendingNone() throws Exception {
        assertSortCycle(R.id.radio_sort_vol, R.id.sort_vol_icon);
    }

    @Test
    public void priceSortCyclesDescendingAscendingNone() throws Exception {
        assertSortCycle(R.id.radio_sort_price, R.id.sort_price_icon);
        // After the full cycle the config order is BTCUSDT, then ETHUSDT.
        assertEquals(List.of("BTCUSDT", "ETHUSDT"), symbols());
    }

    @Test
    public void changeSortCyclesDescendingAscendingNone() throws Exception {
        assertSortCycle(R.id.radio_sort_change, R.id.sort_change_icon);
    }

    @Test
    public void optionPairsAreGroupedUnderTheirCategoryTitleWithoutSortHeader() throws Exception {
        openMarket(3);
        // One category title row, then two option pairs.
        assertEquals(3, data().size());
        // Show type 2 marks the category title row, whose title text is the underlying, BTC.
        assertEquals(2, data().get(0).getItemShowType());
        assertEquals("BTC", ((TextView) row(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("BTC-C-32000", data().get(1).getSymbolId());
        assertEquals("BTC", data().get(1).getFirstLevelUnderlyingId());
        // The options list hides the sort header.
        assertEquals(View.GONE, page.findViewById(R.id.sortLayoutView).getVisibility());
    }

    /** Rebuilds the options tab from many option pairs, again and again, while its quotes rebuild it too. */
    @Test
    public void rebuildsAtTheSameTimeEachShowTheirOwnOptionsOnce() throws Exception {
        openMarket(3);
        // `all` starts with null for the title row, whose symbol is null, and then gets the 300
        // new symbols BTC-C-40000 to BTC-C-40299.
        List<String> quoted = symbols(), all = new ArrayList<>(Collections.singletonList(null));
        QuoteTokensBean.TokenItem many = new QuoteTokensBean.TokenItem();
        for (int i = 0; i < 300; i++) {
            all.add("BTC-C-" + (40000 + i));
            // Gson's fromJson reads this JSON leniently, including the unquoted names and the bare
            // BTC.
            String json = "{symbolId: '" + all.get(i + 1) + "', firstLevelUnderlyingId: BTC, baseTokenOption: {}}";
            many.getCoinPairMap().put(all.get(i + 1), new Gson().fromJson(json, CoinPairBean.class));
        }
        List<List<String>> shown = new ArrayList<>();
        // Records the symbols shown at each full data change, whichever rebuild caused it.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(symbols());
            }
        });
        MarketFragment market = (MarketFragment) main.getSupportFragmentManager().findFragmentByTag("market");
        MarketListFragment options = (MarketListFragment) market.getChildFragmentManager().findFragmentByTag("market_list_3");
        // Starts a hundred rebuilds from the same token item back to back, while quote pushes may
        // rebuild the tab as well.
        for (int i = 0; i < 100; i++) options.getCoinPairListData(many);
        until(() -> shown.size() >= 100);
        // Each snapshot is either the original quoted list or exactly the title plus the 300 new
        // pairs: 301 entries that hold all 301 distinct values of `all` means none repeats and
        // none is missing.
        for (List<String> each : shown) assertTrue(each.toString(), each.equals(quoted) || each.size() == 301 && each.containsAll(all));
    }

    /** Stars `symbol` on market tab `tab`, unless it is starred already. */
    private void star(int tab, String symbol) throws Exception {
        showList(tab);
        until(() -> symbols().contains(symbol) && row(symbols().indexOf(symbol)) != null);
        View star = row(symbols().indexOf(symbol)).findViewById(R.id.item_favorite);
        // Clicking only when the pair is unstarred keeps the helper from unstarring a pair that an
        // earlier run left starred.
        if (icon(star) != R.mipmap.icon_favorite_checked) star.performClick();
    }

    @Test
    public void starredSpotPairsStayInFavoritesBeforeAStarredOptionsGroup() throws Exception {
        // Favorites need a signed-in account, and the sign-in comes from the orders test.
        new AllOrdersActivityTest().signIn();
        openMarket(1);
        star(2, "ETHBTC");
        star(3, "BTC-C-32000");
        showList(0);
        until(() -> symbols().containsAll(List.of("ETHBTC", "BTC-C-32000")));
        List<String> shown = symbols();
        // The option title row is found by its null symbol.
        int title = shown.indexOf(null); // the option category's title row has no symbol
        assertEquals(2, data().get(title).getItemShowType());
        // The spot favorite comes before the options title, and the starred option comes after it.
        assertTrue(shown.toString(), shown.indexOf("ETHBTC") < title && title < shown.indexOf("BTC-C-32000"));
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 200 and the meta state at 0; only y varies between calls.
        return MotionEvent.obtain(now, now, action, 200, y, 0);
    }

    /** Runs `millis` of the main looper's clock, with five times as much real time for quote pushes. */
    private static void hold(int millis) throws InterruptedException {
        // Each 100 ms of looper clock gets 500 ms of real time; for example, hold(500) runs five
        // rounds, which is 2.5 s of real waiting.
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(500);
        }
    }

    @Test
    public void updatesAreHeldBackWhileARowIsPressedOrTheListScrolls() throws Exception {
        openMarket(1);
        CoinPairBean btc = data().get(0);
        row(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        hold(100); // the frame of a redraw asked for before the press
        String shown = text(row(0), R.id.item_price);
        hold(500); // well inside the second a press holds updates back
        // The ticker has moved on in the data, but the row keeps the earlier price while it is
        // pressed.
        assertNotEquals(shown, btc.getTicker().getC());
        assertEquals(shown, text(row(0), R.id.item_price));
        row(0).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5));
        // Releasing the press lets the held update through, so the row catches up with the data.
        until(() -> text(row(0), R.id.item_price).equals(btc.getTicker().getC()));

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        // A 200 px move, from y 100 to y 300, puts the list into the dragging state.
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, list.getScrollState());
        hold(100);
        shown = text(row(0), R.id.item_price);
        // These holds add up to 1.6 s of looper time, past the second a press holds updates, so
        // here it is the drag that keeps the price.
        hold(800);
        hold(800);
        assertNotEquals(shown, btc.getTicker().getC());
        assertEquals(shown, text(row(0), R.id.item_price));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && text(row(0), R.id.item_price).equals(btc.getTicker().getC()));
    }

    private static List<String> serverFavorites() throws InterruptedException {
        AtomicReference<FavoriteListResponse> answer = new AtomicReference<>();
        // Asks the server for the signed-in account's favorites directly, without going through
        // the screen.
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_FAVORITE_LIST_URL).build(),
                FavoriteListResponse.class, new SimpleResponseListener<FavoriteListResponse>() {
                    @Override
                    public void onSuccess(FavoriteListResponse response) {
                        answer.set(response);
                    }
                });
        // until runs the main looper while it waits, so a callback delivered there can set the
        // answer.
        until(() -> answer.get() != null);
        List<String> out = new ArrayList<>();
        for (FavoriteBean f : answer.get().getArray()) out.add(f.getSymbolId());
        return out;
    }

    @Test
    public void starredPairGoesToFavoritesAndTheStandInAndEmptyFavoritesLeadToSearch() throws Exception {
        new AllOrdersActivityTest().signIn();
        openMarket(1);
        // After sign-in, BTCUSDT in row 0 is expected to be starred already.
        until(() -> row(0) != null && icon(row(0).findViewById(R.id.item_favorite)) == R.mipmap.icon_favorite_checked);
        // Unstars ETHUSDT first when an earlier run left it starred, so the click below stars it.
        if (icon(row(1).findViewById(R.id.item_favorite)) == R.mipmap.icon_favorite_checked) {
            row(1).findViewById(R.id.item_favorite).performClick();
            until(() -> row(1) != null && icon(row(1).findViewById(R.id.item_favorite)) == R.mipmap.icon_favorite);
        }
        row(1).findViewById(R.id.item_favorite).performClick();
        until(() -> row(1) != null && icon(row(1).findViewById(R.id.item_favorite)) == R.mipmap.icon_favorite_checked);
        // Polls up to 50 times, 100 ms apart, for the server to hold the new favorite.
        for (int i = 0; i < 50 && !serverFavorites().contains("ETHUSDT"); i++) Thread.sleep(100);
        assertTrue(serverFavorites().containsAll(List.of("BTCUSDT", "ETHUSDT")));

        showList(0);
        until(() -> symbols().contains("ETHUSDT"));
        // Unstars the last favorite one at a time, waiting each time for the list to shrink, until
        // none is left.
        while (!data().isEmpty()) {
            int size = data().size();
            until(() -> row(size - 1) != null); // the last row is a pair, never a category title
            row(size - 1).findViewById(R.id.item_favorite).performClick();
            until(() -> data().size() < size);
        }
        // An empty favorites list shows a clickable empty text.
        until(() -> list.findViewById(R.id.empty_txt) != null && list.findViewById(R.id.empty_txt).isShown());
        list.findViewById(R.id.empty_txt).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // The search opens through MainActivity itself, and the activity built from that intent is
        // expected to show the market tab checked.
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        assertTrue(((LottieTabView) opened.findViewById(R.id.main_market_tab)).isChecked());
    }
}
