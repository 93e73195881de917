package io.bhex.baselib.observer;

import android.text.TextUtils;

import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Rx observer base. An error is logged, toasted when showErrorToast is set, and then ends the
 * stream through onComplete, so subclasses clean up in one place.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final boolean showErrorToast;

    public BaseObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.e(e);
        if (showErrorToast && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        }
        onComplete();
    }

    @Override
    public void onComplete() {
    }
}
