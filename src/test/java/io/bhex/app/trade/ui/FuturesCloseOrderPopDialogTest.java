/*
 * Drives the close-position sheet that DialogsExample opens for position "1", which the first test
 * checks is the long one by its "Long·10X" header. Each test moves the sheet's ViewPager to an
 * order-type page, fills the amount and presses that page's button, then checks the toast, whether
 * the sheet is still showing, and positions re-read through example.position. The helpers page,
 * openOnLong, submit and available are shared by both tests, and each test opens its own
 * DialogsExample. Before a submit that should go through, a test reads example.loads and waits
 * until it grows before reading positions again.
 */
package io.bhex.app.trade.ui;

import static io.bhex.app.example.DialogsExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.example.DialogsExample;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;

@RunWith(RobolectricTestRunner.class)
public class FuturesCloseOrderPopDialogTest {
    /**
     * Entry i must equal the btn_create_order label of pager page i, in the order limit, market,
     * rival, queue, over, because page() finds a page by comparing against these strings.
     */
    static final String[] BUTTONS = {"Limit close", "Market close", "Rival price close", "Queue price close", "Over price close"};

    @BeforeClass
    public static void server() throws Exception {
        // JUnit runs this once, before any test of the class, so StandIn is started before
        // DialogsExample.open or StandIn.waitFor are used.
        StandIn.start();
    }

    /** Page i of the sheet (limit, market, rival, queue, over), found by its button. */
    static View page(Dialog sheet, int i) {
        ViewPager pager = sheet.findViewById(R.id.createOrderVp);
        // Passing false jumps without a smooth scroll, and settle() lets the pager lay the page
        // out before its children are searched.
        pager.setCurrentItem(i, false);
        settle();
        // The search goes by button label rather than by child index, so the result does not
        // depend on the order in which the pager keeps its child views.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View p = pager.getChildAt(c);
            if (((TextView) p.findViewById(R.id.btn_create_order)).getText().toString().equals(BUTTONS[i])) return p;
        }
        // This is reached when no laid-out child carries BUTTONS[i], for example when the page for
        // index i was never created.
        throw new AssertionError("no page " + i);
    }

    static Dialog openOnLong(DialogsExample example) {
        // Position "1" is the long one, so every sheet opened here closes the long position.
        example.closePosition(example.position("1"));
        settle();
        // settle() runs first so the sheet has been shown and is the latest dialog Robolectric
        // recorded.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * This only types and clicks. Callers either read the toast straight away for a rejected
     * amount, or wait on example.loads for one that is accepted.
     */
    static void submit(View page, String amount) {
        ((TextView) page.findViewById(R.id.edit_amount)).setText(amount);
        page.findViewById(R.id.btn_create_order).performClick();
    }

    static int available(DialogsExample example) {
        // Available contracts are parsed as a whole number, and this throws NumberFormatException
        // if the server ever returns a fractional amount.
        return Integer.parseInt(example.position("1").getAvailable());
    }

    @Test
    public void marketCloseSellsTheLongPositionDown() throws Exception {
        DialogsExample example = DialogsExample.open();
        // These are snapshots taken before the close, and the assertions below compare them with
        // fresh reads of example.position.
        FuturesPositionOrder longPos = example.position("1"), shortPos = example.position("0");
        Dialog sheet = openOnLong(example);
        assertEquals("Long·10X", ((TextView) sheet.findViewById(R.id.order_buy_type)).getText().toString());
        TabLayout tabs = sheet.findViewById(R.id.tabText);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Over price", tabs.getTabAt(4).getText().toString());
        TextView limitPrice = page(sheet, 0).findViewById(R.id.edit_price);
        // The limit page's price field starts empty and is filled later, so the wait is needed
        // before any market assertions run.
        StandIn.waitFor(() -> limitPrice.getText().length() > 0); // the last price, from the ticker
        View market = page(sheet, 1);
        // The market page hides the whole price row, because its order carries no price.
        assertEquals(View.GONE, market.findViewById(R.id.edit_price_rela).getVisibility());
        assertEquals("Closable: " + longPos.getAvailable() + " Cont",
                ((TextView) market.findViewById(R.id.can_close_quantity)).getText().toString());

        // The counter is read before submitting, so the wait below only ends on a reload that came
        // after this close.
        int loads = example.loads;
        submit(market, "10");
        StandIn.waitFor(() -> example.loads > loads);
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        // The close must take exactly 10 contracts off the long total, so a total of 30 has to
        // read 20 afterwards.
        assertEquals(Integer.parseInt(longPos.getTotal()) - 10, Integer.parseInt(example.position("1").getTotal()));
        // Closing the long position must leave the short position's total untouched.
        assertEquals(shortPos.getTotal(), example.position("0").getTotal());
    }

    @Test
    public void amountMustBePositiveAndAtMostWhatCanBeClosedAndALimitRests() throws Exception {
        DialogsExample example = DialogsExample.open();
        int available = available(example);
        String total = example.position("1").getTotal();
        Dialog sheet = openOnLong(example);
        // Pages 1 to 4 (market, rival, queue, over) need only an amount. The limit page, index 0,
        // also needs a price, so it is checked on its own below.
        for (int i = 1; i < 5; i++) {
            View page = page(sheet, i);
            // The three cases are no amount, a zero amount, and one contract more than can be
            // closed.
            for (String amount : new String[]{"", "0", String.valueOf(available + 1)}) {
                submit(page, amount);
                // The message is picked by string length: "" and "0" are 0 and 1 characters long
                // and expect "Please enter an amount", while available + 1 (say 51) is 2
                // characters and expects the too-much message. This holds only while available is
                // 9 or more.
                assertEquals(amount.length() > 1 ? "The amount is more than can be closed" : "Please enter an amount",
                        ShadowToast.getTextOfLatestToast());
            }
        }
        View limit = page(sheet, 0);
        TextView price = limit.findViewById(R.id.edit_price);
        StandIn.waitFor(() -> price.getText().length() > 0);
        // The price is cleared only after it has been filled, so the amount passes and the missing
        // price is what gets rejected.
        price.setText("");
        submit(limit, "5");
        assertEquals("Please enter a price", ShadowToast.getTextOfLatestToast());
        // A rejected submit keeps the sheet open, unlike the accepted market close in the first
        // test.
        assertTrue(sheet.isShowing());

        // far above the market a sell-to-close rests: it holds 5 contracts, the position stays
        price.setText("99999");
        int loads = example.loads;
        submit(limit, "5");
        StandIn.waitFor(() -> example.loads > loads);
        // The resting sell order fills nothing, so the position total stays the same.
        assertEquals(total, example.position("1").getTotal());
        // The resting order holds back 5 contracts, so an available amount of 50 becomes 45.
        assertEquals(available - 5, available(example));
    }
}
