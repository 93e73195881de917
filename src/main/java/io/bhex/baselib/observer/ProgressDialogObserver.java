/*
 * Observer that shows a progress dialog with the given message when subscribed and dismisses it on
 * completion. The dialog is created on the first subscribe and reused on later ones, with its
 * message reset each time. onError only delegates to the base observer and does not close the
 * dialog.
 */
package io.bhex.baselib.observer;

import android.app.ProgressDialog;
import android.content.Context;

import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogObserver<T> extends BaseObserver<T> {

    private ProgressDialog loadingDialog = null;
    private String LoadingText;

    public Context context;

    public ProgressDialogObserver(Context context, String LoadingText) {
        super(true);
        this.context = context;
        this.LoadingText = LoadingText;
    }

    public ProgressDialogObserver(Context context) {
        this(context, "");
    }

    @Override
    public void onComplete() {
        super.onComplete();
        closeLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
        }
        loadingDialog.setMessage(LoadingText);
        loadingDialog.show();
    }

    /**
     * Dismisses only when the context is set and the dialog is showing, so calling it twice or
     * before any subscribe does nothing.
     */
    public void closeLoading() {
        if (context != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


}
