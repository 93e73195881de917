/*
 * Tests the staking order history list. The first page shows twenty orders, and bringing the last
 * row into view loads more until a short page ends paging. The orders stay sorted by falling id.
 * Tapping the oldest opens its detail with product, amount and a two-row schedule, and its id can
 * be copied.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.finance.ui.StakingOrderDetailActivity;
import io.bhex.app.finance.ui.StakingOrderHistoryActivity;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

@RunWith(RobolectricTestRunner.class)
public class StakingOrderHistoryTest extends FinanceKit {

    @Test
    public void historyLoadsTwentyAPageAndARowOpensTheOrderWithItsSchedule() throws Exception {
        signIn();
        StakingOrderHistoryActivity a = Robolectric.buildActivity(StakingOrderHistoryActivity.class).setup().get();
        until(() -> rows(a, R.id.recyclerView) > 0);
        // Exactly 20 rows means the first request returned one full page.
        assertEquals(20, rows(a, R.id.recyclerView));

        // Bringing row 19, the last one loaded, into view triggers the next page.
        row(a, R.id.recyclerView, 19);
        until(() -> rows(a, R.id.recyclerView) > 20);
        int all = rows(a, R.id.recyclerView);
        // A total from 23 to 39 means the second page held fewer than 20 orders, which marks the
        // end of the history.
        assertTrue(all >= 23 && all < 40);
        // After the short page, scrolling to the new last row and waiting 500 ms must not add any
        // rows.
        row(a, R.id.recyclerView, all - 1);
        run(500);
        assertEquals(all, rows(a, R.id.recyclerView));

        @SuppressWarnings("unchecked")
        List<StakingOrderListResponse.ArrayBean> orders = ((com.chad.library.adapter.base.BaseQuickAdapter<StakingOrderListResponse.ArrayBean, ?>)
                ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // Each id, parsed as a long, must be strictly smaller than the one above it, so the newest
        // order comes first and no id repeats across pages.
        for (int i = 1; i < all; i++) {
            assertTrue(Long.parseLong(orders.get(i - 1).getOrderId()) > Long.parseLong(orders.get(i).getOrderId()));
        }

        row(a, R.id.recyclerView, all - 1).performClick();
        Intent open = nextStarted(a);
        assertEquals(StakingOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        StakingOrderDetailActivity d = launch(open);
        // The last row holds the oldest order, because of the descending order checked above.
        StakingOrderListResponse.ArrayBean oldest = orders.get(all - 1);
        assertEquals(oldest.getOrderId(), text(d, R.id.detail_order_id));
        assertEquals("S1005", text(d, R.id.detail_product_id));
        assertEquals("0.01", text(d, R.id.tv_amount));
        until(() -> rows(d, R.id.recyclerView) == 2);
        // Row index 1 is the second of the two schedule entries.
        assertEquals("Paid", rowText(row(d, R.id.recyclerView, 1), R.id.schedule_status));
        assertEquals("Period 2", rowText(row(d, R.id.recyclerView, 1), R.id.schedule_period));

        // Copy puts the order id on the system clipboard, where the first clip item is read back.
        d.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(oldest.getOrderId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static String rowText(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
