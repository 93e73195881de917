/*
 * Tests buying staking lots with a signed-in user. A purchase of S1001 waits for settlement, opens
 * the result screen and lowers the free BTC balance by the amount paid. The lots field is
 * validated before anything is started. A purchase made first through the SDK takes lots, so the
 * screen's later buy fails and only the first payment stays deducted. free reads a token's free
 * balance through AssetApi. purchaseScreen opens the screen through IntentUtils.goStakingPurchase
 * and waits for the available amount.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import io.bhex.app.R;
import io.bhex.app.finance.ui.StakingPurchaseActivity;
import io.bhex.app.finance.ui.StakingPurchaseResultActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.StakingPurchaseResponse;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

@RunWith(RobolectricTestRunner.class)
public class StakingPurchaseTest extends FinanceKit {

    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    static BigDecimal free(String token) throws InterruptedException {
        AssetDataResponse asset = FinanceKit.<AssetDataResponse>fetch(l -> AssetApi.RequestTokenIdAsset(token, l));
        // Takes the first entry of the asset array, so the answer for one token id is expected to
        // list that token first.
        return new BigDecimal(asset.getArray().get(0).getFree());
    }

    static StakingPurchaseActivity purchaseScreen(String productId) throws Exception {
        StakingPurchaseActivity a = open(host -> IntentUtils.goStakingPurchase(host, productId));
        until(() -> !text(a, R.id.avaliable_amount).isEmpty());
        return a;
    }

    static void buy(StakingPurchaseActivity a, String lots) {
        ((EditText) a.findViewById(R.id.purchase_lots_iet)).setText(lots);
        a.findViewById(R.id.btn_purchase).performClick();
    }

    @Test
    public void purchaseWaitsForSettlementThenShowsTheResultAndSchedule() throws Exception {
        BigDecimal before = free("BTC");
        StakingPurchaseActivity a = purchaseScreen("S1001");
        assertEquals("BTC 30-day staking", text(a, R.id.product_name));
        // setScale(8) renders the balance with eight decimals, so 1.5 becomes 1.50000000 to match
        // the screen; it throws if the balance has more than eight decimals.
        assertEquals("Available: " + before.setScale(8) + " BTC", text(a, R.id.avaliable_amount));

        buy(a, "2");
        // Two lots cost 0.02 BTC, that is, 0.01 BTC per lot.
        assertEquals("Pay 0.02 BTC", text(a, R.id.pay_amount));
        // The result screen opens only after settlement, hence the wait.
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent result = nextStarted(a);
        assertEquals(StakingPurchaseResultActivity.class.getName(), result.getComponent().getClassName());

        StakingPurchaseResultActivity r = launch(result);
        until(() -> rows(r, R.id.recyclerView) == 1);
        assertEquals("Purchase successful", text(r, R.id.status));
        assertEquals("0.02 BTC", text(r, R.id.result_amount));
        assertTrue(text(r, R.id.result_order_id).matches("\\d+"));
        // The free balance must fall by exactly the amount paid; compareTo ignores the difference
        // in scale.
        assertEquals(before.subtract(new BigDecimal("0.02")).compareTo(free("BTC")), 0);
    }

    @Test
    public void lotsAreCheckedBeforeBuying() throws Exception {
        StakingPurchaseActivity a = purchaseScreen("S1001");
        // Each entry trips a different rule: empty, below one lot, more than the lots left, and
        // then 300 lots that fit the remaining lots but cost more than the balance. This shows the
        // lots check runs before the balance check.
        buy(a, "");
        assertEquals("Please enter lots", error(a, R.id.purchase_lots_il));
        buy(a, "0");
        assertEquals("Buy at least 1 lot", error(a, R.id.purchase_lots_il));
        buy(a, "999");
        assertTrue(error(a, R.id.purchase_lots_il).endsWith("lots left"));
        buy(a, "300");
        assertEquals("Not enough balance", error(a, R.id.purchase_lots_il));
        // No entry passed every check, so nothing was started.
        assertEquals(null, Shadows.shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void lotsTakenFirstByAnotherPurchaseFailTheLaterOneAndRefundIt() throws Exception {
        StakingPurchaseActivity a = purchaseScreen("S1006");
        BigDecimal before = free("USDT");
        // The SDK purchase for S1006 is made before the screen's buy, leaving fewer lots than the
        // 3 requested.
        FinanceKit.<StakingPurchaseResponse>fetch(l -> FinanceApi.stakingPurchase(0, "S1006", "300", l));
        buy(a, "3");
        until(() -> "The purchase did not go through".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Shadows.shadowOf(a).peekNextStartedActivity());
        // After the failure the screen reloads the remaining lots, and waits until the count reads
        // 2.
        until(() -> text(a, R.id.product_remain_lots).equals("2 lots left"));
        // Only the SDK purchase's 300 USDT stays deducted, so the failed buy left the balance
        // unchanged.
        assertEquals(before.subtract(new BigDecimal("300")).compareTo(free("USDT")), 0);
    }
}
