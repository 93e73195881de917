/*
 * Drives the kline screen into its indicator settings, edits the MA parameters there and checks
 * the edit in three places: the row's summary text, the JSON stored in MMKV under "kline_set", and
 * the MA1 values the chart computes once the kline activity is back in front. The MA parameters
 * are reset to their defaults before the test and again in a finally block, so the expected
 * summary holds in any run order.
 */
package io.bhex.app.kline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevio.kline.KLineChartAdapter;
import com.ralvevio.kline.KLineChartView;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;
import com.ralvevio.util.JsonUtils;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;

@RunWith(RobolectricTestRunner.class)
public class KlineSettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // StandIn is started once for the class, before any test runs.
        StandIn.start();
    }

    @Test
    public void settingsListTheIndicatorsPersistEditsAndTheChartRedrawsWithThem() throws Exception {
        IndicatorManager indicators = IndicatorManager.getInstance();
        // Without this reset, values saved by an earlier run would change the expected summary
        // "MA1-5 MA2-10 MA3-30 ".
        indicators.saveParameterByIndicator("MA", indicators.getMap().get("MA").defaultParams());
        try {
            ActivityController<KlineActivity> kline = KlineActivityTest.open("BTCUSDT");
            KLineChartView chart = KlineActivityTest.chart(kline.get());
            KlineActivityTest.popup(kline.get()).getContentView().findViewWithTag("kline_setting").performClick();
            Intent next = shadowOf(kline.get()).getNextStartedActivity();
            assertEquals(KlineSettingActivity.class.getName(), next.getComponent().getClassName());

            // Robolectric only records the started intent, so the settings activity is built here
            // from the captured intent.
            KlineSettingActivity settings = Robolectric.buildActivity(KlineSettingActivity.class, next).setup().get();
            // Runs the posted work so the RecyclerViews lay out their rows and getChildAt can
            // return them.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView main = settings.findViewById(R.id.rcv_main), sub = settings.findViewById(R.id.rcv_sub);
            assertEquals(2, main.getAdapter().getItemCount());
            assertEquals(4, sub.getAdapter().getItemCount());
            assertEquals("RSI", ((TextView) sub.getChildAt(2).findViewById(R.id.indicator_name)).getText().toString());
            View row = main.getChildAt(0);
            TextView summary = row.findViewById(R.id.indicator_value);
            // Each checked parameter appears as its name, a dash and its value, followed by a
            // space.
            assertEquals("MA1-5 MA2-10 MA3-30 ", summary.getText().toString());

            View panel = row.findViewById(R.id.indicator_panel);
            row.performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Each child of the panel is one parameter row: child 0 is its CheckBox and child 1 is
            // its EditText.
            LinearLayout ma1 = (LinearLayout) ((LinearLayout) panel).getChildAt(0), ma3 = (LinearLayout) ((LinearLayout) panel).getChildAt(2);
            ((EditText) ma1.getChildAt(1)).setText("7");
            ((CheckBox) ma3.getChildAt(0)).setChecked(false);
            assertFalse(ma3.getChildAt(1).isEnabled());
            // MA1 shows the new value 7, and MA3 drops out because it is unchecked; the trailing
            // space stays.
            assertEquals("MA1-7 MA2-10 ", summary.getText().toString());

            List<IndicatorParameter> saved = JsonUtils.getListFromJson(MMKV.mmkvWithID("kline_set").decodeString("MA"), IndicatorParameter.class);
            assertEquals(7, saved.get(0).curValue);
            assertFalse(saved.get(2).isChecked);

            // The test relies on this restart and resume for the chart to pick up the saved
            // parameters and recompute.
            kline.pause().stop().restart().resume();
            KLineChartAdapter bars = chart.getAdapter();
            int last = bars.getCount() - 1;
            float sum = 0;
            for (int i = last - 6; i <= last; i++) sum += bars.getItem(i).close;
            // MA1 is now the mean of the last seven closes; for example, closes summing to 210
            // give 30. The delta is 1e-4 of the expected value, which allows for float rounding.
            assertEquals(sum / 7, bars.getItem(last).MA1Price, sum / 7 * 1e-4);
        } finally {
            // Restores the defaults even when an assertion failed, so other tests start from them.
            indicators.saveParameterByIndicator("MA", indicators.getMap().get("MA").defaultParams());
        }
    }
}
