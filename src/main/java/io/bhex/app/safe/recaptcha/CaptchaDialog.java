/*
 * Shows a dialog holding a WebView that loads the captcha page and hands the token the page sends
 * back to a VerifyCallBack. onViewCreated moves the page to the current H5 host when needed, sets
 * up the WebView, its bridge client and pull-to-refresh, loads the page, and finally calls
 * addEvent to register the "recaptcha" handler that ends the dialog. Page load events drive the
 * loading indicator and a network error view through flags the fragment and its inner client
 * share. Only the one-argument constructor sets the caller, so a dialog the framework recreates
 * cannot report a result.
 */
package io.bhex.app.safe.recaptcha;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.app.BHexApplication;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.web.MyWebChomeClient;
import io.bhex.app.web.WVJBWebViewClient;
import io.bhex.app.web.js.JsCallNative;
import io.bhex.app.web.presenter.WebJsBean;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.data_manager.RateAndLocalManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图形校验码,此Dialog里面是Web容器，Web中放入谷歌验证码浮层
 */
public class CaptchaDialog extends DialogFragment {

    /**
     * Schemes kept inside the WebView. They are matched with startsWith, so any URL that begins
     * with one of them stays in the view and every other URL is handed to an outside app.
     */
    private final static String[] INCLUDE_SCHEME_ARRAY = new String[]{"http", "https", "wvjbscheme"};
    public static final int LOGIN_RESULTCODE = 100;
    private static final int REQ_CODE_FROM_CAMERA = 1001;
    private static final int FILECHOOSER_RESULTCODE = 1000;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int WRITE_EXTERNAL_STORAGE_SHARE_PERMISSION_REQUEST_CODE = 3;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;


    /**
     * Inflated once and then reused: onCreateView returns the existing view if there is one, and
     * all later view lookups go through it.
     */
    public View mRootView;
    private WebView webView;

    private String mUrl;

    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to choose
     * between showing the page and showing the error view.
     */
    private boolean mBnetworkError;

    private View ll_network_error;
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadFilesMsg;
    private String[] selectPhotoWayArray;

    private WVJBWebViewClient.WVJBResponseCallback mJSImageCallback;
    /**
     * Written by the page through the "refreshControl" bridge handler and read by the scroll
     * boundary decider to block pull gestures.
     */
    private boolean disableRefresh = false;
    private boolean disableLoadMore = false;
    private String mNewUrl;

    /**
     * Created together with progressBar on the first showProgressDialog call that finds the dialog
     * showing.
     */
    private Wave animDrawable;
    private ProgressBar progressBar;
    /**
     * Stays null when the framework recreates the dialog through the no-argument constructor, so
     * addEvent checks it before each call.
     */
    private VerifyCallBack mVerifyCallBack;
    private MyWebViewClient myViewClient;

    /**
     * The framework needs this constructor to recreate the fragment, and it leaves no caller
     * attached.
     */
    public CaptchaDialog() {
    }

