/*
 * Starts the app the way a launcher would and checks its bottom tab bar. There are five tabs, Home
 * is checked and its title is shown, and a click on the market tab moves both the check and the
 * title to Markets. startLauncher is package-private, so the pop-up ads tests in this package
 * start the main screen the same way.
 */
package io.bhex.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.bhex.app.R;
import io.bhex.app.bottom.LottieTabLayout;
import io.bhex.app.bottom.LottieTabView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @SuppressWarnings("unchecked")
    static Activity startLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.bhex.app");
        // The class comes from the launch intent rather than a fixed name, so the test follows
        // whichever activity the manifest marks as the launcher.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Advances the looper clock by 200 ms so that work posted with short delays during
        // start-up runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void launcherShowsFiveTabsAndSwitchesSelection() throws Exception {
        Activity activity = startLauncher();
        LottieTabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        assertEquals(5, tabs.getMenu().size());
        LottieTabView home = activity.findViewById(R.id.main_home_tab);
        LottieTabView market = activity.findViewById(R.id.main_market_tab);
        assertTrue(home.isChecked());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());

        market.performClick();
        // The tab switch posts work, and 200 ms of looper time lets it finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(market.isChecked());
        assertFalse(home.isChecked());
        // The tab's own name view follows the checked state as well.
        assertTrue(((android.widget.Checkable) market.findViewById(R.id.tab_name)).isChecked());
        assertEquals("Markets", ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());
    }
}
