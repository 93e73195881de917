/*
 * Opens the margin sheet for the long and the short position, and checks the cap on what can be
 * typed, the liquidation estimate, switching between adding and removing, and the margin after a
 * submit. The expected estimate comes from liquidation(), which repeats the sheet's formula here.
 * typeAndCheckEstimate keeps typing until the estimate appears, and submitAndWait waits on
 * example.loads so that example.position reads the reloaded margin.
 */
package io.bhex.app.trade.ui;

import static io.bhex.app.example.DialogsExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.example.DialogsExample;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;

@RunWith(RobolectricTestRunner.class)
public class MarginAdjustDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Worked out here: contracts of 0.001 BTC, maintenance rate 0.5%, price step 0.1. */
    static String liquidation(FuturesPositionOrder p, String marginChange) {
        // q is the position size in BTC, the contract count times 0.001.
        BigDecimal q = new BigDecimal(p.getTotal()).multiply(new BigDecimal("0.001"));
        // m is the margin after the change, and marginChange is negative when removing.
        BigDecimal m = new BigDecimal(p.getMargin()).add(new BigDecimal(marginChange));
        BigDecimal value = new BigDecimal(p.getAvgPrice()).multiply(q);
        // For a long position the price is (value − m) / (q × 0.995), and for a short one it is
        // (value + m) / (q × 1.005). For example, 100 contracts at 30000 with 300 margin give q =
        // 0.1 and value 3000, so a long liquidates at 2700 / 0.0995 = 27135.7 and a short at 3300
        // / 0.1005 = 32835.8.
        BigDecimal price = p.getIsLong().equals("1")
                ? value.subtract(m).divide(q.multiply(new BigDecimal("0.995")), 8, RoundingMode.HALF_UP)
                : value.add(m).divide(q.multiply(new BigDecimal("1.005")), 8, RoundingMode.HALF_UP);
        // The rounding to one decimal happens only here, at the end, matching the 0.1 price step.
        return price.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /** Types amount once the risk limit is there (the estimate shows), and checks the estimate. */
    static void typeAndCheckEstimate(Dialog sheet, FuturesPositionOrder p, String amount, String marginChange) throws Exception {
        EditText input = sheet.findViewById(R.id.input_increase_margin);
        // The text is typed again on every poll, because the estimate stays empty until the risk
        // limit has arrived, and a retype once it is there fills the estimate in.
        StandIn.waitFor(() -> {
            input.setText(amount);
            return !text(sheet, R.id.value_force_close_price).isEmpty();
        });
        assertEquals(liquidation(p, marginChange), text(sheet, R.id.value_force_close_price));
    }

    static Dialog open(DialogsExample example, FuturesPositionOrder position) throws Exception {
        example.adjustMargin(position);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The cap line ends in " USDT" only once the balance has been loaded, so callers may read
        // it right after this returns.
        StandIn.waitFor(() -> text(sheet, R.id.value_max_increase_margin).endsWith(" USDT"));
        return sheet;
    }

    static void submitAndWait(DialogsExample example, Dialog sheet) throws Exception {
        // The counter is read before the click, so the wait below ends only on a reload caused by
        // this submit.
        int loads = example.loads;
        sheet.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(() -> example.loads > loads);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void addMarginWithinTheBalanceMovesItIntoThePosition() throws Exception {
        DialogsExample example = DialogsExample.open();
        FuturesPositionOrder longPos = example.position("1");
        Dialog sheet = open(example, longPos);
        assertEquals(longPos.getMargin() + "USDT", text(sheet, R.id.value_hold_margin));
        String cap = text(sheet, R.id.value_max_increase_margin).replace(" USDT", "");
        // The cap must carry exactly 4 decimals, such as 1234.5678, and it is reused below as the
        // value the input is clamped to.
        assertTrue(cap.matches("\\d+\\.\\d{4}")); // the balance, cut to the margin precision
        ((EditText) sheet.findViewById(R.id.input_increase_margin)).setText("999999");
        // An amount above the cap is cut down to the cap inside the field itself.
        assertEquals(cap, text(sheet, R.id.input_increase_margin));
        // In add mode, typing 100 means a margin change of +100 for the estimate.
        typeAndCheckEstimate(sheet, longPos, "100", "100");

        submitAndWait(example, sheet);
        // compareTo is used instead of equals, because BigDecimal.equals also compares scale, and
        // 400.0000 would not equal 400.
        assertEquals(0, new BigDecimal(longPos.getMargin()).add(BigDecimal.valueOf(100)).compareTo(new BigDecimal(example.position("1").getMargin())));
        Dialog again = open(example, example.position("1"));
        // A second sheet must show the cap lowered by the 100 that was added, keeping the cap's
        // 4-decimal scale.
        assertEquals(new BigDecimal(cap).subtract(BigDecimal.valueOf(100)) + " USDT", text(again, R.id.value_max_increase_margin));
    }

    @Test
    public void removeMarginIsCappedAtTheRemovableMarginAndBringsLiquidationCloser() throws Exception {
        DialogsExample example = DialogsExample.open();
        FuturesPositionOrder shortPos = example.position("0");
        Dialog sheet = open(example, shortPos);
        // One more than the removable margin still fits in the balance, so add mode keeps it as
        // typed. That lets the mode switch below show its own clamping.
        String overRemovable = new BigDecimal(shortPos.getMinMargin()).add(BigDecimal.ONE).toPlainString();
        ((EditText) sheet.findViewById(R.id.input_increase_margin)).setText(overRemovable); // within the balance
        assertEquals(overRemovable, text(sheet, R.id.input_increase_margin));
        ((ViewGroup) ((ViewGroup) sheet.findViewById(R.id.segmentTab)).getChildAt(0)).getChildAt(1).performClick();
        // The segment clicked above is the second tab, removing, and settle() lets the sheet
        // redraw for it.
        settle();
        assertEquals("Max. removable", text(sheet, R.id.title_max_increase_margin));
        // Switching to remove cuts the amount already typed down to the removable margin.
        assertEquals(shortPos.getMinMargin(), text(sheet, R.id.input_increase_margin));
        assertEquals(shortPos.getMinMargin() + " USDT", text(sheet, R.id.value_max_increase_margin));
        // Tapping the max value fills in the removable amount.
        sheet.findViewById(R.id.value_max_increase_margin).performClick();
        assertEquals(shortPos.getMinMargin(), text(sheet, R.id.input_increase_margin));
        ((EditText) sheet.findViewById(R.id.input_increase_margin)).setText("1000");
        // Any amount typed in remove mode is clamped to the removable margin, here 1000 down to
        // the minimum margin.
        assertEquals(shortPos.getMinMargin(), text(sheet, R.id.input_increase_margin));
        // In remove mode, typing 5 means a change of −5.
        typeAndCheckEstimate(sheet, shortPos, "5", "-5");
        // For a short position the price is (value + m) / (q × 1.005), so less margin gives a
        // lower liquidation price, nearer the market.
        assertTrue(new BigDecimal(liquidation(shortPos, "-5")).compareTo(new BigDecimal(liquidation(shortPos, "0"))) < 0);

        submitAndWait(example, sheet);
        // The short position's margin must drop by exactly the 5 removed.
        assertEquals(0, new BigDecimal(shortPos.getMargin()).subtract(BigDecimal.valueOf(5)).compareTo(new BigDecimal(example.position("0").getMargin())));
    }
}
