package io.bhex.app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.safe.recaptcha.CaptchaDialog;
import io.bhex.app.view.InputView;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.stub.server.AccountRoutes;
import io.bhex.stub.server.StandInServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Test helper: signs the demo user in and works the security screens as a user would. */
public final class Screens {
    static final String MOBILE = "13800000001";

    public static void signIn() throws Exception {
        signIn(StandIn.ACCOUNT);
    }

    static void signIn(String account) throws Exception {
        UserManager.getInstance().saveUserInfo(answer(listener -> HttpUtils.getInstance().request(BParamsBuilder.post()
                .url(UrlsConfig.API_SERVER_URL + "/api/user/login").addParam("account", account)
                .addParam("password", StandIn.PASSWORD).build(), UserInfoBean.class, listener)));
    }

    static void type(Activity activity, int id, String text) {
        ((InputView) activity.findViewById(id)).setInputString(text);
    }

    static String error(Activity activity, int id) {
        return ((TextView) ((InputView) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The server's answer to a request made through listener. */
    public static <T> T answer(Consumer<SimpleResponseListener<T>> request) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new SimpleResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Runs the main looper, frames included, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** The code sent to address, once the screen's send label shows the answer came. */
    static String awaitCode(Activity activity, int label, String address) throws InterruptedException {
        await(() -> !activity.findViewById(label).isEnabled());
        return AccountRoutes.takeCode(address);
    }

    /** Taps the view under root that shows text. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Plays the page of the captcha dialog shown on activity. */
    static void solvePageCaptcha(FragmentActivity activity) throws Exception {
        idle(0);
        CaptchaDialog dialog = (CaptchaDialog) activity.getSupportFragmentManager().findFragmentByTag("BhexRecaptcha");
        WebView page = dialog.mRootView.findViewById(R.id.webView);
        assertEquals(Urls.H5_URL_CAPTCHA + "?channel=official", shadowOf(page).getLastLoadedUrl());
        answerPageCaptcha(page);
    }

    /** A captcha solved as the page does it: registered, then passed the verify step; its result JSON. */
    public static String solveCaptcha() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String challenge = new JSONObject(http.newCall(new Request.Builder().url(Urls.API_GEETEST_REGISTER_URL + "?captcha_id=page")
                .build()).execute().body().string()).getString("challenge");
        String validate = new JSONObject(http.newCall(new Request.Builder().url(StandInServer.url() + "/geetest/ajax")
                .post(new FormBody.Builder().add("challenge", challenge).build()).build()).execute().body().string()).getString("validate");
        return new JSONObject().put("geetest_challenge", challenge).put("geetest_validate", validate).toString();
    }

    /** Answers the page's captcha through the bridge's recaptcha handler (registered 500 ms after the page opens). */
    public static void answerPageCaptcha(WebView page) throws Exception {
        String response = solveCaptcha();
        idle(500);
        // the page queues the message, signals wvjbscheme and hands the queue over
        String queue = new org.json.JSONArray().put(new JSONObject().put("handlerName", "recaptcha")
                .put("data", new JSONObject().put("response", response)).put("callbackId", "cb1")).toString();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(queue));
        idle(0);
    }

    /** Runs the two-step screen the intent starts by its first way (the mobile for the demo user); its answer. */
    static Intent passTwoVerify(Intent intent) throws Exception {
        Activity verify = Robolectric.buildActivity(TwoVerifyActivity.class, intent).setup().get();
        click(verify, R.id.get_verify_code);
        type(verify, R.id.verify_code_et, awaitCode(verify, R.id.get_verify_code, MOBILE));
        click(verify, R.id.btn_sure);
        return shadowOf(verify).getResultIntent();
    }
}
