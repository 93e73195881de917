/*
 * Opens HistoryOptionDeliveryActivity while signed in, and checks the delivered-option rows of its
 * first page, loading one more page, a refresh back to the first page, and a row tap that opens
 * KlineActivity with that row's symbol. The row and text helpers, and signing in and out, are
 * borrowed from AllOrdersActivityTest.
 */
package io.bhex.app.trade.ui;

import static io.bhex.app.account.ui.AllOrdersActivityTest.row;
import static io.bhex.app.account.ui.AllOrdersActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.account.ui.AllOrdersActivityTest;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.sdk.quote.bean.CoinPairBean;

@RunWith(RobolectricTestRunner.class)
public class HistoryOptionDeliveryActivityTest {
    /**
     * This instance is used only for its signIn and signOut, which run before and after each test
     * so every test starts signed in and none leaves a session behind.
     */
    private final AllOrdersActivityTest session = new AllOrdersActivityTest();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() throws Exception {
        session.signIn();
    }

    @After
    public void signOut() {
        session.signOut();
    }

    @Test
    public void deliveriesPageInAndARowOpensItsKline() throws Exception {
        HistoryOptionDeliveryActivity activity = Robolectric.buildActivity(HistoryOptionDeliveryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 10 rows, and the adapter is set only once the data has arrived,
        // hence the null check.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        View first = row(list, 0);
        // Row 0 is the first delivery, and these strings check how its name, strike, delivery
        // price, volume and time title are formatted.
        assertEquals("BTC 29000 Call (delivered)", text(first, R.id.option_name));
        assertEquals("29000USDT", text(first, R.id.option_price));
        assertEquals("30210USDT", text(first, R.id.option_delivery_price));
        assertEquals("1Cont.", text(first, R.id.option_vol));
        assertEquals("Delivery time:", text(first, R.id.option_time_title));

        // Asking for the last row of the first page makes the list fetch more rows, which the next
        // wait expects to be 2 more, 12 in all.
        row(list, 9);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A refresh must throw away the extra page and show only the first 10 rows again.
        activity.onRefresh(activity.findViewById(R.id.swipeRefresh));
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);

        row(list, 1).performClick();
        // Tapping a row finishes this screen as it starts the kline.
        StandIn.waitFor(activity::isFinishing);
        Intent kline = shadowOf(activity).getNextStartedActivity();
        assertEquals(KlineActivity.class.getName(), kline.getComponent().getClassName());
        CoinPairBean symbol = (CoinPairBean) kline.getSerializableExtra("coinPair");
        // Row 1 carries a different symbol from row 0, so this proves the tapped row's own symbol
        // is passed on, and with its option data filled in.
        assertEquals("BTC-P-31000-D", symbol.getSymbolId());
        assertTrue(symbol.baseTokenOption != null);
    }
}
