/*
 * Checks the home pop-up ads that the main screen opens from the app config. When the stored show
 * time is old, the dialog appears with one page and one dot per ad and records the time, and
 * either a close or a page tap dismisses it. When the show time is recent, no dialog comes. One
 * test builds the dialog directly to check that its observer hears show and then dismiss. Each
 * test sets the show time in MMKVManager first, because that value decides whether the main screen
 * shows ads.
 */
package io.bhex.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.trade.ui.HomePopAdsDialog;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.MMKVManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HomePopAdsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Starts the launcher, waits through StandIn.waitFor until Robolectric has seen a dialog, and
     * returns the latest one.
     */
    private static Dialog startAndWaitForAds() throws Exception {
        MainActivityTest.startLauncher();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainScreenShowsTheConfigsAdsOnceWithDotsAndClose() throws Exception {
        // A show time of zero lies long in the past, so the ads are due.
        MMKVManager.getInstance().setShowTime(0);
        long before = System.currentTimeMillis();
        Dialog ads = startAndWaitForAds();
        assertTrue(ads.isShowing());
        ViewPager pager = ads.findViewById(R.id.adsVp);
        assertEquals(2, pager.getAdapter().getCount());
        LinearLayout dots = ads.findViewById(R.id.dots_layout);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        // Showing the ads stores the current time, so the stored value is at least the time read
        // before the start.
        assertTrue(MMKVManager.getInstance().getShowTime() >= before);

        ads.findViewById(R.id.btnClose).performClick();
        assertFalse(ads.isShowing());

        // shown lately: a new start of the main screen shows no ads
        MainActivityTest.startLauncher();
        // The latest dialog is still the same object, so the second start created no new dialog.
        assertSame(ads, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDialogObserverHearsTheAdsShowAndClose() throws Exception {
        MMKVManager.getInstance().setShowTime(System.currentTimeMillis()); // the main screen shows none itself
        FragmentActivity main = (FragmentActivity) MainActivityTest.startLauncher();
        // The config's ads arrive asynchronously, and the dialog below needs them.
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getHomePopAds() != null);
        List<String> heard = new ArrayList<>();
        // The third argument is left null; only the observer is exercised here.
        new HomePopAdsDialog(main, AppConfigManager.GetInstance().getHomePopAds(), null, new HomePopAdsDialog.OnDialogObserver() {
            public void onShow(DialogInterface dialog) { heard.add("show"); }
            public void onDismiss(DialogInterface dialog) { heard.add("dismiss"); }
            public void onReqHttpFaile() { }
            public void onReqHttpSuccess() { }
        }).ShowDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // Lets the dismiss callbacks queued on the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "dismiss"), heard);
    }

    @Test
    public void adsShowAgainAfterADayAndATapOpensTheAdsPage() throws Exception {
        // Twenty-five hours back is 90,000,000 ms, which is past one day of 86,400,000 ms, so the
        // ads are due again.
        MMKVManager.getInstance().setShowTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        Dialog ads = startAndWaitForAds();
        ViewPager pager = ads.findViewById(R.id.adsVp);
        pager.getChildAt(0).performClick();
        assertFalse(ads.isShowing());
        // The ads page is started from the main activity's instance, so that activity's shadow
        // holds the next intent.
        Activity main = io.bhex.app.main.ui.MainActivity.getInstance();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.endsWith("/h5/ads/1.html"));
        // Fetches the ads page and checks that its HTML contains the title passed to WebActivity.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html.contains(page.getStringExtra("title")));
    }
}
