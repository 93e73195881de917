package io.bhex.sdk.socket;

/**
 * Receives the pushes of one socket subscription on the main thread.
 */
public abstract class SocketResponseHandler<T> {
    public abstract void onSuccess(T response);

    public abstract void onFailed(String msg);
}
