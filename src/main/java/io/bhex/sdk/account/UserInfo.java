package io.bhex.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.sdk.account.ui.LoginActivity;

/**
 * The signed-in state of the app's user.
 */
public class UserInfo {
    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * Runs the callback at once when signed in; otherwise opens the sign-in screen, which runs it
     * after a successful sign-in.
     */
    public static void LoginAndGoin(Context context, LoginResultCallback callback) {
        if (isLogin()) {
            callback.onLoginSucceed();
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("carrier", new LoginResultCarrier(callback));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
