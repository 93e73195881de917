package io.bhex.app.account.ui;

import static io.bhex.app.account.ui.AllOrdersActivityTest.answer;
import static io.bhex.app.account.ui.AllOrdersActivityTest.ids;
import static io.bhex.app.account.ui.AllOrdersActivityTest.list;
import static io.bhex.app.account.ui.AllOrdersActivityTest.row;
import static io.bhex.app.account.ui.AllOrdersActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.share.ui.ShareProfitActivity;
import io.bhex.app.trade.ui.OptionCreateOrderTipDialog;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

@RunWith(RobolectricTestRunner.class)
public class OptionOrdersActivityTest {
    private final AllOrdersActivityTest session = new AllOrdersActivityTest();
    private OptionOrdersActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void start() throws Exception {
        session.signIn();
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById("BTC-C-32000") != null);
        activity = Robolectric.buildActivity(OptionOrdersActivity.class).setup().get();
    }

    @After
    public void signOut() {
        session.signOut();
    }

    private Fragment fragment(int position) {
        // This is the tag FragmentPagerAdapter gives each page, "android:switcher:<pager
        // id>:<position>". It is null until that page has been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private RecyclerView tab(int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        StandIn.waitFor(() -> fragment(position) != null);
        return list(fragment(position));
    }

    private static OptionHoldOrderResponse.OptionHoldOrderBean standInPosition(String symbolId) throws Exception {
        OptionHoldOrderResponse r = answer(OptionApi::RequestHoldOrders);
        // Returns null when the server holds no position for symbolId.
        for (OptionHoldOrderResponse.OptionHoldOrderBean p : r.array) if (p.symbolId.equals(symbolId)) return p;
        return null;
    }

    /** Opens "close" on the long position's row and submits the amount; answers the next dialog. */
    private Dialog closeLong(RecyclerView positions, String amount) {
        // Row 0 is the long position, as the colour test shows.
        row(positions, 0).findViewById(R.id.order_close).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_amount)).setText(amount);
        sheet.findViewById(R.id.btn_create_order).performClick();
        // This returns whatever dialog opened last after submitting: the agreement, the risk tip,
        // or, when neither is due, the sheet itself.
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog, boolean tick) {
        ((CheckBox) dialog.findViewById(R.id.option_open_checkbox)).setChecked(tick);
        dialog.findViewById(R.id.update_id_ok).performClick();
    }

    private static void waitForPlacedToast() throws Exception {
        StandIn.waitFor(() -> "Order placed".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting keeps a later wait from matching this same toast.
        ShadowToast.reset();
    }

    @Test
    public void openOptionOrdersListAndARowCancelsItsOrder() throws Exception {
        RecyclerView orders = tab(0);
        StandIn.waitFor(() -> ids(orders).contains("2101"));
        // The order is looked up by id rather than assumed to be at a fixed row.
        int at = ids(orders).indexOf("2101");
        View row = row(orders, at);
        assertEquals("800.00 USDT", text(row, R.id.order_price));
        ((CurrentOptionEntrustOrderFragment) fragment(0)).onRefresh(fragment(0).getView().findViewById(R.id.swipeRefresh));
        StandIn.waitFor(() -> ids(orders).contains("2101"));
        row.findViewById(R.id.revoke_order).performClick();
        StandIn.waitFor(() -> !ids(orders).contains("2101"));
        // The server's open orders must no longer hold 2101 either, not just the list.
        OrderListResponse standIn = answer(l -> OptionApi.RequestOpenOrders("", l));
        for (OrderBean o : standIn.getArray()) assertNotEquals("2101", o.getOrderId());
    }

    @Test
    public void positionsCloseThroughAgreementAndTipAndShare() throws Exception {
        RecyclerView positions = tab(1);
        // Two positions come back, the long call at row 0 and a short one at row 1.
        assertEquals(2, positions.getAdapter().getItemCount());
        BigDecimal before = new BigDecimal(standInPosition("BTC-C-32000").availPosition);

        Dialog agreement = closeLong(positions, "0.5");
        // Submitting with the box unticked only shows a toast; the same agreement dialog stays on
        // top.
        confirm(agreement, false);
        assertEquals("Please read and agree to the agreement first", ShadowToast.getTextOfLatestToast());
        assertSame(agreement, ShadowDialog.getLatestDialog());
        confirm(agreement, true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotSame(agreement, tip);
        confirm(tip, true);
        waitForPlacedToast();
        // The available position must drop by exactly the closed amount, before minus 0.5.
        assertEquals(before.subtract(new BigDecimal("0.5")), new BigDecimal(standInPosition("BTC-C-32000").availPosition));
        OrderListResponse open = answer(l -> OptionApi.RequestOpenOrders("", l));
        // The new sell order is expected first among the open orders.
        OrderBean placed = open.getArray().get(0);
        assertEquals("SELL", placed.getSide());
        assertEquals("0.5", placed.getOrigQty());

        row(positions, 0).findViewById(R.id.order_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareProfitActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("BTC-C-32000", ((OptionHoldOrderResponse.OptionHoldOrderBean) share.getSerializableExtra("hold")).symbolId);
    }

    @Test
    public void positionSignGivesSideAndMarginAndPnlSignGivesColour() throws Exception {
        RecyclerView positions = tab(1);
        View lng = row(positions, 0), shrt = row(positions, 1);
        int green = ContextCompat.getColor(activity, R.color.green), red = ContextCompat.getColor(activity, R.color.red);
        assertEquals("Buy", text(lng, R.id.order_buy_type));
        assertEquals(green, ((TextView) lng.findViewById(R.id.order_buy_type)).getCurrentTextColor());
        assertEquals(View.GONE, lng.findViewById(R.id.option_margin).getVisibility());
        assertEquals(green, ((TextView) lng.findViewById(R.id.option_changed_rate)).getCurrentTextColor());
        assertEquals("Sell", text(shrt, R.id.order_buy_type));
        assertEquals(red, ((TextView) shrt.findViewById(R.id.order_buy_type)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shrt.findViewById(R.id.option_margin).getVisibility());
        assertEquals("1.0 Cont.", text(shrt, R.id.option_position));
        // the put's price moves around 420 against an average of 300: a loss, in the pair's 2 decimals
        assertTrue(text(shrt, R.id.option_changed), text(shrt, R.id.option_changed).matches("-1[0-3]\\d\\.\\d\\d USDT"));
        assertTrue(text(shrt, R.id.option_changed_rate).matches("\\(-\\d\\d\\.\\d\\d%\\)"));
        assertEquals(red, ((TextView) shrt.findViewById(R.id.option_changed_rate)).getCurrentTextColor());

        shrt.findViewById(R.id.order_close).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_amount));
        // The row shows "1.0 Cont." while the sheet shows the closable amount with two decimals,
        // "1.00 Cont.".
        assertEquals("Can close: 1.00 Cont.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.can_close_quantity)).getText().toString());
    }

    @Test
    public void riskTipShowsUntilTickedThenNotForADay() throws Exception {
        RecyclerView positions = tab(1);
        // On a fresh store the tip is due.
        assertTrue(OptionCreateOrderTipDialog.getOptionTipSPShow());
        confirm(closeLong(positions, "0.1"), true);
        // The tip is confirmed unticked: the order is still placed, but the tip stays due.
        confirm(ShadowDialog.getLatestDialog(), false);
        waitForPlacedToast();

        // Because of that, the tip opens again on the next close, and this time it is ticked.
        Dialog tip = closeLong(positions, "0.1");
        assertTrue(tip instanceof OptionCreateOrderTipDialog);
        confirm(tip, true);
        waitForPlacedToast();

        Dialog sheet = closeLong(positions, "0.1");
        // Once ticked, the order goes through with no tip, so the latest dialog is not the tip.
        assertFalse(sheet instanceof OptionCreateOrderTipDialog);
        waitForPlacedToast();
        assertFalse(OptionCreateOrderTipDialog.getOptionTipSPShow());
        // Backdating the stored tick time by 24 hours makes the tip due again, so the suppression
        // lasts one day from the tick.
        SPEx.set("checkOptionTipTime", System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertTrue(OptionCreateOrderTipDialog.getOptionTipSPShow());
    }
}
