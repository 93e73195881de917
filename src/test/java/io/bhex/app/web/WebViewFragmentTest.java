/*
 * Checks the web screens: the url WebActivity loads and the query it adds, the title, headers and
 * retry after an error, the SSL prompt, which link schemes stay in the page, the screen each
 * bridge handler starts, the replies to photo requests, the long-press picture menu, the file
 * chooser and the help screen. Page plays page loads and bridge button clicks, since the WebView
 * here does not run the page itself. open() builds WebActivity from the intent runActivity
 * recorded, and next() drains the main looper before taking the next started activity. Some tests
 * grant permissions, clear the signed-in user, or change the backup domains first.
 */
package io.bhex.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvevio.imagelib.ImagePreview;
import com.ralvevio.imagelib.view.ImagePreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.bottom.LottieTabView;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.network.Utils.Convert;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.config.bean.BackupDomainList;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.stub.server.WebRoutes;
import zendesk.support.guide.HelpCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * This page is expected to hold a data-handler button for every handler the tests click.
     */
    private static final String BRIDGE_PAGE = "/bridge.html";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static WebActivity open(String url) {
        // Starting from the application only records the intent, so the activity is then built
        // from that intent with the extras runActivity put in.
        WebActivity.runActivity(app(), "", url);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Draining the looper lets the first loadUrl run before the caller reads the loaded url.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent next() {
        // Handlers often post their startActivity, so the looper is drained before asking for it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A tab of 0 skips the tab check, since 0 is also the value returned when EXTRA_TAB is
     * missing.
     */
    private static void expect(WebView view, String html, String handler, Class<?> screen, int tab) {
        Page.click(view, html, handler);
        Intent intent = next();
        assertEquals(handler, screen.getName(), intent.getComponent().getClassName());
        if (tab != 0) assertEquals(handler, tab, intent.getIntExtra(MainActivity.EXTRA_TAB, 0));
    }

    @Test
    public void backupDomainUrlIsRewrittenToTheCurrentH5Host() {
        BackupDomainManager.getInstance().saveBackupDomainList(
                Convert.fromJson("{\"array\":[{\"domain\":\"127.0.0.1\"}]}", BackupDomainList.class));
        String page = UrlsConfig.API_H5_URL + BRIDGE_PAGE;
        // Expected rewrites: a url on the backup host moves to the current H5 host, a url with a
        // query gets &channel=official, and a foreign host keeps its address but also gains
        // ?channel=official. The first case only differs from the plain page url while API_H5_URL
        // contains "localhost".
        String[][] cases = {
                {page.replace("localhost", "127.0.0.1"), page + "?channel=official"},
                {page + "?a=1", page + "?a=1&channel=official"},
                {"https://example.org/x", "https://example.org/x?channel=official"}};
        try {
            for (String[] c : cases) {
                WebView view = open(c[0]).findViewById(R.id.webView);
                assertEquals(c[1], shadowOf(view).getLastLoadedUrl());
            }
        } finally {
            // The default domains are restored even when an assertion fails, so later tests start
            // from the usual hosts.
            BackupDomainManager.getInstance().restoreDefaultConfigAndSwitchDomain();
        }
    }

    @Test
    public void pageShowsItsTitleRefreshesAndOffersRetryAndSslChoice() {
        WebActivity activity = open(UrlsConfig.API_H5_URL + "/tab/Home.html");
        WebView view = activity.findViewById(R.id.webView);
        // A non-null result means the page was fetched and the load was played through the
        // WebView's clients.
        assertNotNull(Page.load(view));
        // The title bar shows the page's <title>, which for this page is "Home".
        assertEquals("Home", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertFalse(shadowOf(view).getLastAdditionalHttpHeaders().get("Accept-Language").isEmpty());
        assertTrue(view.getSettings().getUserAgentString().startsWith("BHEX/"));
        // The bridge script is injected into the page as it loads.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge ="));

        // Both a reload and pull-to-refresh must keep sending the extra headers; the refresh
        // listener is read from a private field because SwipeRefreshLayout has no getter for it.
        view.loadUrl(view.getUrl());
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertNotNull(shadowOf(view).getLastAdditionalHttpHeaders());

        // Port 1 on localhost refuses the connection, so Page.load reports an error and returns
        // null.
        view.loadUrl("http://localhost:1/gone.html");
        assertNull(Page.load(view));
        View error = activity.findViewById(R.id.ll_network_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // On an error the error view takes the WebView's place.
        assertEquals(View.GONE, view.getVisibility());
        error.performClick();
        // Retry reloads the failed url, adding the channel query to it.
        assertEquals("http://localhost:1/gone.html?channel=official", shadowOf(view).getLastLoadedUrl());

        AtomicBoolean proceeded = new AtomicBoolean();
        AtomicBoolean cancelled = new AtomicBoolean();
        // The anonymous handler records which choice the screen makes, and a null SslError is
        // enough for the dialog to show.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded.set(true);
            }

            @Override
            public void cancel() {
                cancelled.set(true);
            }
        }, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.string_access_webpage_risk_tips), shadowOf(dialog).getMessage().toString());
        // The positive button leads to cancel(), not proceed(), and the screen stays open
        // afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded.get());
        assertTrue(cancelled.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyWebAndBridgeSchemesStayInThePage() {
        WebView view = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE).findViewById(R.id.webView);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // http and https return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/page"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.org/page"));
        // A bridge-scheme url is taken by the page and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "wvjbscheme://__BRIDGE_LOADED__"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Any other scheme, such as tel:, is handed out as an ACTION_VIEW intent carrying the same
        // data.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent external = next();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("tel:10086", external.getDataString());
    }

    @Test
    public void mainTabsWithoutNativeScreenShowTheirH5Page() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Home tab is a WebViewFragment under the tag "Home", and it loads its H5 tab page
        // with the channel query.
        WebViewFragment home = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("Home");
        WebView homeView = home.getView().findViewById(R.id.webView);
        assertEquals(UrlsConfig.API_H5_URL + "/tab/Home.html?channel=official", shadowOf(homeView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.myStatusBar).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.title_bar_right_image).getVisibility());
        // As a main tab page it shows the status bar and right icon but no back arrow.
        assertEquals(View.GONE, home.getView().findViewById(R.id.title_bar_left_img).getVisibility());
        // The loaded Home page is expected to carry a symbolDetail button.
        assertTrue(Page.load(homeView).contains("data-handler=\"symbolDetail\""));

        main.findViewById(R.id.main_contract_trade_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment contract = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("Contract");
        // Switching tabs hides the previous fragment, which stays in the fragment manager rather
        // than being removed.
        assertTrue(home.isHidden());
        assertTrue(Page.load(contract.getView().findViewById(R.id.webView)).contains("futures"));
        main.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contract.isHidden());
    }

    @Test
    public void bridgeTradeOpensTheMainScreenOnTheTabThePairTradesOn() throws Exception {
        // The Contract page trades a futures pair, so its symbol must be known before the trade
        // handler can resolve it.
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById("BTC-SWAP-USDT") != null);
        // the first trade button of the Trade page is a coin pair, of the Contract page a futures pair
        for (int[] tab : new int[][]{{0, R.id.main_trade_tab}, {1, R.id.main_contract_trade_tab}}) {
            // tab[0] picks the page, 0 for Trade and 1 for Contract, and tab[1] is the bottom tab
            // expected to be checked.
            WebView page = open(UrlsConfig.API_H5_URL + "/tab/" + (tab[0] == 0 ? "Trade" : "Contract") + ".html").findViewById(R.id.webView);
            Page.click(page, Page.load(page), "trade");
            // MainActivity is built from the intent the trade handler started, so the tab choice
            // has to travel in that intent.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
            assertTrue(((LottieTabView) main.findViewById(tab[1])).isChecked());
        }
        // Neither trade leaves a sticky CoinPairBean behind on the default EventBus.
        assertNull(EventBus.getDefault().getStickyEvent(CoinPairBean.class));
    }

    @Test
    public void everyBridgeHandlerOfTheServedPageReachesItsTarget() throws Exception {
        // With no user signed in, the six handlers in the loop below lead to LoginActivity.
        UserManager.getInstance().clearUserInfo();
        StandIn.waitFor(() -> AppConfigManager.GetInstance().getSymbolInfoById("BTCUSDT") != null);
        // Storage permissions are granted ahead of time, so no permission prompt opens when
        // getShareImg and browseImage run.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebActivity activity = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE);
        WebView view = activity.findViewById(R.id.webView);
        String html = Page.load(view);

        Page.click(view, html, "appLanguage");
        JsonObject reply = Page.sent(view);
        // The reply's responseId must echo the callbackId Page.click sent, "cb_" followed by the
        // handler name.
        assertEquals("cb_appLanguage", reply.get("responseId").getAsString());
        assertEquals("OK", reply.getAsJsonObject("responseData").get("code").getAsString());

        // Each of these handlers needs a signed-in user, so while signed out it opens
        // LoginActivity.
        for (String signIn : new String[]{"login", "appGoPage", "register", "IDVerfication", "assetsAction", "myInvitation"}) {
            expect(view, html, signIn, LoginActivity.class, 0);
        }
        expect(view, html, "homePage", MainActivity.class, 0);
        // These handlers open MainActivity on a given tab, passed as a view id in EXTRA_TAB.
        expect(view, html, "quote", MainActivity.class, R.id.main_market_tab);
        expect(view, html, "assets", MainActivity.class, R.id.main_asset);
        expect(view, html, "me", MainActivity.class, R.id.main_home_tab);
        expect(view, html, "guide", HelpCenterActivity.class, 0);
        expect(view, html, "help", HelpCenterActivity.class, 0);
        expect(view, html, "trade", MainActivity.class, 0);
        // The trade handler posts the pair as a sticky event, which is removed here so it does not
        // leak into later tests.
        CoinPairBean traded = EventBus.getDefault().removeStickyEvent(CoinPairBean.class);
        assertEquals("BTCUSDT", traded.getSymbolId());
        expect(view, html, "symbolDetail", KlineActivity.class, 0);

        Page.click(view, html, "getShareData");
        // The share handler starts a chooser, whose wrapped intent carries text ending in this
        // page's path.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(BRIDGE_PAGE));

        expect(view, html, "browseImage", ImagePreviewActivity.class, 0);
        // The page asks to preview 3 images starting at the second, index 1.
        assertEquals(1, ImagePreview.getInstance().getIndex());
        assertEquals(3, ImagePreview.getInstance().getImageInfoList().size());

        Page.click(view, html, "refreshControl");
        // After refreshControl the layout reports that its child can scroll up, which stops
        // SwipeRefreshLayout from starting a pull-to-refresh.
        assertTrue(((SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout)).canChildScrollUp());

        Page.click(view, html, "getShareImg");
        // The share-image sheet appears only after the image is ready, and it lists 4 targets.
        StandIn.waitFor(() -> itemCount(ShadowAlertDialog.getLatestAlertDialog()) == 4);

        Page.click(view, html, "openFuture");
        assertTrue(activity.isFinishing());
    }

    private static int itemCount(AlertDialog dialog) {
        // This returns 0 when there is no dialog or the dialog has no list, so waits on it simply
        // keep polling.
        return dialog == null || dialog.getListView() == null ? 0 : dialog.getListView().getAdapter().getCount();
    }

    @Test
    public void photoAskedByThePageIsUploadedAndItsAddressReturned() throws Exception {
        StandIn.freshFileProvider();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WebActivity activity = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE);
        WebView view = activity.findViewById(R.id.webView);
        String html = Page.load(view);
        Page.click(view, html, "appSubmitPhoto");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The photo source sheet has 2 items, and item 1 starts ACTION_PICK for a result.
        assertEquals(2, itemCount(sheet));
        shadowOf(sheet).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked file only needs content, so that the upload's size is above zero.
        File photo = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // A crop cache file is made beforehand, and the check at the end proves the upload path
        // deletes its folder.
        File crop = new File(activity.getExternalCacheDir(), "crop/crop_cache_file.jpg");
        assertTrue(crop.getParentFile().mkdirs() && crop.createNewFile());
        // The upload count is read before the result comes in, so the new upload sits at index
        // before.
        int before = WebRoutes.uploads().size();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait ends only when the upload has arrived and the last script is a bridge reply
        // with a responseId.
        StandIn.waitFor(() -> WebRoutes.uploads().size() > before
                && shadowOf(view).getLastEvaluatedJavascript().startsWith(Page.TO_PAGE) && Page.sent(view).has("responseId"));
        JsonObject reply = Page.sent(view);
        assertEquals("cb_appSubmitPhoto", reply.get("responseId").getAsString());
        // responseData is itself a JSON string, so it is parsed a second time.
        JsonObject answer = JsonParser.parseString(reply.get("responseData").getAsString()).getAsJsonObject();
        assertEquals("OK", answer.get("code").getAsString());
        // The returned address names the upload by its 1-based count, the same number as the
        // uploads list size.
        assertTrue(answer.getAsJsonArray("data").get(0).getAsString().endsWith("/h5/upload?id=" + WebRoutes.uploads().size()));
        assertTrue(WebRoutes.uploads().get(before).get("size").getAsInt() > 0);
        assertFalse(crop.getParentFile().exists());

        // an image that can't be read, or no gallery app, is answered as cancelled
        Page.click(view, html, "appSubmitPhoto");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A picked file that does not exist cannot be read, and the reply code is CANCEL.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        assertEquals("CANCEL", JsonParser.parseString(Page.sent(view).get("responseData").getAsString()).getAsJsonObject().get("code").getAsString());
        Page.click(view, html, "appSubmitPhoto");
        // With activity checking on, startActivity throws when nothing can handle the intent,
        // which is how a device without a gallery app behaves.
        shadowOf(app()).checkActivities(true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("CANCEL", JsonParser.parseString(Page.sent(view).get("responseData").getAsString()).getAsJsonObject().get("code").getAsString());
        // Of the three attempts only the first uploaded anything.
        assertEquals(before + 1, WebRoutes.uploads().size());
    }

    @Test
    public void longPressOnAPictureOffersSaveAndShare() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebActivity activity = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE);
        WebView view = activity.findViewById(R.id.webView);
        // The picture's data is taken from the page's imgUrl value, whose quotes appear as &quot;
        // in the HTML.
        Matcher picture = Pattern.compile("imgUrl&quot;:&quot;([^&]*)&quot;").matcher(Page.load(view));
        assertTrue(picture.find());
        shadowOf(view).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64," + picture.group(1)));
        // View has no getter for its long-click listener, so the listener is read through its
        // private fields.
        View.OnLongClickListener press = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnLongClickListener");
        assertTrue(press.onLongClick(view));
        // The choice dialog shows only once the picture has been decoded, with 2 items: save
        // first, then share.
        StandIn.waitFor(() -> itemCount(ShadowAlertDialog.getLatestAlertDialog()) == 2);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.string_save_picture), choice.getListView().getAdapter().getItem(0));
        shadowOf(choice).clickOnItem(1);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing share opens a 4-item sheet, and its last item, index 3, starts a system
        // chooser.
        assertEquals(4, itemCount(share));
        shadowOf(share).clickOnItem(3);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }

    @Test
    public void longPressOnAPictureThatCannotBeReadEndsTheWaitWithANotice() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView view = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE).findViewById(R.id.webView);
        // An empty data URL gives no image to decode.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,"));
        View.OnLongClickListener press = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnLongClickListener");
        assertTrue(press.onLongClick(view));
        // The failure is shown as a data-exception toast, and the waiting dialog is closed.
        StandIn.waitFor(() -> app().getString(R.string.string_data_exception).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goPageWithoutAPageAndCancelledFileChoicesLeaveThePageWorking() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity activity = open(UrlsConfig.API_H5_URL + BRIDGE_PAGE);
        WebView view = activity.findViewById(R.id.webView);
        // appGoPage with an empty object names no page, so nothing is started.
        Page.click(view, "data-handler=\"appGoPage\" data-data=\"{}\"", "appGoPage");
        assertNull(next());

        // The holder starts with an empty array, so a null afterwards proves the chooser callback
        // was given null.
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::set, null);
        // Dismissing the source sheet with its negative button answers the chooser with null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chosen.get());
        chosen.set(new Uri[0]);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::set, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled gallery pick also answers with null.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
        // a gallery that answers with no picture
        chosen.set(new Uri[0]);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::set, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A gallery that returns RESULT_OK with no data is answered with null as well.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertNull(chosen.get());
    }

    @Test
    public void helpCentreOpensTheStandInHelpPage() throws Exception {
        IntentUtils.goZendeskChat(app());
        Intent intent = next();
        Activity help = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().get();
        // The help screen's first content child is the WebView that loads the help page.
        WebView view = (WebView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        // The help page address is API_SERVER_URL followed by /hc.
        assertEquals(UrlsConfig.API_SERVER_URL + "/hc", url);
        String page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        // The fetched page has to be the help page, with its title and a sample question.
        assertTrue(page.contains("<title>Help Center</title>") && page.contains("How do I deposit?"));
    }
}
