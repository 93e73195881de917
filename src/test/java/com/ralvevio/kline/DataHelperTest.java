/*
 * Checks DataHelper.calculate against values worked out by hand. The test stores short periods
 * through the shared IndicatorManager and feeds a 30-bar rising series. It then reads the MA,
 * BOLL, RSI, KDJ and MACD fields of chosen bars. At the end it restores each indicator's defaults.
 */
package com.ralvevio.kline;

import static org.junit.Assert.assertEquals;

import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /**
     * One parameter per value, in order; the first MA value feeds MA1Price, the second MA2Price,
     * and so on.
     */
    private static void periods(String indicator, int... values) {
        List<IndicatorParameter> list = new ArrayList<>();
        for (int v : values) list.add(new IndicatorParameter("P", v, true, 0, true));
        IndicatorManager.getInstance().saveParameterByIndicator(indicator, list);
    }

    /** Closes 1..n, high close+1, low close-1, volume 10. */
    private static List<KLineEntity> rising(int n) {
        List<KLineEntity> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) list.add(new KLineEntity(i, i - 0.5f, i + 1, i - 1, i, 10));
        return list;
    }

    @Test
    public void indicatorsOfAKnownSeries() {
        IndicatorManager manager = IndicatorManager.getInstance();
        try {
            periods("MA", 5, 10, 30, 60, 120, 240);
            periods("BOLL", 5, 2);
            periods("RSI", 6, 12, 24);
            periods("KDJ", 3, 3, 3);
            periods("MACD", 3, 5, 3);
            List<KLineEntity> bars = rising(30);
            DataHelper.calculate(bars);

            // With period 5 the first four bars have no full window and stay 0; bar 4 averages
            // closes 1..5 = 3, bar 29 averages 26..30 = 28.
            assertEquals(0, bars.get(3).MA1Price, 0);
            assertEquals(3, bars.get(4).MA1Price, 1e-5);
            assertEquals(28, bars.get(29).MA1Price, 1e-4);
            // MA2 (period 10) averages 21..30 = 25.5; MA3 (period 30) averages all 30 closes =
            // 15.5; a constant volume of 10 averages to 10.
            assertEquals(25.5, bars.get(29).MA2Price, 1e-4);
            assertEquals(15.5, bars.get(29).MA3Price, 1e-4);
            assertEquals(10, bars.get(29).MA10Volume, 1e-4);

            // Middle band is the 5-bar mean 28. The squared deviations of 26..30 sum to 10, and
            // the bands use 10/4 = 2.5 under the root, times the width 2.
            assertEquals(28, bars.get(29).mb, 1e-4);
            assertEquals(28 + 2 * Math.sqrt(2.5), bars.get(29).up, 1e-4);
            assertEquals(28 - 2 * Math.sqrt(2.5), bars.get(29).dn, 1e-4);

            // RSI stays 0 before its first full window; after that every close rises by 1 with no
            // losses, so RSI is 100.
            assertEquals(0, bars.get(4).rsi, 0);
            assertEquals(100, bars.get(5).rsi, 1e-4);

            assertEquals(0, bars.get(1).k, 0);
            assertEquals((75 + 2 * (200 / 3f + 100) / 3) / 3, bars.get(2).k, 1e-3);

            // Fast EMA of closes 1,2 with weight 2/(3+1) gives 1.5, and slow with 2/(5+1) gives
            // 4/3. dea starts from 0, so it is half of dif, and the expected macd equals dif,
            // which is 2*(dif - dea).
            assertEquals(0, bars.get(0).dif, 0);
            assertEquals(1.5 - 4 / 3.0, bars.get(1).dif, 1e-5);
            assertEquals((1.5 - 4 / 3.0) / 2, bars.get(1).dea, 1e-5);
            assertEquals(1.5 - 4 / 3.0, bars.get(1).macd, 1e-5);
        } finally {
            // The finally block runs even after a failed assertion, so the singleton's defaults
            // come back for later tests.
            for (String name : Arrays.asList("MA", "BOLL", "RSI", "KDJ", "MACD")) {
                manager.saveParameterByIndicator(name, manager.getMap().get(name).defaultParams());
            }
        }
    }
}
