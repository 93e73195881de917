/*
 * Tests redeeming product F2001 with a signed-in user. The screen loads the redeemable amount, and
 * the all button copies it into the field. Too small an amount is rejected, and input is cut to
 * two decimals. A valid redemption shows a toast and starts the record screen. The record is
 * opened twice, before and after about five seconds of real time, to see it move from redeeming to
 * redeemed.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import io.bhex.app.R;
import io.bhex.app.finance.ui.FinanceRecodeDetailActivity;
import io.bhex.app.finance.ui.FinanceRedemptionActivity;
import io.bhex.app.main.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FinanceRedemptionTest extends FinanceKit {

    @Test
    public void redeemChecksTheAmountThenShowsTheRecordUntilPaidBack() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceRedemptionActivity.class).putExtra("productId", "F2001");
        FinanceRedemptionActivity a = Robolectric.buildActivity(FinanceRedemptionActivity.class, intent).setup().get();
        until(() -> !text(a, R.id.surplusAmount).isEmpty());
        assertEquals("Redemption amount(USDT)", text(a, R.id.redeem_amount_title));
        // The format check guarantees that the second space-separated word is a number; for
        // example, "Redeemable: 150.00 USDT" gives 150.00.
        assertTrue(text(a, R.id.surplusAmount).matches("Redeemable: \\d+\\.00 USDT"));
        BigDecimal held = new BigDecimal(text(a, R.id.surplusAmount).split(" ")[1]);

        a.findViewById(R.id.btn_all).performClick();
        // compareTo is used instead of equals, so 150.00 and 150 count as the same amount.
        assertEquals(0, held.compareTo(new BigDecimal(text(a, R.id.purchase_amount_iet))));
        EditText amount = a.findViewById(R.id.purchase_amount_iet);
        amount.setText("0.5");
        a.findViewById(R.id.btn_redeem).performClick();
        assertEquals("Redeem at least 1 USDT", error(a, R.id.purchase_amount_il));
        // The field drops the third decimal as it is set: 20.129 becomes 20.12, the amount the
        // record later shows.
        amount.setText("20.129");
        assertEquals("20.12", amount.getText().toString());
        a.findViewById(R.id.btn_redeem).performClick();
        // The toast and the record screen follow the redemption answer, so waiting for the started
        // activity also covers the toast.
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("Redeemed", ShadowToast.getTextOfLatestToast());

        Intent record = nextStarted(a);
        FinanceRecodeDetailActivity r = launch(record);
        until(() -> !text(r, R.id.result_tips).isEmpty());
        assertEquals("Redemption result", text(r, R.id.title_bar_title));
        assertEquals("Redemption submitted", text(r, R.id.status));
        assertEquals("20.12 USDT will return to your account", text(r, R.id.result_tips));
        assertEquals("Redeeming", text(r, R.id.record_status));
        assertEquals(View.GONE, r.findViewById(R.id.redeem_success).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.progress_c).getVisibility());

        // About 5.1 s of pumped real time passes before a new activity is built from the same
        // record intent and loads the record again.
        run(5100);
        FinanceRecodeDetailActivity later = launch(record);
        until(() -> later.findViewById(R.id.redeem_success).getVisibility() == View.VISIBLE);
        assertEquals("Redeemed", text(later, R.id.record_status));
        assertEquals("Expected within 24 h", text(later, R.id.progress_b_time));

        // Viewing assets opens the main screen on its asset tab, and the final assertion expects
        // both the record and the redemption screen to be finishing.
        later.findViewById(R.id.btn_view_assets).performClick();
        assertEquals(R.id.main_asset, nextStarted(later).getIntExtra(MainActivity.EXTRA_TAB, 0));
        assertTrue(a.isFinishing() && later.isFinishing());
    }
}
