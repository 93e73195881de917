package io.bhex.baselib.network;

import android.os.Handler;
import android.os.Looper;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.cookie.persistentcookiejar.PersistentCookieJar;
import io.bhex.baselib.network.cookie.persistentcookiejar.cache.SetCookieCache;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.interceptor.RedirectInterceptor;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.network.request.RequestFactory;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.BhexSdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. request() sends asynchronously; the body is parsed on okhttp's thread and
 * every listener callback runs on the main looper: onBefore, then onSuccess or onError, then
 * onFinish and onAfter. A NO_LOGIN answer also signs the user out (BhexSdk.NoCookieNotity).
 */
public class HttpUtils {

    private static volatile HttpUtils instance;

    private final CApplication app = CApplication.getInstance();
    private final OkHttpClient httpClient;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
        httpClient = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(),
                        new SharedPrefsCookiePersistor(app)))
                .followRedirects(false)
                .addInterceptor(new RedirectInterceptor())
                .build();
    }

    /** One client per running application, whose preferences keep the cookies. */
    public static HttpUtils getInstance() {
        if (instance == null || instance.app != CApplication.getInstance()) {
            synchronized (HttpUtils.class) {
                if (instance == null || instance.app != CApplication.getInstance()) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public <T> void request(IParams params, final Class<T> clazz, final ResponseListener<T> listener) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                listener.onBefore();
            }
        });

        Request request;
        try {
            params.setRequestTime(System.currentTimeMillis());
            // RequestFactory shares one builder per class, so building must not interleave
            synchronized (RequestFactory.class) {
                request = RequestFactory.createRequest(params);
            }
        } catch (Exception e) {
            deliver(listener, null, e);
            return;
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body() != null ? response.body().string() : "";
                    final T data = listener.parserResponse(uiHandler, body, clazz);
                    if (data instanceof BaseResponse && CodeUtils.isLogonExpires((BaseResponse) data)) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // an answer that arrives after its application has ended signs no one out
                                if (app == CApplication.getInstance()) {
                                    BhexSdk.NoCookieNotity(app, null);
                                }
                            }
                        });
                    }
                    deliver(listener, data, null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Posts onSuccess(data) when data is set, onError(error) when error is set (neither when the
     * parser already reported its failure), then onFinish and onAfter.
     */
    private <T> void deliver(final ResponseListener<T> listener, final T data, final Throwable error) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onSuccess(data);
                } else if (error != null) {
                    listener.onError(error);
                }
                listener.onFinish();
                listener.onAfter();
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
