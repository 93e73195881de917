/*
 * Checks the finance record screen, opened through IntentUtils.goFinanceResult for a purchase
 * record, a credited profit and a pending profit. It also checks DateUtils.calDaysByCalendar,
 * which counts calendar days between two millisecond timestamps given as strings. The record
 * helper waits for the status text, because the screen fills it only after loading.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.finance.ui.FinanceRecodeDetailActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;

@RunWith(RobolectricTestRunner.class)
public class FinanceRecodeDetailTest extends FinanceKit {

    static FinanceRecodeDetailActivity record(String recordId) throws Exception {
        // Only the record id changes between the three records; the success flag and rate string
        // stay the same.
        FinanceRecodeDetailActivity r = open(host -> IntentUtils.goFinanceResult(host, true, "0.0523", recordId));
        until(() -> !text(r, R.id.record_status).isEmpty());
        return r;
    }

    @Test
    public void recordsFromTheOrderPageShowTheirTimeline() throws Exception {
        signIn();
        FinanceRecodeDetailActivity purchase = record("9000001");
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.record_header).getVisibility());
        assertEquals(View.GONE, purchase.findViewById(R.id.btn_view_assets).getVisibility());
        assertEquals("Purchase result", text(purchase, R.id.title_bar_title));
        assertEquals("USDT", text(purchase, R.id.record_name));
        assertEquals("1000", text(purchase, R.id.record_amount));
        assertEquals("Profit credited", text(purchase, R.id.progress_c_desc));
        // The profit step's expected date is yesterday, formatted MM/dd by DateUtils.addDays from
        // the current time.
        assertEquals(DateUtils.addDays(String.valueOf(System.currentTimeMillis()), -1, "MM/dd"), text(purchase, R.id.progress_c_time));

        FinanceRecodeDetailActivity profit = record("9000002");
        assertEquals("Profit", text(profit, R.id.title_bar_title));
        assertEquals("Profit credited", text(profit, R.id.record_status));
        assertEquals(View.GONE, profit.findViewById(R.id.progress_b).getVisibility());

        assertEquals("Profit pending", text(record("9000003"), R.id.record_status));
    }

    @Test
    public void purchaseStageFollowsCalendarDaysSinceUpdate() {
        // The times are placed around today's local noon, so shifts of up to half a day land on a
        // known side of midnight.
        long day = 24L * 3600 * 1000, noon = java.time.LocalDate.now().atTime(12, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Trace: noon plus 8 h is 20:00 and noon minus 8 h is 04:00, the same date 16 h apart,
        // giving 0.
        assertEquals(0, DateUtils.calDaysByCalendar(String.valueOf(noon + day / 3), String.valueOf(noon - day / 3)));
        // Trace: noon plus 12 h 1 min is 00:01 the next day, only about 12 h after noon but one
        // calendar day later, giving 1.
        assertEquals(1, DateUtils.calDaysByCalendar(String.valueOf(noon + day / 2 + 60000), String.valueOf(noon)));
        // Exactly three days later, at noon again, gives 3.
        assertEquals(3, DateUtils.calDaysByCalendar(String.valueOf(noon + 3 * day), String.valueOf(noon)));
    }
}
