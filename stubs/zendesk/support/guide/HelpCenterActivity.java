/*
 * Stand-in for the Zendesk support SDK's help-centre screen (the SDK and its service are not served
 * here): builder().show(context, config) opens a screen showing the help centre of the app's
 * server, the page /hc of UrlsConfig.API_SERVER_URL.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.bhex.sdk.UrlsConfig;
import zendesk.commonui.UiConfig;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_CONFIG = "zendesk.config";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public UiConfig config() {
            return new HelpCenterConfig();
        }

        public void show(Context context, UiConfig... configs) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            if (configs.length > 0) {
                intent.putExtra(EXTRA_CONFIG, configs[0]);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    static class HelpCenterConfig implements UiConfig {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(UrlsConfig.API_SERVER_URL + "/hc");
    }
}
