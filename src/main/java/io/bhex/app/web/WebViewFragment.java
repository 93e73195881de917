/*
 * Hosts a web page in a fragment and links the page's script to native app screens. initViews
 * reads the start URL, a fixed title and a main-tab flag from the arguments, and rewrites a known
 * domain to the current H5 host. It then builds the top bar, configures the WebView in
 * initWebView, attaches MyWebViewClient and calls loadUrl, which appends a channel parameter and
 * sends a language header with a custom user agent. Page scripts send named messages to the
 * handlers registered in MyWebViewClient, and picked images go back through the stored callbacks
 * mJSImageCallback, mUploadMsg and mUploadFilesMsg. Flags such as bMainFragment, isSettedTitle,
 * mBnetworkError and disableRefresh are shared by the view setup, the page-load callbacks and the
 * bridge handlers.
 */
package io.bhex.app.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvevio.imagelib.ImagePreview;
import com.ralvevio.imagelib.bean.ImageInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.ScreenShot.BitmapUtils;
import io.bhex.app.app.BHexApplication;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.share.SHARE_MEDIA;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.share.SystemShareUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.FileTools;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.app.view.alertview.AlertView;
import io.bhex.app.view.alertview.OnDismissListener;
import io.bhex.app.view.alertview.OnItemClickListener;
import io.bhex.app.web.bean.WebJsTradeBean;
import io.bhex.app.web.js.JsCallNative;
import io.bhex.app.web.presenter.WebJsBean;
import io.bhex.app.web.presenter.WebViewFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.LoginResultCallback;
import io.bhex.sdk.account.LoginResultCarrier;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.socket.Base64;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import zendesk.commonui.UiConfig;
import zendesk.support.guide.HelpCenterActivity;

/**
 * Serves as its own UI for WebViewFragmentPresenter, because getUI returns this. It also receives
 * EasyPermissions results, so a camera or gallery request that had to ask for permission continues
 * in onPermissionsGranted.
 */
