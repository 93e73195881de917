/*
 * When the screen is ready, reads the user's verify info for display. Submitting a video takes two
 * chained requests: the local file is uploaded first, and the URL from that reply is then sent as
 * the level-3 request. One waiting dialog spans both steps. It opens before the upload and is
 * closed either by the upload's failure paths or at the end of the submit request.
 */
package io.bhex.app.account.presenter;

import android.app.Activity;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.FileTools;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.KycApi;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;

/**
 * Presenter of the level-3 video screen: reads the user's verify info and submits the recorded
 * video (upload, then the level-3 request); success closes the screen with RESULT_OK.
 */
public class KycLevelVideoPresenter extends BasePresenter<KycLevelVideoPresenter.KycLevelVideoUI> {

    public interface KycLevelVideoUI extends AppUI {
        void showVerifyInfo(UserVerifyInfo response);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, KycLevelVideoUI ui) {
        super.onUIReady(activity, ui);
        KycApi.RequestUserVerifyInfo(new SimpleResponseListener<UserVerifyInfo>() {
            @Override
            public void onSuccess(UserVerifyInfo response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, false) && getUI() != null) {
                    getUI().showVerifyInfo(response);
                }
            }
        });
    }

    public void uploadFile(String path) {
        // A missing file is rejected locally with the upload-failed toast, before any dialog or
        // request.
        if (!FileTools.fileIsExists(path)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_upload_failed));
            return;
        }
        // This listener has no onFinish, so a successful upload leaves the dialog open for
        // submitVideo to close.
        UtilsApi.UploadVerifyVideo(path, new SimpleResponseListener<UploadImgResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_uploading));
            }

            @Override
            public void onSuccess(UploadImgResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    submitVideo(response.getUrl());
                } else {
                    // On a failure code the dialog is closed here, since submitVideo will not run.
                    getUI().dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable error) {
                // On a network error the dialog is closed and a toast is shown, as nothing further
                // runs.
                super.onError(error);
                getUI().dismissProgressDialog();
                ToastUtils.showShort(getActivity(), getString(R.string.string_upload_failed));
            }
        });
    }

    /**
     * Sends the uploaded video's URL. It is reached only from a successful upload, with the dialog
     * still showing.
     */
    private void submitVideo(String url) {
        KycApi.RequestKycVideoVerify(url, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_success));
                    // RESULT_OK is delivered to the screen that opened this one, and the screen
                    // then closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
    }
}
