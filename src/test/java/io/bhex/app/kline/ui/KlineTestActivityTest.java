/*
 * Builds the test kline activity and checks its tab strip: it has six tabs and the sixth carries
 * the literal label below. The first tab is selected once the window gains focus. A click on the
 * third tab moves the selection there, and a click on the fifth leaves the selection on the third.
 */
package io.bhex.app.kline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.widget.tab.KLineTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;

@RunWith(RobolectricTestRunner.class)
public class KlineTestActivityTest {

    @Test
    public void tabStripStartsOnTheFirstTabAndSwitches() {
        // KIND_T is static, so it is set here, before the build, to give the activity the same
        // value on every run.
        KlineKind.KIND_T = "";
        KlineTestActivity activity = Robolectric.buildActivity(KlineTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KLineTabLayout tabs = activity.findViewById(R.id.tab_kline);
        assertEquals(6, tabs.getChildCount());
        assertEquals("深度", ((TextView) tabs.getChildAt(5)).getText().toString());
        // The first tab is expected to be selected only after this focus call.
        activity.onWindowFocusChanged(true);
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(4).performClick();
        // The fifth tab's click is expected to change nothing.
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(4).isSelected());
    }
}