public class WebViewFragment extends BaseFragment<WebViewFragmentPresenter, WebViewFragmentPresenter.WebViewFragmentUI>
        implements WebViewFragmentPresenter.WebViewFragmentUI, EasyPermissions.PermissionCallbacks {
    /**
     * Argument keys read in initViews. KEY_URL gives the start address. TITLE gives a fixed title
     * that stops page titles from replacing it. MAINFRAGMENT says whether the fragment sits as a
     * main tab rather than as a standalone page.
     */
    public static final String KEY_URL = "url";
    public static final String TITLE = "title";
    public static final String MAINFRAGMENT = "bMainFragment";
    public static final int LOGIN_RESULTCODE = 100;
    private static final int FILECHOOSER_RESULTCODE = 1000;
    private static final int REQ_CODE_FROM_CAMERA = 1001;
    /**
     * Permission request codes. onPermissionsGranted acts on 1 by opening the camera and on 2 by
     * opening the gallery. Code 3 is used before saving or sharing images and has no branch there,
     * so after granting it the user repeats the long press or the page repeats its call.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int WRITE_EXTERNAL_STORAGE_SHARE_PERMISSION_REQUEST_CODE = 3;
    /**
     * Schemes left to the WebView through the bridge client's own shouldOverrideUrlLoading; every
     * other scheme is handed to the system as an ACTION_VIEW intent. Matching uses startsWith, so
     * "http" alone already covers "https" addresses.
     */
    private static final String[] INCLUDE_SCHEME_ARRAY = {"http", "https", "wvjbscheme"};
    /**
     * Pending answers for a page file input: a single-Uri callback for the older chooser path and
     * a Uri-array callback for the newer one. The chrome client sets them, and they are answered
     * once a picture is chosen, cancelled or fails.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadFilesMsg;
    private TopBar topBar;
    private MyWebViewClient myViewClient;
    private WebView webView;
    private String mUrl;
    private ProgressBar pb;
    private String[] selectPhotoWayArray;
    /**
     * Reply callback saved by the last appSubmitPhoto call. It receives a JSON WebJsBean whose
     * code is OK, ERROR or CANCEL. It is never cleared here, so later cancels also report to it,
     * even when the pick was for a web file input.
     */
    private WVJBWebViewClient.WVJBResponseCallback mJSImageCallback;
    private OnShowMainTabListener mShowMainTabListener;
    /**
     * Address handed in through setNewUrl. ResetUrl loads it each time the fragment becomes
     * visible, unless it matches mUrl ignoring case.
     */
    private String mNewUrl;
    private View ll_network_error;
    /**
     * True when the fragment is hosted as a main tab. The top bar then shows a refresh icon
     * instead of a back arrow, the activity is never finished from the top bar, and page history
     * switches between showFirstPage and showSecondPage.
     */
    private boolean bMainFragment = false;
    /**
     * True when a TITLE argument was given. Titles from the chrome client and from onPageFinished
     * are then ignored.
     */
    private boolean isSettedTitle;
    /**
     * Cleared in onPageStarted and set in onReceivedError; onPageFinished reads it to choose
     * between the page and the error view.
     */
    private boolean mBnetworkError;
    // js call h5 variables
    private boolean disableRefresh = false;
    /**
     * Both flags are written by the page through the refreshControl handler and read by the scroll
     * boundary decider; true blocks pull to refresh or load more.
     */
    private boolean disableLoadMore = false;
    /**
     * Main-thread message handler. Message code 1 checks the page history and puts the top bar in
     * second-page mode (tabs hidden) or first-page mode; other codes do nothing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            showSecondPage(true);
                        } else {
                            showFirstPage();
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected WebViewFragmentPresenter.WebViewFragmentUI getUI() {
        return this;
    }

    @Override
    protected WebViewFragmentPresenter createPresenter() {
        return new WebViewFragmentPresenter();
    }

    /**
     * The layout is inflated with a null parent, so the layout parameters on web_layout's root are
     * not resolved against the container.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_layout, null, false);
    }


    /**
     * Reads the arguments, rewrites the host, wires the top bar and refresh layout, then
     * configures the WebView and loads the first URL. With no arguments it returns before any view
     * field is set.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String url = bundle.getString(KEY_URL);
        try {
            String currentH5Host = new URL(UrlsConfig.API_H5_URL).getHost();
            String host = new URL(url).getHost();
            if (BackupDomainManager.getInstance().isInOurDomains(host)) {
                // 需要重定向
                if (!host.equals(currentH5Host)) {
                    url = url.replaceFirst(host, currentH5Host);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mUrl holds the rewritten start address; loadUrl falls back to it whenever it is given an
        // empty URL.
        mUrl = url;
        String title = bundle.getString(TITLE);
        bMainFragment = bundle.getBoolean(MAINFRAGMENT);

        topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);

        webView = viewFinder.find(R.id.webView);
        ll_network_error = viewFinder.find(R.id.ll_network_error);
        // Tapping the error view reloads the WebView's current address. If getUrl returns null or
        // empty, as before any page has loaded, loadUrl uses mUrl instead.
        ll_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(webView.getUrl());
            }
        });

        // Order matters: showSelectPhoto maps position 0 to the camera and every other position to
        // the gallery.
        selectPhotoWayArray = new String[]{getString(R.string.string_take_photo),
                getString(R.string.string_gallery)};

        pb = viewFinder.find(R.id.pb);

        // Standalone page: a close text is added to the top bar but starts hidden, and
        // onPageFinished shows it once the history index is above 0. The inner bMainFragment check
        // repeats the outer condition.
        if (!bMainFragment) {
            topBar.setLeftText(getString(R.string.string_close_page));
            topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.GONE);
            topBar.findViewById(R.id.title_bar_left_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bMainFragment) {
                        getActivity().finish();
                    }
                }
            });
        }
        // The back arrow steps back through page history when it can. Otherwise it closes the
        // hosting activity, except on a main tab, where nothing happens.
        topBar.findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    GoBack();
                } else {
                    if (!bMainFragment) {
                        getActivity().finish();
                    }
                }
            }
        });

        // Main-tab layout: the status bar spacer is shown, and the right image becomes a 40dp
        // refresh button that reloads the current address. The back arrow stays hidden until
        // showSecondPage reveals it.
        if (bMainFragment) {
            viewFinder.find(R.id.myStatusBar).setVisibility(View.VISIBLE);
            topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.VISIBLE);
            ((ImageView) topBar.findViewById(R.id.title_bar_right_image)).setImageResource(R.mipmap.icon_fresh);
            ViewGroup.LayoutParams para = topBar.findViewById(R.id.title_bar_right_image).getLayoutParams();
            para.height = PixelUtils.dp2px(40);
            para.width = PixelUtils.dp2px(40);
            topBar.findViewById(R.id.title_bar_right_image).setLayoutParams(para);
            topBar.findViewById(R.id.title_bar_right_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(webView.getUrl());
                }
            });
            topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.GONE);
        }

        // A non-empty TITLE fixes the title for the fragment's whole life; with none, page titles
        // are taken from the chrome client and onPageFinished.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
            isSettedTitle = true;
        } else {
            isSettedTitle = false;
        }

        // Max is 100. The chrome client's setProgress hides the bar once a value reaches 100, and
        // onPageFinished hides it too.
        pb.setMax(100);
        // initWebView must run before loadUrl, because loadUrl reads the settings' default user
        // agent and overwrites it. The client is attached before the first load so that the first
        // navigation already goes through MyWebViewClient.
        initWebView();
        myViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(myViewClient);
        loadUrl(mUrl);

        // Pull to refresh reloads the current address and closes the spinner after 1000 ms,
        // whether or not the page has finished. Load more loads nothing and only closes its
        // indicator after 1000 ms.
        SmartRefreshLayout refreshLayout = viewFinder.find(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUrl(webView.getUrl());
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(1000);
            }
        });
        // Refresh is offered only while the page is scrolled to its top (scrollY 0 or less) and
        // the page has not turned it off. Load more also needs the library's default boundary
        // check.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canRefresh(View content) {
                return webView.getScrollY() <= 0 && !disableRefresh;
            }

            @Override
            public boolean canLoadMore(View content) {
                return !disableLoadMore && super.canLoadMore(content);
            }
        });
    }


    /**
     * Long presses on the page are handled here; initViews must already have set webView.
     */
    @Override
    protected void addEvent() {
        super.addEvent();
        // 给WebView设置长按弹窗监听事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit-test type decides. Phone, email, geo and plain link presses return
                // false, so the WebView's default handling proceeds; images and image links are
                // consumed by returning true.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result) {
                    return false;
                }
                String picData;
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                        return false;
                    case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
                        return false;
                    case WebView.HitTestResult.GEO_TYPE: // 地图类型
                        return false;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        return false;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // 获取图片的路径
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Without storage read and write permission, the code only asks for it
                        // (code 3) and handles the image on a later press. With permission,
                        // getExtra holds the image's URL or inline data, which goes to
                        // handleWebImage.
                        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                            EasyPermissions.requestPermissions(getActivity(), getString(R.string.file_read_write_permission_hint),
                                    WRITE_EXTERNAL_STORAGE_SHARE_PERMISSION_REQUEST_CODE, perms);
                        } else {
                            picData = result.getExtra();
                            handleWebImage(picData);
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Turns the pressed image into a Bitmap on the computation scheduler. A URL that URLUtil
     * accepts is fetched at original size through Glide's blocking get; any other text goes to
     * BitmapUtils.webData2bitmap. An empty picData emits nothing, so only onComplete runs and the
     * dialog closes without a menu.
     */
    private void handleWebImage(String picData) {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            if (!TextUtils.isEmpty(picData)) {
                Bitmap bitmap;
                if (URLUtil.isValidUrl(picData)) {
                    bitmap = Glide.with(getActivity()).asBitmap().load(picData).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } else {
                    bitmap = BitmapUtils.webData2bitmap(picData);
                }
                emitter.onNext(bitmap);
            }
            emitter.onComplete();

        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opens at subscribe and closes in onError or
                        // onComplete. onNext opens the save/share menu on the main thread before
                        // completion arrives.
                        getUI().showProgressDialog("", "");
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showLongClickSavePic(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getUI().dismissProgressDialog();
                        ToastUtils.showShort(getString(R.string.string_data_exception));
                    }

                    @Override
                    public void onComplete() {
                        getUI().dismissProgressDialog();
                    }
                });
    }


    /**
     * Two-item menu. Index 0 saves the bitmap under a share_<millis> name on a new thread. Index 1
     * first writes a file on the main thread, then opens the share dialog with that path and the
     * same bitmap.
     */
    private void showLongClickSavePic(final Bitmap bitmap) {
        new AlertDialog.Builder(getActivity()).setItems(new String[]{getString(R.string.string_save_picture), getString(R.string.string_share)}, (dialog, which) -> {
            switch (which) {
                case 0:
                    new Thread(() -> {
                        BitmapUtils.saveImage(getActivity(), "share_" + System.currentTimeMillis(), bitmap);
                        ToastUtils.showShort(getString(R.string.string_save_success));
                    }).start();
                    break;
                case 1:
                    String resultPath = BitmapUtils.saveBitmap(getActivity(), bitmap);
                    showShare(resultPath, bitmap);
                    break;
                default:
                    break;

            }
        }).show();
    }

    /**
     * Returns true when a step back was made and false when there is no history, so callers can
     * fall back to closing. On a main tab, if the history index read after goBack is 1 or less,
     * the top bar returns to first-page mode.
     */
    public boolean GoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();

            if (webView.copyBackForwardList().getCurrentIndex() <= 1) {

                if (bMainFragment) {
                    showFirstPage();
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * First-page mode: the back arrow is hidden, the refresh icon is shown, and the listener is
     * asked to show the main tabs.
     */
    private void showFirstPage() {
        topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.GONE);
        topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.VISIBLE);
        if (mShowMainTabListener != null) {
            mShowMainTabListener.onShowMaintab(true);
        }
    }

    /**
     * Second-page mode: the back arrow is shown and the refresh icon is hidden; INVISIBLE keeps
     * its space. bBack true asks the listener to hide the main tabs and false to show them.
     * onPageFinished passes false, while the message handler and isFirstPage pass true.
     */
    private void showSecondPage(boolean bBack) {
        topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.VISIBLE);
        topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.INVISIBLE);

        if (mShowMainTabListener != null) {
            if (bBack) {
                mShowMainTabListener.onShowMaintab(false);
            } else {
                mShowMainTabListener.onShowMaintab(true);
            }
        }
    }

    /**
     * bWebViewFile true means the request came from a page file input (mUploadMsg or
     * mUploadFilesMsg); false means it came from the appSubmitPhoto bridge call. Cancel answers
     * the saved bridge callback, and in file mode also the pending file input. Position 0 opens
     * the camera and any other position opens the gallery.
     */
    private void showSelectPhoto(final boolean bWebViewFile) {

        AlertView selectPhotoAlert = new AlertView(null, null,
                getString(R.string.string_cancel),
                null,
                selectPhotoWayArray,
                getActivity(),
                AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // -1 为取消按钮
                        if (position == -1) {
                            if (mJSImageCallback != null) {
                                WebJsBean bean = new WebJsBean();
                                bean.code = "CANCEL";
                                Gson gson = new Gson();
                                String sendData = gson.toJson(bean);
                                mJSImageCallback.callback(sendData);
                            }
                            answerFileInputWithNothing(bWebViewFile);
                        } else if (position == 0) {
                            startSelectImage(true, bWebViewFile);
                        } else {
                            startSelectImage(false, bWebViewFile);
                        }
                    }
                });

        selectPhotoAlert.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });

        selectPhotoAlert.show();
    }

    /** A web file input that gets no picture is answered with null, so the page can ask again. */
    private void answerFileInputWithNothing(boolean bWebViewFile) {
        // Only one callback is answered: the single-Uri one when it is set, otherwise the array
        // one. Neither field is cleared afterwards.
        if (bWebViewFile && mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
        } else if (bWebViewFile && mUploadFilesMsg != null) {
            mUploadFilesMsg.onReceiveValue(null);
        }
    }

    /**
     * Registers one result handler with the shared ImgPickHelper singleton, turns cropping off,
     * then opens the camera or gallery. If permission is missing it asks first, and
     * onPermissionsGranted opens the same source. Results return through onActivityResult, then
     * handleResult, then this handler. A new call replaces the earlier handler.
     */
    private void startSelectImage(boolean bCamera, final boolean bWebViewFile) {
        ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
            @Override
            public void onSuccess(Uri uri) {

                // Bridge path: a picked image is uploaded, and a null Uri is reported to the page
                // as CANCEL. File-input path: the Uri goes to the single-Uri callback if set,
                // otherwise as a one-item array to the other; a null Uri answers neither. A pick
                // that is neither for a file input nor for a live bridge callback is dropped.
                if (mJSImageCallback != null && !bWebViewFile) {
                    if (uri != null) {
                        uploadImage(uri);
                    } else {
                        WebJsBean bean = new WebJsBean();
                        bean.code = "CANCEL";
                        Gson gson = new Gson();
                        String sendData = gson.toJson(bean);
                        mJSImageCallback.callback(sendData);
                    }

                } else {
                    if (bWebViewFile) {
                        if (mUploadMsg != null && uri != null) {
                            mUploadMsg.onReceiveValue(uri);
                        } else {
                            if (mUploadFilesMsg != null && uri != null) {
                                Uri[] results = {uri};
                                mUploadFilesMsg.onReceiveValue(results);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                if (mJSImageCallback != null) {
                    WebJsBean bean = new WebJsBean();
                    bean.code = "CANCEL";
                    Gson gson = new Gson();
                    String sendData = gson.toJson(bean);
                    mJSImageCallback.callback(sendData);
                }
                answerFileInputWithNothing(bWebViewFile);
            }

            @Override
            public void onFailed(String message) {
                if (mJSImageCallback != null) {
                    WebJsBean bean = new WebJsBean();
                    bean.code = "CANCEL";
                    Gson gson = new Gson();
                    String sendData = gson.toJson(bean);
                    mJSImageCallback.callback(sendData);
                }
                answerFileInputWithNothing(bWebViewFile);
            }
        });
        ImgPickHelper.getInstance().needCrop(false);

        if (bCamera) {
            // Permissions are requested through the fragment (this), so the answer arrives in
            // onRequestPermissionsResult below and is passed on to EasyPermissions.
            String[] perms = {Manifest.permission.CAMERA};

            // Already have permission, do the thing
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                ImgPickHelper.getInstance().goCamera(getActivity());
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        CAMERA_PERMISSION_REQUEST_CODE, perms);
            }
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // Already have permission, do the thing
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                ImgPickHelper.getInstance().goGallery(getActivity());
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perms);
            }
        }
    }

    private void loadUrl(String url) {

        String webUrl;

        if (TextUtils.isEmpty(url)) {
            webUrl = mUrl;
        } else {
            webUrl = url;
        }

        if (!webUrl.contains("channel=")) {
            // 增加渠道
            if (webUrl.contains("?")) {
                webUrl = webUrl + "&channel=" + CommonUtil.getChannel(getActivity());
            } else {
                webUrl = webUrl + "?channel=" + CommonUtil.getChannel(getActivity());
            }
        }
        DebugLog.e("XXXXXXXXX", webUrl);
        webView.loadUrl(webUrl, setWebViewHeader());
    }

    public WVJBWebViewClient getMyViewClient() {
        return myViewClient;
    }

    public void SetShowMainTabListener(OnShowMainTabListener listener) {
        mShowMainTabListener = listener;
    }

    public interface OnShowMainTabListener {
        public void onShowMaintab(boolean show);
    }

    /**
     * On becoming visible, an address given through setNewUrl replaces the page. On hiding, the
     * main tabs are shown again, so a second page left behind does not keep them hidden.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            ResetUrl(mNewUrl);
        } else {
            if (mShowMainTabListener != null) {
                mShowMainTabListener.onShowMaintab(true);
            }
        }
    }

    public void setNewUrl(String url) {
        mNewUrl = url;
    }

    /**
     * Loads only a non-empty URL that differs from mUrl ignoring case, and only once the WebView
     * exists. mNewUrl is not cleared, but since mUrl now equals it, later shows compare equal and
     * do not reload.
     */
    private void ResetUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(mUrl)) {
            if (webView == null) {
                return;
            }
            mUrl = url;
            DebugLog.e("WEB", "LOAD:::   5");
            loadUrl(mUrl);
        }
    }

    /**
     * Turns on JavaScript, zoom, wide viewport, file access and the database, DOM storage and
     * geolocation features. It sets an app cache in the activity's cache directory, then installs
     * the native script interface and the chrome client. It runs once, from initViews.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);

        //设置自适应屏幕，两者合用
        settings.setSupportZoom(true);      //支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件
        settings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);//设置开启缓存
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setDatabaseEnabled(true);//设置数据库缓存
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存大小，8M
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);//设置缓存路径
        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);  // 开启 DOM storage API 功能
        settings.setGeolocationEnabled(true);  // 开启 Geolocation（定位） API

        // Each touch requests focus for the WebView. Returning false leaves the touch itself to
        // the WebView's normal handling.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                webView.requestFocus();

                return false;

            }

        });

        // Exposed to page script under the name "app". Success returns a token to the calling
        // activity as RESULT_OK with the extra "token" and closes it. Failed shows two toasts and
        // reloads the page.
        webView.addJavascriptInterface(new JsCallNative(new JsCallNative.JsCallback() {
            @Override
            public void Success(String token) {

                Intent intent = new Intent();
                intent.putExtra("token", token);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void Failed(String failMsg) {
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_verify_failed));
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_verify_retry));
                webView.reload();
            }
        }), "app");

        // A file chooser request stores the page's callback, then opens the photo sheet in
        // file-input mode. A page title is applied only when no fixed title was given. Progress at
        // or above 100 hides the bar.
        webView.setWebChromeClient(new MyWebChomeClient(new MyWebChomeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showSelectPhoto(true);
            }

            @Override
            public void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType) {
                mUploadFilesMsg = uploadMsg;
                showSelectPhoto(true);
            }

            @Override
            public void setWevTitle(String title) {
                if (!isSettedTitle) {
                    topBar.setTitle(title);
                }
            }

            @Override
            public void setProgress(int newProgress) {
                pb.setProgress(newProgress);
                if (newProgress >= 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Called on every load. It returns the extra headers, with Accept-Language only when the app
     * language is non-empty. It also replaces the user agent with "<app name>/<version> Android
     * lang/<lan> <release> <default agent>"; below API 17 the last part is the text "null".
     * Cookies for every backup domain are synced before the load starts.
     */
    private Map setWebViewHeader() {
        Map extraHeaders = new HashMap();

        // 增加Header接口
        String lan = RateAndLocalManager.GetInstance(BHexApplication.getInstance()).getCurLocalLanguage();
        if (!lan.isEmpty()) {
            extraHeaders.put("Accept-Language", lan);
        }
        String userAgent = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = webView.getSettings().getDefaultUserAgent(getActivity());
        }


        String userAgentStr = DevicesUtil.getAppName(getActivity())
                + "/" + DevicesUtil.getAppVersionName(getActivity()) +
                " Android " + "lang/" + lan + " " + android.os.Build.VERSION.RELEASE + " " + userAgent;

        //设置自定义的userAgent
        webView.getSettings().setUserAgentString(userAgentStr);

        CookieUtils.getInstance().syncDomainsCookies(getActivity(),
                BackupDomainManager.getInstance().getBackupDomainList());

        return extraHeaders;
    }

    /**
     * bean.imgUrl is decoded as Base64 image bytes, not fetched from the network. The bitmap is
     * saved to a file and the share dialog opens on the main thread. An empty imgUrl completes
     * without sharing. Errors inside the observable reach onError as a toast; the outer catch
     * covers only building the chain.
     */
    private void shareImage(final WebJsBean bean) {
        if (bean == null) {
            return;
        }
        try {
            Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                String imgUrl = bean.imgUrl;
                if (!TextUtils.isEmpty(imgUrl)) {
                    byte[] qrCodeByte = Base64.decode(imgUrl, android.util.Base64.DEFAULT);// 返回字节数组
                    Bitmap bitmap = BitmapUtils.Bytes2Bimap(qrCodeByte);
                    emitter.onNext(bitmap);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            getUI().showProgressDialog("", "");
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            String resultPath = BitmapUtils.saveBitmap(getActivity(), bitmap);
                            DebugLog.e("SHARE", resultPath);
                            showShare(resultPath, bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            getUI().dismissProgressDialog();
                            ToastUtils.showShort(getString(R.string.string_data_exception));
                        }

                        @Override
                        public void onComplete() {
                            getUI().dismissProgressDialog();
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Every option works from the bitmap. Save and "more" each write a new share_<millis> image;
     * "more" then passes that image's Uri to the system share sheet. The WEIXIN options share the
     * bitmap directly.
     */
    private void showShare(final String resultPath, final Bitmap resultBitmap) {

        DialogUtils.showShareDialogOneBtn(getActivity(), "", resultBitmap, true, new DialogUtils.OnShareListener() {


            @Override
            public void onShareWx() {
                ShareUtils.share(SHARE_MEDIA.WEIXIN, resultBitmap);
            }

            @Override
            public void onShareWxCircle() {
                ShareUtils.share(SHARE_MEDIA.WEIXIN_CIRCLE, resultBitmap);
            }

            @Override
            public void onSavePic() {
                BitmapUtils.saveImage(getActivity(), "share_" + System.currentTimeMillis(), resultBitmap);
                ToastUtils.showShort(getString(R.string.string_save_success));
            }

            @Override
            public void onMore() {
                Uri uri = BitmapUtils.saveImage(getActivity(), "share_" + System.currentTimeMillis(), resultBitmap);
                SystemShareUtils.share(getActivity(), "", uri);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Every activity result, camera and gallery included, goes to ImgPickHelper, which calls the
     * handler registered in startSelectImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImgPickHelper.getInstance().handleResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Uploads only when the Uri's path exists as a file; otherwise nothing is sent and the page
     * callback gets no reply. A success code replies OK with data taken from response.array and
     * clears the helper's cached crop file. A failed code or a network error replies ERROR.
     */
    private void uploadImage(Uri fromUri) {
        if (FileTools.fileIsExists(fromUri.getPath())) {
            UtilsApi.UploadGuildImg(fromUri.getPath(), new SimpleResponseListener<UploadImgResponse>() {
                @Override
                public void onSuccess(UploadImgResponse response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response, false)) {
                        if (mJSImageCallback != null) {
                            WebJsBean bean = new WebJsBean();
                            bean.code = "OK";
                            List<String> urls = new ArrayList<>();
                            urls.add(response.getUrl());
                            bean.data = response.array;
                            Gson gson = new Gson();
                            String sendData = gson.toJson(bean);
                            mJSImageCallback.callback(sendData);

                            ImgPickHelper.getInstance().clearCachedCropFile(getContext());
                        }

                    } else {
                        if (mJSImageCallback != null) {
                            WebJsBean bean = new WebJsBean();
                            bean.code = "ERROR";
                            Gson gson = new Gson();
                            String sendData = gson.toJson(bean);
                            mJSImageCallback.callback(sendData);
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (mJSImageCallback != null) {
                        WebJsBean bean = new WebJsBean();
                        bean.code = "ERROR";
                        Gson gson = new Gson();
                        String sendData = gson.toJson(bean);
                        mJSImageCallback.callback(sendData);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Continues the action that needed permission: code 1 opens the camera and code 2 the gallery,
     * with the handler already registered in startSelectImage.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goCamera(getActivity());
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goGallery(getActivity());
        }
    }

    /**
     * Removes the pick handler from the singleton so that it no longer calls into this fragment
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ImgPickHelper.getInstance().unregistHandler();
    }

    /**
     * Bridge client: each registerHandler name is a message the page can send. Handlers parse the
     * JSON payload with Gson into WebJsBean or WebJsTradeBean, then update fragment fields or open
     * app screens. The default handler answers any unnamed message with a fixed text.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(final WebView webView) {

            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (callback != null) {
                        callback.callback("Response for message from ObjC!");
                    }
                }
            });

            // Both flags are overwritten on every call that carries a payload; the scroll boundary
            // decider reads them on the next gesture.
            registerHandler("refreshControl", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);

                        if (bean != null) {
                            disableRefresh = bean.disableRefresh;
                            disableLoadMore = bean.disableLoadMore;
                        }
                    }

                }
            });
            /**
             * 开通期货
             */
            registerHandler("openFuture", new WVJBHandler() {
                // openFuture closes the hosting activity and sends no reply.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    getActivity().finish();
                }
            });
            /**
             * 获取语言
             */
            registerHandler("appLanguage", new WVJBHandler() {
                // appLanguage replies with the bean object itself, code OK, rather than the Gson
                // string that other replies send.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    WebJsBean bean = new WebJsBean();
                    bean.code = "OK";
                    callback.callback(bean);
                }
            });
            /**
             * app跳转页面
             */
            registerHandler("appGoPage", new WVJBHandler() {
                // Only page "login" is acted on, with case ignored. After a successful login, the
                // current address reloads so the page is fetched with the new session.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);
                        if (bean != null && "login".equalsIgnoreCase(bean.page)) {
                            UserInfo.LoginAndGoin(getActivity(), new LoginResultCallback() {
                                @Override
                                public void onLoginSucceed() {
                                    super.onLoginSucceed();
                                    loadUrl(webView.getUrl());
                                }
                            });
                        }
                    }
                }
            });
            /**
             * 去登陆
             */
            registerHandler("login", new WVJBHandler() {
                // Skipped with a log line once the fragment is no longer alive; otherwise the page
                // reloads after login succeeds.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (isAlive()) {
                        UserInfo.LoginAndGoin(getActivity(), new LoginResultCallback() {
                            @Override
                            public void onLoginSucceed() {
                                super.onLoginSucceed();
                                loadUrl(webView.getUrl());
                            }
                        });
                    } else {
                        DebugLog.e("WEB", "WEB:::   is not alive");
                    }

                }
            });
            /**
             * 注册
             */
            registerHandler("register", new WVJBHandler() {
                // A logged-out user goes to registration, and the page reloads after a successful
                // login. A logged-in user only gets a reload.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (!UserInfo.isLogin()) {
                        IntentUtils.goRegister(getActivity(), new LoginResultCarrier(new LoginResultCallback() {
                            @Override
                            public void onLoginSucceed() {
                                super.onLoginSucceed();
                                loadUrl(webView.getUrl());
                            }
                        }));
                    } else {
                        DebugLog.e("WEB", "LOAD:::   8");
                        loadUrl(webView.getUrl());
                    }
                }
            });

            /**
             * 提交图片
             */
            registerHandler("appSubmitPhoto", new WVJBHandler() {
                // Saves the reply callback for the photo result, then opens the sheet in bridge
                // mode; a null callback keeps the earlier one. The parsed payload is not read
                // further.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);
                    }
                    if (callback != null) {
                        mJSImageCallback = callback;
                    }

                    showSelectPhoto(false);
                }
            });

            /**
             * 是否首页
             */
            registerHandler("isFirstPage", new WVJBHandler() {
                // Only a main tab reacts, and only when there is a payload. isFirstPage true
                // enters first-page mode; false enters second-page mode with the tabs hidden.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        if (!bMainFragment) {
                            return;
                        }

                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);
                        if (bean.isFirstPage) {
                            showFirstPage();
                        } else {
                            showSecondPage(true);
                        }
                    }
                }
            });

            /**
             * 获取分享内容
             */
            registerHandler("getShareData", new WVJBHandler() {
                // Shares the payload's link, title and description through ShareUtils.shareWeb.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);
                        ShareUtils.shareWeb(getActivity(), bean.link, bean.title, bean.desc);
                    }
                }
            });

            /**
             * 获取分享图片
             */
            registerHandler("getShareImg", new WVJBHandler() {
                // Uses the same permission gate as the long press: without permission it only asks
                // (code 3), and the page must call again. A null payload or null bean does
                // nothing.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                        EasyPermissions.requestPermissions(getActivity(), getString(R.string.file_read_write_permission_hint),
                                WRITE_EXTERNAL_STORAGE_SHARE_PERMISSION_REQUEST_CODE, perms);
                    } else {
                        if (data != null) {
                            Gson gson = new Gson();
                            String shareContent = data.toString();
                            DebugLog.e("SHARE", shareContent);
                            WebJsBean bean = gson.fromJson(shareContent, WebJsBean.class);
                            if (bean != null) {
                                shareImage(bean);
                            }
                        }
                    }
                }
            });

            /**
             * 分享图片点击Poster展示大图
             */
            registerHandler("browseImage", new WVJBHandler() {
                // Opens the image viewer at currentImageIndex over imageArray; showPicBrowser
                // ignores a missing list or an index past its end.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsBean bean = gson.fromJson(data.toString(), WebJsBean.class);
                        if (bean != null) {
                            showPicBrowser(bean.currentImageIndex, bean.imageArray);
                        }
                    }
                }
            });

            /**
             * 主页
             */
            registerHandler("homePage", new WVJBHandler() {
                // homePage and quote open the main screen or the market screen with no payload and
                // no reply.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    IntentUtils.goMain(getActivity());
                }
            });
            /**
             * 行情
             */
            registerHandler("quote", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    IntentUtils.goMarket(getActivity());
                }
            });
            /**
             * trade 去交易
             */
            registerHandler("trade", new WVJBHandler() {
                // Types coin, option and futures look up symbol_id. When found, the pair is marked
                // as buy mode with a tab switch, main opens, and the pair is posted as a sticky
                // EventBus event, so a subscriber that registers later still gets it. An unknown
                // id shows a toast. Type otc opens main, then the OTC trade screen from
                // MainActivity.getInstance(). Other types and empty ids do nothing.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Gson gson = new Gson();
                    if (data != null) {
                        WebJsTradeBean bean = gson.fromJson(data.toString(), WebJsTradeBean.class);
                        if (bean != null) {
                            String index_type = bean.index_type;
                            if (!TextUtils.isEmpty(index_type)) {
                                if (index_type.equals("coin") || index_type.equals("option") || index_type.equals("futures")) {
                                    String symbol_id = bean.symbol_id;
                                    if (!TextUtils.isEmpty(symbol_id)) {
                                        CoinPairBean coinPairBean = AppConfigManager.GetInstance().getSymbolInfoById(symbol_id);
                                        if (coinPairBean != null) {
                                            coinPairBean.setBuyMode(true);
                                            coinPairBean.setNeedSwitchTradeTab(true);
                                            IntentUtils.goMain(getActivity());
                                            EventBus.getDefault().postSticky(coinPairBean);
                                        } else {
                                            ToastUtils.showShort(getActivity().getResources().getString(R.string.string_data_exception));
                                        }
                                    }
                                } else {
                                    if (index_type.equals("otc")) {
                                        IntentUtils.goMain(getActivity());
                                        IntentUtils.goOTCTrade(MainActivity.getInstance());
                                    }
                                }
                            }
                        }
                    }
                }
            });
            /**
             * 行情详情
             */
            registerHandler("symbolDetail", new WVJBHandler() {
                // Opens the chart screen for symbol_id; an id unknown to AppConfigManager shows a
                // data-exception toast, and an empty id does nothing.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsTradeBean bean = gson.fromJson(data.toString(), WebJsTradeBean.class);
                        if (bean != null) {
                            String symbol_id = bean.symbol_id;
                            if (!TextUtils.isEmpty(symbol_id)) {
                                CoinPairBean coinPairBean = AppConfigManager.GetInstance().getSymbolInfoById(symbol_id);
                                if (coinPairBean != null) {
                                    IntentUtils.goKline(getActivity(), coinPairBean);
                                } else {
                                    ToastUtils.showShort(getActivity().getResources().getString(R.string.string_data_exception));
                                }
                            }
                        }
                    }
                }
            });

            /**
             * 资产
             */
            registerHandler("assets", new WVJBHandler() {
                // index_type wallet, option and bitmore each open their own asset screen; any
                // other or empty value does nothing.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsTradeBean bean = gson.fromJson(data.toString(), WebJsTradeBean.class);
                        if (bean != null) {
                            String indexType = bean.index_type;
                            if (!TextUtils.isEmpty(indexType)) {
                                if (indexType.equals("wallet")) {
                                    IntentUtils.goMyAsset(getActivity());
                                } else if (indexType.equals("option")) {
                                    IntentUtils.goOptionAsset(getActivity());
                                } else if (indexType.equals("bitmore")) {
                                    IntentUtils.goCoinPlusAsset(getActivity());
                                }
                            }
                        }
                    }
                }
            });

            /**
             * 身份认证
             */
            registerHandler("IDVerfication", new WVJBHandler() {
                // Goes through login first, and opens identity authentication only after login
                // succeeds.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    UserInfo.LoginAndGoin(getActivity(), new LoginResultCallback() {
                        @Override
                        public void onLoginSucceed() {
                            super.onLoginSucceed();
                            IntentUtils.goIdentityAuth(getActivity());
                        }
                    });
                }
            });

            /**
             * 充币 / 提币
             */
            registerHandler("assetsAction", new WVJBHandler() {
                // Login first. Then index_type deposit or withdraw with a non-empty token_id opens
                // that screen. An empty token_id, or any other type, shows a toast; an empty
                // index_type does nothing. The bean is captured and read only after login.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        Gson gson = new Gson();
                        WebJsTradeBean bean = gson.fromJson(data.toString(), WebJsTradeBean.class);
                        if (bean != null) {
                            UserInfo.LoginAndGoin(getActivity(), new LoginResultCallback() {
                                @Override
                                public void onLoginSucceed() {
                                    super.onLoginSucceed();
                                    String indexType = bean.index_type;
                                    String token_id = bean.token_id;
                                    if (!TextUtils.isEmpty(indexType)) {
                                        if (TextUtils.isEmpty(token_id)) {
                                            ToastUtils.showShort("token_id is not allow empty");
                                        } else {
                                            if (indexType.equals("deposit")) {
                                                IntentUtils.goMyAssetTokenDeposit(token_id, getActivity());
                                            } else if (indexType.equals("withdraw")) {
                                                IntentUtils.goMyAssetTokenWithdraw(token_id, getActivity());
                                            } else {
                                                ToastUtils.showShort("call illegal");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                }
            });


            /**
             * 账号
             */
            registerHandler("me", new WVJBHandler() {
                // me, myInvitation, guide and help open their screens; myInvitation alone requires
                // login first.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    IntentUtils.goAccount(getActivity());
                }
            });
            /**
             * 邀请
             */
            registerHandler("myInvitation", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    UserInfo.LoginAndGoin(getActivity(), new LoginResultCallback() {
                        @Override
                        public void onLoginSucceed() {
                            super.onLoginSucceed();
                            IntentUtils.goMyInvitation(getActivity());
                        }
                    });
                }
            });
            /**
             * 帮助指南
             */
            registerHandler("guide", new WVJBHandler() {
                // The help center is built twice, first to take its config and again to show it
                // with that config.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    UiConfig helpCenterConfig = HelpCenterActivity.builder().config();
                    HelpCenterActivity.builder().show(getContext(), helpCenterConfig);
                }
            });
            /**
             * 帮助与支持
             */
            registerHandler("help", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    IntentUtils.goZendeskChat(getActivity());
                }
            });


        }

        /**
         * An empty URL is swallowed; returning true stops the WebView from loading it. http, https
         * and wvjbscheme go to the bridge's own handling. Any other scheme, for example tel:, is
         * opened with ACTION_VIEW; when no app can take it the exception is ignored and the
         * WebView stays on its page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }

            for (String scheme : INCLUDE_SCHEME_ARRAY) {
                if (url.startsWith(scheme)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        }

        /**
         * Each new load clears the error flag and shows the progress bar, so onPageFinished judges
         * only this load's errors.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mBnetworkError = false;
            pb.setVisibility(View.VISIBLE);
        }

        /**
         * A history index above 0 means an earlier page exists. A main tab then enters second-page
         * mode with its tabs kept shown; this method never switches back. A standalone page shows
         * or hides its close text. With an error recorded, the error view is applied again 500 ms
         * later, after this method's own visibility changes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            final int historyIndex = webView.copyBackForwardList().getCurrentIndex();

            if (bMainFragment) {
                if (historyIndex > 0) {
                    showSecondPage(false);
                }
            } else {
                if (historyIndex > 0) {
                    topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.VISIBLE);
                } else {
                    topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.GONE);
                }
            }
            pb.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            if (!isSettedTitle) {
                topBar.setTitle(view.getTitle());
            }
            if (!mBnetworkError) {
                ll_network_error.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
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
         * Marks the error and swaps the page for the error view at once; the flag lasts until the
         * next onPageStarted.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mBnetworkError = true;
            ll_network_error.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // 处理证书错误
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The dialog needs a live UI. Both buttons cancel the load, and the close button also
            // finishes the activity.
            if (handler != null && getUI() != null && getUI().isAlive()) {
                DialogUtils.showDialog(getActivity(), getString(R.string.string_reminder), getString(R.string.string_access_webpage_risk_tips),
                        getString(R.string.string_continue_open),
                        getString(R.string.string_close_page), false,
                        new DialogUtils.OnButtonEventListener() {
                            @Override
                            public void onConfirm() {
                                // A page whose certificate is not valid is never opened.
                                handler.cancel();
                            }

                            @Override
                            public void onCancel() {
                                handler.cancel();
                                getActivity().finish();
                            }
                        });
            }
        }

        /**
         * The HTTP error, client certificate and HTTP auth overrides pass straight to
         * WVJBWebViewClient with no added behavior.
         */
        @Override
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
     * Returns early when the list is null or the index is at or past its size, for example index 3
     * with 3 URLs. Each URL serves as both the original and the thumbnail. The viewer gets scale
     * levels 1, 3 and 5, a 300 ms zoom transition, close by tap, drag or button, and downloads
     * into the BhexImage folder.
     */
    private void showPicBrowser(int index, List<String> imgUrls) {
        if (imgUrls == null || index >= imgUrls.size()) {
            return;
        }

        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        for (String imgUrl : imgUrls) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(imgUrl);
            imageInfo.setThumbnailUrl(imgUrl);
            imageInfoList.add(imageInfo);
        }

        ImagePreview
                .getInstance()
                // 上下文
                .setContext(getActivity())
                // 设置从第几张开始看（索引从0开始）
                .setIndex(index)
                .setImageInfoList(imageInfoList)
                // 显示下载按钮
                .setShowDownButton(true)
                // 下载的文件夹
                .setFolderName("BhexImage")
                // 缩放倍率
                .setScaleLevel(1, 3, 5)
                //缩放动画时长，单位ms
                .setZoomTransitionDuration(300)
                //支持点击退出
                .setEnableClickClose(true)
                //支持滑动退出
                .setEnableDragClose(true)
                //显示关闭按钮
                .setShowCloseButton(true)
                //设置关闭按钮图片资源
                .setCloseIconResId(R.drawable.ic_action_close)
                //显示下载按钮
                .setShowDownButton(true)
                //设置下载按钮图片资源
                .setDownIconResId(R.drawable.icon_download_new)
                //显示指示器
                .setShowIndicator(true)
                //开启预览
                .start();
    }
}
