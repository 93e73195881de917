/*
 * Checks three network rules of the base library under Robolectric: how CodeUtils judges a parsed
 * BaseResponse and toasts a failure, how BParamsBuilder puts GET parameters into the URL, and how
 * the shared HttpUtils client handles redirects, using a MockWebServer that answers requests in
 * the order its responses were queued.
 */
package io.bhex.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.response.BaseResponse;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Gson leaves fields absent from the JSON as null, so "{}" gives a response with neither code
     * nor message.
     */
    private static BaseResponse answer(String json) {
        return new Gson().fromJson(json, BaseResponse.class);
    }

    @Test
    public void successNeedsAnOkCodeAndNoMessage() {
        // A response with no code counts as success, as do codes "0" and "200" when no message is
        // set.
        assertTrue(CodeUtils.isSuccess(answer("{}")));
        assertTrue(CodeUtils.isSuccess(answer("{\"code\":\"0\"}")));
        assertTrue(CodeUtils.isSuccess(answer("{\"code\":\"200\"}")));
        // A message turns an otherwise good code into a failure.
        assertFalse(CodeUtils.isSuccess(answer("{\"code\":\"200\",\"msg\":\"busy\"}")));
        assertFalse(CodeUtils.isSuccess(null));
        assertFalse(CodeUtils.isSuccess(answer("{\"code\":\"500\"}"), true));
        // With the second argument true the failure is toasted, and the toast is posted to the
        // main looper, so it only shows once that looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("Please try again later [500]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getParamsEncodeTheirValuesIntoTheUrl() {
        String url = BParamsBuilder.get().url("http://localhost/x").addParam("symbol", "301.A B,C").build().getUrl();
        // The space becomes '+', the comma becomes %2C, and the dot stays as it is.
        assertEquals("http://localhost/x?symbol=301.A+B%2CC", url);
        url = BParamsBuilder.get().url("http://localhost/x?a=1").addParam("symbol", "B").build().getUrl();
        // A URL that already has a query gets the new parameter joined with '&' rather than '?'.
        assertEquals("http://localhost/x?a=1&symbol=B", url);
    }

    @Test
    public void clientFollowsARelativeRedirectAndReturnsOneWithoutLocation() throws Exception {
        MockWebServer server = new MockWebServer();
        // The Location is relative, so the client resolves it against the server address, and the
        // second queued response answers that follow-up request.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/moved"));
        server.enqueue(new MockResponse().setBody("moved"));
        // Consumed by the second call: a 302 with no Location cannot be followed, so it reaches
        // the caller unchanged.
        server.enqueue(new MockResponse().setResponseCode(302));
        server.start();
        try {
            Request request = new Request.Builder().url(server.url("/old")).build();
            try (Response response = HttpUtils.getInstance().getHttpClient().newCall(request).execute()) {
                assertEquals("moved", response.body().string());
            }
            try (Response response = HttpUtils.getInstance().getHttpClient().newCall(request).execute()) {
                assertEquals(302, response.code());
            }
        } finally {
            // Shutting down in finally frees the server's port even when an assertion fails.
            server.shutdown();
        }
    }
}
