package io.bhex.sdk.socket;

/**
 * A subscriber of BHNetWorkController: gets every update of its key, from the socket or from HTTP polling.
 */
public interface NetWorkObserver<T> {
    void onShowUI(T response);

    void onError(String error);
}
