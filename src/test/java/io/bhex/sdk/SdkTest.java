/*
 * Runs the SDK against the StandIn server, started once for the whole class, and checks its
 * behavior end to end under Robolectric. The tests cover the config fetched at application start,
 * sign-in through LoginActivity for a screen that requires it, ticker data from the socket and
 * from HTTP polling when the socket is closed, a secured screen being collected after it is
 * destroyed, and a refused answer signing the user out. Because work runs on other threads, each
 * test waits on a condition through StandIn.waitFor instead of asserting right away.
 */
package io.bhex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.bhex.app.StandIn;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.security.utils.NoScreenShotAndRecord;
import io.bhex.sdk.socket.BHNetWorkController;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
import io.bhex.stub.server.StandInServer;
import okhttp3.Cookie;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void configFetchedAtStartFillsSymbolMaps() throws Exception {
        // Releasing the manager first and then running the application's onCreate again makes the
        // config fetch happen inside this test, rather than relying on state from an earlier test.
        AppConfigManager.GetInstance().release();
        RuntimeEnvironment.getApplication().onCreate();
        // The fetch is asynchronous, so the test waits until the BTCUSDT symbol is known before
        // reading any map.
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById("BTCUSDT") != null);
        AppConfigManager config = AppConfigManager.GetInstance();
        assertEquals("6002", config.getOrgId());
        assertFalse(config.getOptionSymbolMap().isEmpty());
        assertFalse(config.getContractSymbolMap().isEmpty());
        assertFalse(config.getMarginSymbolMap().isEmpty());
        assertFalse(config.getOptionCategoryList().isEmpty());
        assertTrue(config.getQuoteCoinList().contains("USDT"));
        // amount digits by symbol plus token: BTC/USDT's quote precision, and 8 for its base token
        assertEquals(2, config.getAmountDigitBySymbolIdAndTokenId("BTCUSDTUSDT"));
        assertEquals(8, config.getAmountDigitBySymbolIdAndTokenId("BTCUSDTBTC"));
        // the encrypted backup-domain list in the config was decrypted and kept
        StandIn.waitFor(() -> !BackupDomainManager.getInstance().getBackupDomainList().isEmpty());
    }

    /** A screen that needs sign-in. */
    public static class SignedInScreen extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
        @Override
        protected int getContentView() {
            return 0;
        }

        @Override
        protected SimplePresenter createPresenter() {
            return new SimplePresenter();
        }

        @Override
        protected SimplePresenter.SimpleUI getUI() {
            return this;
        }

        @Override
        protected boolean isNeedLogin() {
            return true;
        }
    }

    /**
     * Fills in and submits the login screen through its views, so it depends on that layout: the
     * first EditText found holds the account, the second holds the password, and the button is the
     * third child of the password field's parent.
     */
    static void signIn(Intent loginIntent, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        List<EditText> fields = new ArrayList<>();
        collect(login.findViewById(android.R.id.content), fields);
        fields.get(0).setText(StandIn.ACCOUNT);
        fields.get(1).setText(password);
        View button = ((ViewGroup) fields.get(1).getParent()).getChildAt(2);
        button.performClick();
    }

    /**
     * Walks the tree depth first, visiting a parent before its children, so fields are collected
     * in layout order.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void signInThroughStandInScreenLetsTheScreenGoOn() throws Exception {
        assertFalse(UserInfo.isLogin());
        SignedInScreen screen = Robolectric.buildActivity(SignedInScreen.class).setup().get();
        // Not signed in yet, so the presenter has no UI attached.
        assertEquals(null, screen.getPresenter().getUI());
        Intent loginIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        signIn(loginIntent, "wrong");
        // A wrong password only leads to a toast, and the user stays signed out.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(UserInfo.isLogin());

        signIn(loginIntent, StandIn.PASSWORD);
        StandIn.waitFor(UserInfo::isLogin);
        // Once sign-in succeeds the waiting screen goes on, and its presenter now has the UI.
        assertNotNull(screen.getPresenter().getUI());
        boolean saved = false;
        // The session token must also be persisted as a non-empty au_token cookie in shared
        // preferences, not only held in memory.
        for (Cookie cookie : new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()).loadAll()) {
            saved |= cookie.name().equals("au_token") && !cookie.value().isEmpty();
        }
        assertTrue(saved);
    }

    @Test
    public void tickerArrivesBySocket() throws Exception {
        AtomicReference<TickerListBean> pushed = new AtomicReference<>();
        QuoteApi.SubTickers("301.BTCUSDT", observer(pushed));
        StandIn.waitFor(() -> pushed.get() != null);
        assertEquals("BTCUSDT", pushed.get().getData().get(0).getS());
    }

    @Test
    public void tickerIsPolledWhileTheSocketIsDown() throws Exception {
        // The socket address uses port 1, and the test later asserts the controller is not open,
        // so the ticker can only arrive through the GetParams request passed along with the
        // subscription.
        BHNetWorkController controller = new BHNetWorkController("ws://localhost:1/ws/quote", false);
        WebSocketBaseBean bean = new WebSocketBaseBean();
        // Key and topic share one value, and the key is what UnSubRequestNetWork is given later.
        bean.key = bean.topic = "realtimes";
        bean.event = "sub";
        bean.params = new HashMap<>();
        bean.params.put("symbol", "301.ETHUSDT");
        AtomicReference<TickerListBean> polled = new AtomicReference<>();
        GetParams params = BParamsBuilder.get().url(Urls.API_QUOTE_TICKER_URL).addParam("symbol", "301.ETHUSDT").build();
        controller.SubRequestNetwork(bean, params, TickerListBean.class, observer(polled));
        StandIn.waitFor(() -> polled.get() != null);
        assertFalse(controller.isOpen());
        assertEquals("ETHUSDT", polled.get().getData().get(0).getS());
        controller.release();

        // after release a screen subscribes, polling starts again, and once it unsubscribes it gets no more
        AtomicReference<TickerListBean> screen = new AtomicReference<>();
        NetWorkObserver<TickerListBean> screenObserver = observer(screen);
        controller.SubRequestNetwork(bean, params, TickerListBean.class, screenObserver);
        StandIn.waitFor(() -> screen.get() != null);
        controller.UnSubRequestNetWork(bean.key, screenObserver);
        screen.set(null);
        // Both holders are cleared, so waiting for the first observer to fill again proves that at
        // least one poll ran after the unsubscribe. The screen holder staying null then shows the
        // unsubscribed observer got nothing from that poll.
        polled.set(null);
        StandIn.waitFor(() -> polled.get() != null);
        assertNull(screen.get());
        controller.release();
    }

    /** A screen that keeps itself out of screenshots from its creation on. */
    public static class SecureScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NoScreenShotAndRecord.forbidShotAndRecord(this);
        }
    }

    @Test
    public void screenSecuredAtCreationOpensAndIsFreedOnceDestroyed() throws Exception {
        ActivityController<SecureScreen> screen = Robolectric.buildActivity(SecureScreen.class).setup();
        // FLAG_SECURE must be set on the window once setup ends, since forbidShotAndRecord runs in
        // onCreate.
        assertTrue((screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // A weak reference lets the test see whether anything still holds the activity after it is
        // destroyed.
        WeakReference<Activity> gone = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Drops the controller, the test's last strong reference to the activity.
        screen = null;
        // Collection is not immediate, so the test retries up to 50 times, about one second in
        // total, before deciding the activity leaked.
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }

    /**
     * Keeps only responses that carry at least one ticker, so a waitFor on the holder ends only on
     * usable data. Errors are ignored, and waitFor alone decides when to stop waiting.
     */
    private static NetWorkObserver<TickerListBean> observer(AtomicReference<TickerListBean> into) {
        return new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (response != null && response.getData() != null && !response.getData().isEmpty()) into.set(response);
            }

            @Override
            public void onError(String error) {
            }
        };
    }

    /**
     * Filled by onSignOut only while this test instance is registered on the default EventBus.
     */
    private final List<EventLogin> signOuts = new ArrayList<>();

    @Subscribe
    public void onSignOut(EventLogin event) {
        signOuts.add(event);
    }

    @Test
    public void refusedAnswerIsFailureWithItsMessageToastedAndNoLoginSignsOut() throws Exception {
        signIn(new Intent(), StandIn.PASSWORD);
        StandIn.waitFor(UserInfo::isLogin);
        // Ends the server session behind the stored cookie token, so the next call is refused
        // although the client still counts as signed in.
        StandInServer.endSession(CookieUtils.getInstance().getCookieToken());
        AtomicReference<FavoriteListResponse> answer = new AtomicReference<>();
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_FAVORITE_LIST_URL).build(),
                FavoriteListResponse.class, new SimpleResponseListener<FavoriteListResponse>() {
                    @Override
                    public void onSuccess(FavoriteListResponse response) {
                        answer.set(response);
                    }
                });
        StandIn.waitFor(() -> answer.get() != null);
        assertFalse(UserInfo.isLogin());
        assertFalse(CodeUtils.isSuccess(answer.get(), true));
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the server's own message from the refused answer.
        assertEquals(answer.get().getMsg(), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        try {
            // This overload, called with the context and the given flags, must post exactly one
            // EventLogin to the default bus.
            CodeUtils.isSuccess(RuntimeEnvironment.getApplication(), answer.get(), false, true);
            assertEquals(1, signOuts.size());
        } finally {
            // Unregistering in finally keeps this instance off the bus for later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
