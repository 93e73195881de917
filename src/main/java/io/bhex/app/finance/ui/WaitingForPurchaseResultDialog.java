/*
 * Shows a non-cancelable dialog and polls FinanceApi.getSubscribeResult for the given product and
 * transfer, starting one interval after ShowDialog. A reply whose code is not CODE_IN_PROGRESS
 * closes the dialog and goes to onReceiveResult. An in-progress reply or an error schedules
 * another try on the main-looper handler, until MAX_TRIES asks have been made; then the dialog
 * closes and onWaitingFinished is called.
 */
package io.bhex.app.finance.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bhex.app.R;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.StakingPurchaseResultResponse;

/**
 * Waits for a staking purchase to settle: asks for its result once a second while the server
 * answers "in progress", then hands over the result, or reports that the wait ended without one.
 */
public class WaitingForPurchaseResultDialog {
    /** The server's answer while the purchase is still being settled. */
    public static final String CODE_IN_PROGRESS = "53801";
    static final long INTERVAL_MS = 1000;
    /**
     * With a 1000 ms interval and 10 tries, the wait gives up after about ten seconds plus the
     * time the requests take.
     */
    static final int MAX_TRIES = 10;

    private final Dialog dialog;
    private final String productId;
    private final String transferId;
    private final OnDialogObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tries;

    public WaitingForPurchaseResultDialog(Context context, String productId, String transferId, OnDialogObserver observer) {
        this.productId = productId;
        this.transferId = transferId;
        this.observer = observer;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_waiting_purchase_result_layout);
        // Not cancelable, so it closes only when a result arrives or the wait ends.
        dialog.setCancelable(false);
    }

    public void ShowDialog() {
        dialog.show();
        handler.postDelayed(this::ask, INTERVAL_MS);
    }

    private void ask() {
        // Counted before the request, so the tenth ask is the last: after its in-progress reply,
        // tries equals MAX_TRIES and askAgainOrEnd ends the wait.
        tries++;
        FinanceApi.getSubscribeResult(productId, transferId, new SimpleResponseListener<StakingPurchaseResultResponse>() {
            @Override
            public void onSuccess(StakingPurchaseResultResponse response) {
                // Any code other than in-progress counts as the final result and is passed to the
                // observer as it is.
                if (!CODE_IN_PROGRESS.equals(response.getCode())) {
                    dialog.dismiss();
                    observer.onReceiveResult(response);
                } else {
                    askAgainOrEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                askAgainOrEnd();
            }
        });
    }

    private void askAgainOrEnd() {
        if (tries < MAX_TRIES) {
            handler.postDelayed(this::ask, INTERVAL_MS);
        } else {
            dialog.dismiss();
            observer.onWaitingFinished();
        }
    }

    public interface OnDialogObserver {
        void onWaitingFinished();

        void onReceiveResult(StakingPurchaseResultResponse response);
    }
}
