/*
 * Tests the all-orders screen's three tabs (open orders, history, deals), its per-tab filter and
 * its single and bulk cancel against the local StandIn server. Each test signs in through the
 * login form and clears the user afterwards, but the server's orders are never reset: a_ cancels
 * 1101, b_ then sees two open orders and four in history, and c_ cancels the last two. answer
 * turns a callback request into a blocking call, and row forces a layout so that a view holder
 * exists at the asked position.
 */
package io.bhex.app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/** Runs in name order: the later cases see the orders the earlier ones cancelled on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AllOrdersActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() throws Exception {
        // The login form is read by position: its first two children are the account and password
        // fields, and the third submits.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(StandIn.ACCOUNT);
        ((EditText) form.getChildAt(1)).setText(StandIn.PASSWORD);
        form.getChildAt(2).performClick();
        // The login screen finishing marks the sign-in as done.
        StandIn.waitFor(login::isFinishing);
    }

    @After
    public void signOut() {
        // Clearing the stored user makes each test start from its own fresh sign-in.
        UserManager.getInstance().clearUserInfo();
    }

    /** The stand-in's answer to a request. */
    public static <T> T answer(Consumer<SimpleResponseListener<T>> request) throws Exception {
        // Both outcomes go into atomic references because the listener may be called from another
        // thread. The wait ends on either outcome, and an error is rethrown as an AssertionError
        // that carries it.
        AtomicReference<T> got = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        request.accept(new SimpleResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                got.set(response);
            }

            @Override
            public void onError(Throwable error) {
                failed.set(error);
            }
        });
        StandIn.waitFor(() -> got.get() != null || failed.get() != null);
        if (failed.get() != null) throw new AssertionError(failed.get());
        return got.get();
    }

    /** The row views of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // Lets posted adapter updates run, then measures and lays the list out at a fixed 480 by
        // 4000. A position outside the laid-out rows has no holder, so itemView throws there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Fragment tab(AllOrdersActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Switching without animation makes the page current at once. The fragment returned is
        // whatever the adapter's getItem gives for that position.
        pager.setCurrentItem(position, false);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The list of a tab once its first answer has arrived. */
    public static RecyclerView list(Fragment tab) throws Exception {
        // A tab counts as loaded once its view exists and its list has an adapter.
        StandIn.waitFor(() -> tab.getView() != null && ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        return tab.getView().findViewById(R.id.recyclerView);
    }

    public static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are not laid out still
        // count.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((OrderBean) o).getOrderId());
        return ids;
    }

    private static List<String> standInOrders(boolean open) throws Exception {
        // Queries the server directly with empty filters. Each entry is id:status, so a test can
        // check that one order became CANCELED.
        OrderListResponse r = answer(l -> TradeApi.RequestOrders(open, "", "", "", "", "", l));
        List<String> ids = new ArrayList<>();
        for (OrderBean o : r.getArray()) ids.add(o.getOrderId() + ":" + o.getStatus());
        return ids;
    }

    @Test
    public void a_tabsListTheOrdersAndDealsAndARowCancelsItsOrder() throws Exception {
        AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        RecyclerView open = list(tab(activity, 0));
        // Newest first: 1103 to 1101 are open and 1003 to 1001 are in history.
        assertEquals(List.of("1103", "1102", "1101"), ids(open));
        View first = row(open, 0);
        assertEquals("Buy", text(first, R.id.order_buy_type));
        assertEquals("29000.00 USDT", text(first, R.id.order_price));

        RecyclerView history = list(tab(activity, 1));
        assertEquals(List.of("1003", "1002", "1001"), ids(history));
        assertEquals("Cancelled", text(row(history, 2), R.id.order_status));
        // History rows hide the cancel control.
        assertEquals(View.GONE, row(history, 0).findViewById(R.id.revoke_order).getVisibility());

        RecyclerView deals = list(tab(activity, 2));
        assertEquals(3, deals.getAdapter().getItemCount());
        assertEquals("0.0001 BTC", text(row(deals, 0), R.id.deal_fee));

        // Returns to the open tab before cancelling its third row, order 1101.
        tab(activity, 0);
        row(open, 2).findViewById(R.id.revoke_order).performClick();
        StandIn.waitFor(() -> !ids(open).contains("1101"));
        assertEquals(List.of("1103", "1102"), ids(open));
        // The cancelled order moves into the server's history with status CANCELED.
        assertTrue(standInOrders(false).contains("1101:CANCELED"));
    }

    @Test
    public void b_filterAppliesToTheShownOrderTabOnly() throws Exception {
        AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        RecyclerView open = list(tab(activity, 0));
        RecyclerView history = list(tab(activity, 1));
        tab(activity, 0);
        // The right title image opens the filter panel.
        activity.findViewById(R.id.title_bar_right_image).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.baseToken)).setText(" eth ");
        ((RadioGroup) activity.findViewById(R.id.order_status_group)).check(R.id.order_status_sell);
        activity.findViewById(R.id.btn_complete).performClick();
        StandIn.waitFor(() -> ids(open).equals(List.of("1102")));
        assertEquals(View.GONE, activity.findViewById(R.id.filter_layout).getVisibility());
        // History is not refiltered and still holds four orders, 1101 having joined it in the
        // previous test.
        assertEquals(4, ids(history).size());

        tab(activity, 1);
        // Each tab keeps its own filter, so the history tab shows empty fields and the all-status
        // choice.
        assertEquals("", ((EditText) activity.findViewById(R.id.baseToken)).getText().toString());
        assertEquals(R.id.order_status_all, ((RadioGroup) activity.findViewById(R.id.order_status_group)).getCheckedRadioButtonId());
        ((RadioGroup) activity.findViewById(R.id.price_mode_group)).check(R.id.price_mode_market);
        activity.findViewById(R.id.btn_complete).performClick();
        StandIn.waitFor(() -> ids(history).equals(List.of("1003")));
        // Filtering history to market orders leaves only 1003 and does not change the open tab.
        assertEquals(List.of("1102"), ids(open));

        tab(activity, 0);
        // Back on the open tab its token is restored trimmed; the check upper-cases it, so the
        // case is not asserted.
        assertEquals("ETH", ((EditText) activity.findViewById(R.id.baseToken)).getText().toString().toUpperCase());
        // Reset and then complete clears the open tab's filter, which brings back both open orders
        // while history stays filtered.
        activity.findViewById(R.id.btn_reset).performClick();
        activity.findViewById(R.id.btn_complete).performClick();
        StandIn.waitFor(() -> ids(open).size() == 2);
        assertEquals(List.of("1003"), ids(history));
    }

    @Test
    public void c_revokeAllCancelsEveryOpenOrderOnTheStandIn() throws Exception {
        AllOrdersActivity activity = Robolectric.buildActivity(AllOrdersActivity.class).setup().get();
        RecyclerView open = list(tab(activity, 0));
        assertEquals(2, ids(open).size());
        // Cancel-all asks for confirmation in an alert dialog first.
        activity.findViewById(R.id.revoke_all_orders).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> ids(open).isEmpty());
        // Afterwards the server has no open orders, and both former ones are CANCELED in history.
        assertTrue(standInOrders(true).isEmpty());
        assertTrue(standInOrders(false).containsAll(List.of("1103:CANCELED", "1102:CANCELED")));
        tab(activity, 1);
        // The cancel-all control is hidden on the history tab.
        assertEquals(View.GONE, activity.findViewById(R.id.revoke_all_orders).getVisibility());
    }

    @Test
    public void d_currentOrderActivityStartsWithoutALayout() {
        CurrentOrderActivity activity = Robolectric.buildActivity(CurrentOrderActivity.class).setup().get();
        // Even without a layout, the screen must still start and have its presenter bound back to
        // it.
        assertFalse(activity.isFinishing());
        assertEquals(activity, activity.getPresenter().getUI());
    }
}
