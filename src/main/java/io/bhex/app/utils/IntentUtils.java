package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.app.account.ui.AuthenticateSubmitActivity;
import io.bhex.app.main.ui.MainActivity;

/**
 * Opens the app's screens. A screen that is not in this app opens the main screen on the tab it
 * belongs to.
 */
public class IntentUtils {
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The level-2 identity check.
     */
    public static void goIdentityAuth(Activity activity) {
        activity.startActivity(new Intent(activity, AuthenticateSubmitActivity.class));
    }

    /**
     * Two-step verification before a protected action. Its screen is not in this app, so the main
     * screen stands in for it: the caller's onActivityResult gets requestCode without a
     * "twoVerify" extra.
     */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String orderId, String type,
                                   boolean bindGA, boolean bindMobile, boolean bindEmail, boolean verifyEmail) {
        activity.startActivityForResult(new Intent(activity, MainActivity.class), requestCode);
    }
}
