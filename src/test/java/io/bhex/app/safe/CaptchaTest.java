/*
 * Robolectric tests for the page captcha, reached both through CaptchaActivity.runActivity and
 * through the CaptchaDialog that BhexRecaptcha shows, each answered with Screens.answerPageCaptcha
 * on its WebView. Answers reach the test through a VerifyCallBack that writes into an
 * AtomicReference. AccountRoutes.reset runs after every test.
 */
package io.bhex.app.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.account.ui.AnnounceActivity;
import io.bhex.app.account.ui.Screens;
import io.bhex.app.safe.bean.SensebotResult;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.safe.recaptcha.BhexRecaptcha;
import io.bhex.app.safe.recaptcha.CaptchaActivity;
import io.bhex.app.safe.recaptcha.CaptchaDialog;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.sdk.Urls;
import io.bhex.stub.server.AccountRoutes;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void resetServer() throws Exception {
        // Clears the server's account state so one test's captcha answers do not carry into the
        // next.
        AccountRoutes.reset();
    }

    /**
     * A token is stored as is, while a failure stores "failed: " plus the message, so a failure
     * still sets a value that differs from the success JSON.
     */
    private static VerifyCallBack into(AtomicReference<String> result) {
        return new VerifyCallBack() {
            @Override
            public void onSuccess(String token) {
                result.set(token);
            }

            @Override
            public void onFailure(Exception e) {
                result.set("failed: " + e.getMessage());
            }
        };
    }

    @Test
    public void pageCaptchaLoadsTheStandInPageAndTakesItsAnswerFromTheBridge() throws Exception {
        // The page must be served as HTML and must call the 'recaptcha' bridge handler, which is
        // how it hands its answer back.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(Urls.H5_URL_CAPTCHA).build()).execute()) {
            assertTrue(page.header("Content-Type").startsWith("text/html"));
            assertTrue(page.body().string().contains("callHandler('recaptcha'"));
        }
        AtomicReference<String> result = new AtomicReference<>();
        Activity host = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        CaptchaActivity.runActivity(host, into(result));
        // Robolectric only records the start, so the intent is read from the host and the screen
        // is built by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        // The screen appends channel=official to the captcha page address.
        assertEquals(Urls.H5_URL_CAPTCHA + "?channel=official", shadowOf(web).getLastLoadedUrl());
        Screens.answerPageCaptcha(web);
        assertTrue(screen.isFinishing());
        // The stored token is JSON for SensebotResult, and geetest_validate must be non-empty.
        assertFalse(JsonUtils.fromJson(result.get(), SensebotResult.class).geetest_validate.isEmpty());
    }

    @Test
    public void captchaTurnedWhileOpenIsStillAnsweredWithoutACrash() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        Activity host = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        CaptchaActivity.runActivity(host, into(result));
        ActivityController<CaptchaActivity> screen = Robolectric.buildActivity(CaptchaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // Recreating the screen, as on rotation, must keep the caller's callback, since the answer
        // after it still fills result.
        screen.recreate();
        Screens.answerPageCaptcha(screen.get().findViewById(R.id.webView));
        assertTrue(screen.get().isFinishing());
        assertFalse(JsonUtils.fromJson(result.get(), SensebotResult.class).geetest_validate.isEmpty());

        // the dialog the framework recreates has no caller left: the page's answer only closes it
        result.set(null);
        // The dialog path is checked separately, starting with result cleared to null.
        ActivityController<AnnounceActivity> asking = Robolectric.buildActivity(AnnounceActivity.class).setup();
        BhexRecaptcha.getInstance(asking.get()).verifyWithRecaptcha(into(result));
        Screens.idle(0);
        // The framework re-adds the dialog after recreate, but the re-added dialog is no longer
        // tied to the callback passed to verifyWithRecaptcha.
        asking.recreate();
        Screens.idle(0);
        // The dialog is found by the "BhexRecaptcha" tag, and its WebView is reached through
        // mRootView.
        CaptchaDialog dialog = (CaptchaDialog) asking.get().getSupportFragmentManager().findFragmentByTag("BhexRecaptcha");
        Screens.answerPageCaptcha(dialog.mRootView.findViewById(R.id.webView));
        assertNull(asking.get().getSupportFragmentManager().findFragmentByTag("BhexRecaptcha"));
        // The answer closes the dialog but leaves result null, since no callback is left to
        // receive it.
        assertNull(result.get());
    }
}
