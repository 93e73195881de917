package io.bhex.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.SP;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.stub.server.WebRoutes;

@RunWith(RobolectricTestRunner.class)
public class PushTranslateTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Pops one started intent per call and returns null once the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each poll scans every reported click and keeps the last one whose reqOrderId matches;
     * waitFor only returns once one is found.
     */
    private static JsonObject click(String reqOrderId) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        StandIn.waitFor(() -> {
            for (JsonObject c : WebRoutes.pushClicks()) {
                if (reqOrderId.equals(c.get("reqOrderId").getAsString())) found[0] = c;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pushWithAPageUrlReportsTheClickAndOpensThePage() throws Exception {
        // The stored push token must come back in the click report, as checked at the end of this
        // test.
        SP.set("PUSH_TOKEN", "token-1");
        Robolectric.buildActivity(Activity.class).setup();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushTranslateActivity.class)
                .putExtra("type", "1").putExtra("url", UrlsConfig.API_H5_URL + "/tab/Home.html").putExtra("reqOrderId", "r-1");
        Activity trampoline = Robolectric.buildActivity(PushTranslateActivity.class, push).setup().get();
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlsConfig.API_H5_URL + "/tab/Home.html", page.getStringExtra("url"));
        // The trampoline finishes itself once the page has been started.
        assertTrue(trampoline.isFinishing());
        assertEquals("token-1", click("r-1").get("pushToken").getAsString());
    }

    /** The address of the web page that starting screen with intent opened, or null. */
    private static String pageOpenedBy(Class<? extends Activity> screen, Intent intent) {
        Robolectric.buildActivity(screen, intent).setup();
        // Lets delayed main-thread work run for 600 ms so that starts posted later are in the
        // queue too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String url = null;
        // Drains the queue and keeps the url of the last WebActivity start; no such start leaves
        // null.
        for (Intent started = next(); started != null; started = next()) {
            if (WebActivity.class.getName().equals(started.getComponent().getClassName())) url = started.getStringExtra("url");
        }
        return url;
    }

    @Test
    public void linksAndPushesOpenOnlyPagesOfTheAppsOwnServer() {
        String own = UrlsConfig.API_H5_URL + "/tab/Home.html", outside = "https://example.org/x";
        assertEquals(own, pageOpenedBy(PushTranslateActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bhex://push?type=1&url=" + Uri.encode(own)))));
        assertNull(pageOpenedBy(PushTranslateActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bhex://push?type=1&url=" + Uri.encode(outside)))));
        // The action trampoline applies the same rule to an outside address given as an extra.
        assertNull(pageOpenedBy(PushActionTranslateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PushActionTranslateActivity.class).putExtra("type", "1").putExtra("url", outside)));
    }

    @Test
    public void coldStartDeepLinkOpensMainThenTheNativePageOfItsParameters() throws Exception {
        // The symbol list must be loaded first, or the kline page could not resolve its symbol.
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById("BTCUSDT") != null);
        // With no cached activities the link is handled as a cold start, so the trampoline opens
        // MainActivity first.
        ActivityCache.getInstance().getActivityMap().clear();
        Uri link = Uri.parse("bhex://push?type=2&page=kline&reqOrderId=r-2&param="
                + Uri.encode("{\"symbol_id\":\"btcusdt\"}"));
        Robolectric.buildActivity(PushTranslateActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the trampoline's own intent, and the idle lets it start the
        // page named in the parameters.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent kline = next();
        assertEquals(KlineActivity.class.getName(), kline.getComponent().getClassName());
        assertEquals("BTCUSDT", ((CoinPairBean) kline.getSerializableExtra("coinPair")).getSymbolId());
        click("r-2");
    }

    @Test
    public void actionPushOpensTheNativePageItNames() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActionTranslateActivity.class)
                .putExtra("type", "3").putExtra("page", "deposit").putExtra("param", "{\"token_id\":\"usdt\"}")
                .putExtra("reqOrderId", "r-3");
        Robolectric.buildActivity(PushActionTranslateActivity.class, push).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The deposit page is reached through MainActivity's asset tab, passed as EXTRA_TAB.
        assertEquals(R.id.main_asset, main.getIntExtra(MainActivity.EXTRA_TAB, 0));
        click("r-3");
    }
}
