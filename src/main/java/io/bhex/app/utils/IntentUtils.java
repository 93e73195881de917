package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.app.account.ui.ApiKeyCreateActivity;
import io.bhex.app.account.ui.TwoVerifyActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.account.bean.ApiKeyListResponse;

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
     * The second-step check for the action of verifyType (the server's code purpose); it answers
     * requestCode with the "twoVerify" TwoVerifyBean. The ways offered are the authenticator, the
     * bound mobile and email, and the account's email when verifyEmail.
     */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String token, String verifyType,
                                   boolean bindGA, boolean bindMobile, boolean bindEmail, boolean verifyEmail) {
        Intent intent = new Intent(activity, TwoVerifyActivity.class);
        intent.putExtra("type", verifyType);
        intent.putExtra("bindGA", bindGA);
        intent.putExtra("bindMobile", bindMobile);
        intent.putExtra("bindEmail", bindEmail);
        intent.putExtra("verifyEmail", verifyEmail);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goCreateApiKey(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ApiKeyCreateActivity.class), requestCode);
    }

    /** The API key IP white list has no screen in this app. */
    public static void goApiWhiteList(Activity activity, ApiKeyListResponse.ArrayBean apiKey) {
        goMain(activity);
    }
}