    public CaptchaDialog (VerifyCallBack verifyCallBack) {
        mVerifyCallBack = verifyCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayout(), container, false);
        }
        return mRootView;
    }


    public int getLayout() {
        return R.layout.dialog_captcha;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //去边框, 最关键
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();

        // For example, a 1080 px screen with dip_48 resolving to 144 px gives a 936 px wide
        // dialog. The height follows the content.
        int width = PixelUtils.getScreenWidth();
        params.width = (int) (width - getResources().getDimension(R.dimen.dip_48));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the captcha host is one of the known domains but is not the host now used for H5
        // pages, its first occurrence is swapped for the current one. For example, host a with
        // current host b loads the same path on b.
        String url = Urls.H5_URL_CAPTCHA;
        try {
            String currentH5Host = new URL(UrlsConfig.API_H5_URL).getHost();
            String host = new URL(url).getHost();
            if (BackupDomainManager.getInstance().isInOurDomains(host) && !host.equals(currentH5Host)) {
                url = url.replaceFirst(host, currentH5Host);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mUrl = url;
        webView = mRootView.findViewById(R.id.webView);
        ll_network_error = mRootView.findViewById(R.id.ll_network_error);
        ll_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view reloads the current URL. If the WebView has none yet,
                // loadUrl falls back to mUrl.
                loadUrl(webView.getUrl());
            }
        });
        selectPhotoWayArray = new String[]{
                getString(R.string.string_take_photo),
                getString(R.string.string_gallery)
        };

        // initWebView runs before the client is set and the page is loaded, so the settings, the
        // JS interface and the chrome client are in place for the first request.
        initWebView();
        myViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(myViewClient);
        loadUrl(mUrl);

        SmartRefreshLayout refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUrl(webView.getUrl());
                // The refresh indicator closes after 1000 ms whether or not the page has finished
                // loading.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing is loaded here. The indicator only closes after 1000 ms.
                refreshlayout.finishLoadMore(1000);
            }
        });

        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canRefresh(View content) {
                // Pull-to-refresh is allowed only at the top of the page and only while the page
                // has not disabled it.
                if (webView.getScrollY() > 0 || disableRefresh) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean canLoadMore(View content) {
                return !disableLoadMore && super.canLoadMore(content);
            }
        });
        // Called last because its delayed task registers on myViewClient, which must exist by
        // then.
        addEvent();
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8388608 bytes and kept in the activity's
        // cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus moves to the WebView on each touch. Returning false leaves the touch
                // itself to the WebView.
                webView.requestFocus();
                return false;
            }
        });
        // Exposed to page scripts under the name "app". Success puts the message into an Intent as
        // "token" and finishes the hosting activity with RESULT_OK. Failed shows two toasts and
        // reloads the page.
        webView.addJavascriptInterface(new JsCallNative(new JsCallNative.JsCallback() {
            @Override
            public void Success(String msg) {
                Intent intent = new Intent();
                intent.putExtra("token",msg);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public void Failed(String msg) {
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_verify_failed));
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_verify_retry));
                webView.reload();
            }

        }), "app");
        // Besides storing the chooser callbacks, only setProgress acts: any value below 100 shows
        // the loading indicator and 100 or more hides it.
        webView.setWebChromeClient(new MyWebChomeClient(new MyWebChomeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
            }

            @Override
            public void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType) {
                mUploadFilesMsg = uploadMsg;
            }

            @Override
            public void setWevTitle(String title) {
            }

            @Override
            public void setProgress(int newProgress) {
                if (newProgress >= 100) {
                    dismissProgressDialog();
                } else {
                    showProgressDialog("", "");
                }
            }
        }));
    }

    public void showProgressDialog(String title, String hint) {
        // Does nothing unless the dialog exists and is showing, so WebView callbacks that arrive
        // after dismissal leave the view alone.
        if (null == getDialog() || !getDialog().isShowing()) {
            return;
        }
        // After the first call the same Wave drawable is reused, and only its color is refreshed
        // from the current skin.
        if (null != animDrawable) {
            animDrawable.setColor(SkinColorUtil.getDark80(getContext()));
            progressBar.setIndeterminateDrawable(animDrawable);
        } else {
            animDrawable = new Wave();
            progressBar = mRootView.findViewById(R.id.bar_loading);
            animDrawable.setColor(SkinColorUtil.getDark80(getContext()));
            progressBar.setIndeterminateDrawable(animDrawable);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissProgressDialog() {
        if (null == getDialog() || !getDialog().isShowing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty or null url falls back to mUrl. A channel parameter is then added unless one is
     * present: page?x=1 becomes page?x=1&channel=C and page becomes page?channel=C, with C taken
     * from CommonUtil.getChannel.
     */
    private void loadUrl(String url) {
        String webUrl;
        if (TextUtils.isEmpty(url)) {
            webUrl = this.mUrl;
        } else {
            webUrl = url;
        }

        // This is a plain substring test, so "channel=" anywhere in the URL, even inside another
        // value, stops the append.
        if (!webUrl.contains("channel=")) {
            if (webUrl.contains("?")) {
                webUrl += "&channel=" + CommonUtil.getChannel(getActivity());
            } else {
                webUrl += "?channel=" + CommonUtil.getChannel(getActivity());
            }
        }
        DebugLog.e("XXXXXXXXX", webUrl);
        // The headers are built fresh for every load, because building them also sets the user
        // agent and syncs cookies.
        webView.loadUrl(webUrl, setWebViewHeader());
    }

    /**
     * Returns the extra request headers. As side effects it replaces the WebView's user agent and
     * syncs cookies for every backup domain.
     */
    private Map setWebViewHeader() {
        Map extraHeaders = new HashMap();
        String lan = RateAndLocalManager.GetInstance(BHexApplication.getInstance()).getCurLocalLanguage();
        // An empty language sends no Accept-Language header but still appears in the user agent as
        // an empty lang/ part.
        if (!lan.isEmpty()) {
            extraHeaders.put("Accept-Language", lan);
        }
        String defaultUa = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultUa = webView.getSettings().getDefaultUserAgent(getActivity());
        }
        // The agent reads <app name>/<version name> Android lang/<language> <OS release> <default
        // agent>, with the WebView's own default agent kept at the end.
        String ua = DevicesUtil.getAppName(getActivity()) + "/" + DevicesUtil.getAppVersionName(getActivity()) + " Android " + "lang/" + lan + " " + Build.VERSION.RELEASE + " " + defaultUa;
        webView.getSettings().setUserAgentString(ua);

        CookieUtils.getInstance().syncDomainsCookies(getActivity(), BackupDomainManager.getInstance().getBackupDomainList());
        return extraHeaders;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Registers "recaptcha" after a 500 ms delay. Messages are ignored once the dialog is no
     * longer showing. Otherwise the page is acknowledged with 200 "OK" first, then the caller gets
     * the token or a failure, and the dialog is dismissed in both cases. A dialog the framework
     * recreated (no-arg constructor) has no caller, so it is only dismissed.
     */
    private void addEvent() {
        BHexApplication.getMainHandler().postDelayed(() ->
                myViewClient.registerHandler("recaptcha", (data, callback) -> {
                    //获取recaptchaToken
                    if (null == getDialog() || !getDialog().isShowing()) {
                        return;
                    }
                    DexResponse<JSONObject> dexResponse = new DexResponse<>(200, "OK");
                    callback.callback(JsonUtils.toJson(dexResponse));
                    JsonObject jsonObject = JsonUtils.fromJson(data.toString(), JsonObject.class);
                    // A message without a "response" key is reported to the caller as a failure
                    // carrying the network exception text.
                    if (null != jsonObject.get("response")) {
                        String token = jsonObject.get("response").getAsString();
                        if (null != mVerifyCallBack) {
                            mVerifyCallBack.onSuccess(token);
                        }
                    } else if (null != mVerifyCallBack) {
                        mVerifyCallBack.onFailure(new Exception(getActivity().getString(R.string.string_net_exception)));
                    }
                    dismiss();
                }), 500);
    }

    /**
     * Bridge client for this dialog. Messages with no registered handler get a fixed text reply,
     * "refreshControl" lets the page switch the pull gestures, and page events drive the loading
     * indicator and the error view.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    //callback可能为null
                    if (callback != null) {
                        callback.callback("Response for message from ObjC!");
                    }
                }
            });
            registerHandler("refreshControl", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Only the two flags are read from the JSON, and the page gets no reply on the
                    // callback.
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean webJsBean = gson.fromJson(data.toString(), WebJsBean.class);
                        if (webJsBean != null) {
                            disableRefresh = webJsBean.disableRefresh;
                            disableLoadMore = webJsBean.disableLoadMore;
                        }
                    }
                }
            });

        }


        /**
         * Empty URLs are swallowed. URLs with a kept scheme go to the bridge client. Any other URL
         * is opened with ACTION_VIEW, the WebView does not navigate, and a failure to start an app
         * is ignored.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }

            for (String scheme : INCLUDE_SCHEME_ARRAY) {
                if (url.startsWith(scheme)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            //其它协议需要跳转外部app
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at the start of every load, so only an error during this load leads to the
            // error view.
            mBnetworkError = false;
            showProgressDialog("", "");
        }

        public void onPageFinished(WebView view, String url) {
            int historyNum = webView.copyBackForwardList().getCurrentIndex();
            dismissProgressDialog();
            super.onPageFinished(view, url);
            if (!mBnetworkError) {
                ll_network_error.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                // onReceivedError has already shown the error view. This shows it again 500 ms
                // after the failed load finishes, so the error view stays up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_network_error.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }, 500);
            }

        }

        /**
         * Marks the load as failed and swaps the WebView for the error view at once, before the
         * page finishes.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mBnetworkError = true;
            ll_network_error.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        /**
         * super is not called. A null handler returns early and leaves the load alone, while any
         * other handler is cancelled.
         */
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            if (handler == null) {
                return;
            }
            //ssl证书错误，停止加载。
            handler.cancel();

        }

        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {

            super.onReceivedClientCertRequest(view, request);


        }

        @Override

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

    }

    /**
     * Reply sent to the page as JSON. The only constructor sets code and msg and leaves data
     * unset.
     */
    public static class DexResponse<T> {
        public int code;
        public T data;
        public String msg;

        public DexResponse(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
