/*
 * Entry activity for push notifications and deep links that sends the user to a native page or a
 * web page and then closes. onCreate takes url, page, type, param and reqOrderId from the intent
 * extras, or from the intent's data URI query string when no type extra is given. It then filters
 * the URL to the app's domains, parses the params and reports the click. onResume chooses between
 * ShortcutEntry and WebActivity, first starting the main screen and waiting when no activity is
 * cached.
 */
package io.bhex.app.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import io.bhex.app.R;
import io.bhex.app.app.BHexApplication;
import io.bhex.app.main.bean.ShortcutEntry;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.JsonConvertor;
import io.bhex.baselib.utils.SP;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.utils.UtilsApi;

import java.util.HashMap;

public class PushTranslateActivity extends BaseCoreActivity {
    /**
     * After onCreate this holds either a network URL whose host is in BackupDomainManager's domain
     * list or an empty string; URLUtil.isNetworkUrl returns false for null, so a missing URL also
     * becomes empty.
     */
    private String mUrl = "";
    private String mType = "";
    /**
     * Keys and values in this map are upper-case, because the JSON text is upper-cased before
     * parsing.
     */
    private HashMap<String, String> mParamMap = new HashMap<>();
    private String mPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_translate);
        DebugLog.e("PushTranslateActivity", "onCreate begin init param");

        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mPage = intent.getStringExtra("page");
        mType = intent.getStringExtra("type");
        String params = intent.getStringExtra("param");

        String pushOrderId = intent.getStringExtra("reqOrderId");

        DebugLog.e("PushTranslateActivity", "mUrl：" + mUrl + "，mPage" + mPage + "，mType：" + mType);

        //从schema里获取
        if (TextUtils.isEmpty(mType)){
            // When the type extra is absent and a data URI exists, its query parameters overwrite
            // all five values, so any url, page, param or order id sent as extras is dropped;
            // without a data URI the extras stay as they are.
            Uri uri = intent.getData();
            if (uri != null){
                mUrl = uri.getQueryParameter("url");
                mPage = uri.getQueryParameter("page");
                mType = uri.getQueryParameter("type");
                params = uri.getQueryParameter("param");
                pushOrderId = uri.getQueryParameter("reqOrderId");
            }
        }
        // Only pages of the app's own server and backup domains are opened in the web view.
        if (!URLUtil.isNetworkUrl(mUrl) || !BackupDomainManager.getInstance().isInOurDomains(Uri.parse(mUrl).getHost())) {
            mUrl = "";
        }

        // Parsing happens after the URI fallback, so deep-link params are handled the same way as
        // extras; malformed JSON leaves an empty map.
        if (!TextUtils.isEmpty(params)) {
            try {
                params = params.toUpperCase();
                mParamMap = JsonConvertor.getInstance().fromJson(params, HashMap.class);
            } catch (Exception e) {
                mParamMap = new HashMap<>();
            }
        }
        // On the deep-link route the order id comes from the URI, so the click report is sent for
        // both entry routes.
        if (!TextUtils.isEmpty(pushOrderId)) {
            UtilsApi.RequestSendPushClickReport(this, SP.get("PUSH_TOKEN", ""), pushOrderId);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("PushTranslateActivity", "mUrl：" + mUrl + "，mPage" + mPage + "，mType：" + mType);
        // No cached activity means the app has no screen open; the main screen is launched and
        // routing is delayed 500 ms so the target opens on top of it.
        if ( ActivityCache.getInstance().getActivityMap().size() == 0){
            IntentUtils.goMain(this);
            BHexApplication.getMainHandler().postDelayed(() -> {
                // MainActivity's instance serves as the context when it exists, otherwise this
                // activity does; mPage is not checked for emptiness on this route.
                if (!TextUtils.isEmpty(mType) && !mType.equalsIgnoreCase("1")) {
                    ShortcutEntry.handleNavigatePage(MainActivity.getInstance() != null ? MainActivity.getInstance() : this, mParamMap, mPage);
                } else {
                    if (!TextUtils.isEmpty(mUrl)) {
                        WebActivity.runActivity(MainActivity.getInstance() != null ? MainActivity.getInstance() : this, "", mUrl);
                    }
                }
            }, 500);
        }else {
            // A type of "1" or an empty type (case-insensitive) opens the filtered URL; any other
            // type needs a non-empty page, so for example type "2" with no page opens nothing.
            if (!TextUtils.isEmpty(mType) && !mType.equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(mPage)){
                    ShortcutEntry.handleNavigatePage(this, mParamMap, mPage);
                }
            } else {
                if (!TextUtils.isEmpty(mUrl)) {
                    WebActivity.runActivity(this, "", mUrl);
                }
            }
        }
        // Called on both routes, so this activity never stays on screen; the delayed task posted
        // above still runs after it.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.e("PushTranslateActivity","onNewIntent");
    }


}
