/*
 * Tests the staking product detail screen, built from the ProductsBean that
 * FinanceApi.getStakingProductDetail returns and passed in the "detail" extra. It checks the
 * figures shown for an open product. It checks that buying while signed out goes through login to
 * the purchase screen. It checks the button and timeline for not-started, sold-out and ended
 * products, and the countdown format above and below one day. No test here signs in first, so the
 * first buy click always meets a signed-out user.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.bhex.app.R;
import io.bhex.app.finance.ui.StakingProductDetailActivity;
import io.bhex.app.finance.ui.StakingPurchaseActivity;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.ProductsBean;

@RunWith(RobolectricTestRunner.class)
public class StakingProductDetailTest extends FinanceKit {

    static StakingProductDetailActivity detail(String productId) throws Exception {
        // The product is fetched through the SDK first, and the screen is built from that bean.
        ProductsBean product = fetch(l -> FinanceApi.getStakingProductDetail(productId, l));
        StakingProductDetailActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), StakingProductDetailActivity.class).putExtra("detail", product));
        // The days value filling in is taken as the sign that the screen has bound the product.
        until(() -> !text(a, R.id.tv_days_value).isEmpty());
        return a;
    }

    @Test
    public void detailShowsTheProductAndBuySignsInThenOpensThePurchase() throws Exception {
        StakingProductDetailActivity a = detail("S1001");
        assertEquals("BTC 30-day staking", text(a, R.id.title_bar_title));
        assertEquals("30", text(a, R.id.tv_days_value));
        assertEquals("6.5%", text(a, R.id.returnRate));
        assertEquals("Total (BTC)", text(a, R.id.tv_amount_title));
        assertEquals("5", text(a, R.id.tv_amount_value));
        assertTrue(text(a, R.id.finance_trade_tips_content).startsWith("Each lot is 0.01 BTC. Interest"));
        Button buy = a.findViewById(R.id.btn_purchase);
        assertTrue(buy.isEnabled());
        assertEquals("Buy now", buy.getText().toString());

        // The user is signed out, so buying starts the login screen; signing in on that very
        // intent lets the detail screen go on to the purchase.
        buy.performClick();
        Intent login = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login);
        // The purchase intent comes from the detail screen, not from login, and carries the
        // product id.
        Intent purchase = nextStarted(a);
        assertEquals(StakingPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("S1001", purchase.getStringExtra("productId"));
    }

    @Test
    public void statusButtonFollowsTheProductState() throws Exception {
        // A product that has not opened yet hides the buy button and shows the countdown button in
        // its place.
        StakingProductDetailActivity notStarted = detail("S1003");
        assertEquals(View.GONE, notStarted.findViewById(R.id.btn_purchase).getVisibility());
        assertEquals(View.VISIBLE, notStarted.findViewById(R.id.btn_time_purchase).getVisibility());

        StakingProductDetailActivity soldOut = detail("S1004");
        assertFalse(soldOut.findViewById(R.id.btn_purchase).isEnabled());
        assertEquals("Sold out", text(soldOut, R.id.btn_purchase));
        // Removing ".00" lets both "100%" and "100.00%" pass.
        assertEquals("100%", text(soldOut, R.id.tv_sold_rate).replace(".00", ""));
        // A sold-out product shows the lock step at half opacity, while the ended product below
        // shows every timeline step fully opaque.
        assertEquals(0.5f, soldOut.findViewById(R.id.iv_lock_position).getAlpha(), 0);

        StakingProductDetailActivity ended = detail("S1005");
        assertFalse(ended.findViewById(R.id.btn_purchase).isEnabled());
        assertEquals("Finished", text(ended, R.id.btn_purchase));
        for (int id : new int[]{R.id.iv_lock_position, R.id.start_interest_date_line, R.id.iv_start_interest_date, R.id.end_date_line, R.id.iv_end_date}) {
            assertEquals(1f, ended.findViewById(id).getAlpha(), 0);
        }
    }

    @Test
    public void countdownShowsDaysAboveADayAndAClockBelowAndTicks() throws Exception {
        StakingProductDetailActivity inTwoDays = detail("S1002");
        // S1002 starts more than a day away, so the text counts days and hours; the minutes and
        // seconds depend on when the test runs.
        until(() -> text(inTwoDays, R.id.btn_time_purchase).matches("Starts in 2d 1h \\d+m \\d+s"));

        StakingProductDetailActivity inTwoHours = detail("S1003");
        // Under a day the countdown is a fixed-width clock, hh:mm:ss.
        until(() -> text(inTwoHours, R.id.btn_time_purchase).matches("Starts in 01:\\d\\d:\\d\\d"));
        String before = text(inTwoHours, R.id.btn_time_purchase);
        run(2100);
        // After about 2 s of pumped real time the clock string compares smaller, which works
        // because its digits are fixed-width.
        assertTrue(text(inTwoHours, R.id.btn_time_purchase).compareTo(before) < 0);
    }
}
