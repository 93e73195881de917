/*
 * Tests the finance purchase screen with a signed-in user. For product F2001, a valid purchase
 * leads to its record, and the deposit and agreement links open the main screen's asset tab and
 * the service web page. For product F2002, the amount checks are shown to run in a fixed order.
 * Each test builds the screen with a productId extra and waits for the available amount before
 * touching the form.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.finance.ui.FinancePurchaseActivity;
import io.bhex.app.finance.ui.FinanceRecodeDetailActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.Urls;

@RunWith(RobolectricTestRunner.class)
public class FinancePurchaseTest extends FinanceKit {

    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    static FinancePurchaseActivity screen(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinancePurchaseActivity.class).putExtra("productId", productId);
        FinancePurchaseActivity a = Robolectric.buildActivity(FinancePurchaseActivity.class, intent).setup().get();
        // The available amount filling in is taken as the sign that the product has loaded, so the
        // limits the checks use are in place.
        until(() -> !text(a, R.id.avaliable_amount).isEmpty());
        return a;
    }

    /**
     * Sets the amount, presses buy and reads the field's error at once, so only checks that run
     * synchronously on the click are observed; an empty result means every such check passed.
     */
    static String tryBuy(FinancePurchaseActivity a, String amount) {
        ((EditText) a.findViewById(R.id.purchase_amount_iet)).setText(amount);
        a.findViewById(R.id.btn_purchase).performClick();
        return error(a, R.id.purchase_amount_il);
    }

    @Test
    public void purchaseOpensItsRecordAndDepositOpensTheAssetsTab() throws Exception {
        FinancePurchaseActivity a = screen("F2001");
        assertEquals("Purchase amount(USDT)", text(a, R.id.purchase_amount_title));
        ((android.widget.CheckBox) a.findViewById(R.id.agreement)).setChecked(true);
        assertEquals("", tryBuy(a, "100"));
        // The record screen is started only once the purchase answers, so this waits rather than
        // reading the queue at once.
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent record = nextStarted(a);
        assertEquals(FinanceRecodeDetailActivity.class.getName(), record.getComponent().getClassName());
        FinanceRecodeDetailActivity r = launch(record);
        until(() -> !text(r, R.id.aboutClosePrice).isEmpty());
        assertEquals("Purchase successful", text(r, R.id.status));
        assertEquals("100 USDT", text(r, R.id.aboutClosePrice));
        assertEquals("7-day annualised rate: 5.23%", text(r, R.id.result_tips));

        // nextStarted has already removed the record intent, so the next one in the queue is the
        // deposit's.
        a.findViewById(R.id.btn_recharge).performClick();
        Intent deposit = nextStarted(a);
        assertEquals(MainActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(R.id.main_asset, deposit.getIntExtra(MainActivity.EXTRA_TAB, 0));

        a.findViewById(R.id.agreement_finance).performClick();
        Intent agreement = nextStarted(a);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Urls.H5_URL_FINANCE_SERVICE, agreement.getStringExtra("url"));
    }

    @Test
    public void amountIsCheckedForMinimumLimitsMultipleAndAgreementInThatOrder() throws Exception {
        FinancePurchaseActivity a = screen("F2002");
        // Each amount trips exactly one rule, which fixes the order: empty, then a minimum of 1,
        // then the per-user limit of 20, then a multiple of 0.5. 1.5 passes all four, so the
        // unticked agreement is the last gate.
        assertEquals("Please enter Purchase amount", tryBuy(a, ""));
        assertEquals("The amount must be at least 1 ETH", tryBuy(a, "0.5"));
        assertEquals("Limit per user 20 ETH, you may still buy 20.0 ETH", tryBuy(a, "20.5"));
        assertEquals("The amount must be a multiple of 0.5", tryBuy(a, "1.3"));
        assertEquals("", tryBuy(a, "1.5"));
        assertEquals("Please read and agree to the finance service agreement", ShadowToast.getTextOfLatestToast());
        // The agreement check stopped the purchase, so no screen was started.
        assertNull(Shadows.shadowOf(a).peekNextStartedActivity());
    }
}
