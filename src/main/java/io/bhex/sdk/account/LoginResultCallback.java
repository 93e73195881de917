package io.bhex.sdk.account;

/**
 * Told when the user has signed in; subclasses override onLoginSucceed and call super.
 */
public class LoginResultCallback {
    public void onLoginSucceed() {
    }
}
