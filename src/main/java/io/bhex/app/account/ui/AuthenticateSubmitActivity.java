/*
 * Runs a two-photo identity check. Each photo is picked from the camera or gallery and uploaded,
 * and the two returned server URLs are then submitted together. initView reads a KycLevelBean from
 * the intent, and its faceCompare flag decides which example images and texts are shown and how
 * the second photo is sent. Tapping an image opens an action sheet, which registers a pick
 * handler, checks permission and starts the picker. onActivityResult then passes the result to
 * ImgPickHelper, whose handler calls uploadImage; uploadImage fills photoUrl or photoUrl2. In face
 * mode, the submit response drives the cloud face SDK, whose order number is posted back before
 * the activity finishes with RESULT_OK.
 */
package io.bhex.app.account.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AuthenticateSubmitPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.FileTools;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.app.view.alertview.AlertView;
import io.bhex.app.view.alertview.OnDismissListener;
import io.bhex.app.view.alertview.OnItemClickListener;
import io.bhex.baselib.images.CImageLoader;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.sdk.account.KycApi;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;
import io.bhex.sdk.account.bean.kyc.LvTwoSubmitResponse;
import io.bhex.sdk.account.bean.kyc.SdkPrepareInfoBean;
import io.bhex.sdk.config.bean.KycInfoConfigResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 申请lv2 kyc
 */

public class AuthenticateSubmitActivity extends BaseActivity<AuthenticateSubmitPresenter, AuthenticateSubmitPresenter.AuthenticateSubmitUI> implements AuthenticateSubmitPresenter.AuthenticateSubmitUI, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Log tag for the face SDK callbacks below.
     */
    private final static String TAG = "KYC-Lv2";
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code for the two-step verification screen, passed to goTwoVerify and matched again
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_TWO_VERIFY = 9;
    /**
     * onPermissionsGranted uses these two codes to decide whether to open the camera or the
     * gallery after a grant, so they must stay different.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0; // 相机权限请求码
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2; // 存储权限请求码
    /**
     * Action sheet labels, built in initView; index 0 must be the camera entry because onItemClick
     * treats position 0 as camera and any other position as gallery.
     */
    private String[] selectPhotoWayArray;
    /**
     * Kept so showSelectPhoto can refuse to open a second sheet while this one is still showing.
     */
    private AlertView selectPhotoAlert;
    /**
     * Server URL of the first uploaded photo; an empty value means no successful upload yet, and
     * submit refuses to proceed.
     */
    private String photoUrl = "";
    /**
     * Server URL of the second photo; it goes into the second request slot in face mode and into
     * the third (hand-held) slot otherwise.
     */
    private String photoUrl2 = "";
    /**
     * Copied from kycLevelBean in initView; it stays false when the intent carries no bean, which
     * selects the front plus hand-held layout.
     */
    private boolean faceCompare;// 是否人脸对比
    private KycLevelBean kycLevelBean;
    private ImageView photoImg1;
    private ImageView photoImg2;
    /**
     * Filled by requestUserInfoSuccess and forwarded to the two-step verification screen.
     */
    private boolean bindGA;
    private String mobile;
    private String email;
    private boolean isVerifyEmail;

    /**
     * Example images and their texts; switchViewKYCStatus and updateKycConfig overwrite them
     * depending on the mode.
     */
    private ImageView authImg1Example;
    private TextView authImg1Title;
    private ImageView authImg2Example;
    private TextView authImg2Title;
    private TextView authImg1Tips;
    private TextView authImg2Tips;
    private TextView totalTips;

    @Override
    protected int getContentView() {
        return R.layout.activity_authenticate_submit_layout;
    }

    @Override
    protected AuthenticateSubmitPresenter createPresenter() {
        return new AuthenticateSubmitPresenter();
    }

    /**
     * The activity itself is the UI interface, so presenter results arrive in
     * requestUserInfoSuccess and updateKycConfig.
     */
    @Override
    protected AuthenticateSubmitPresenter.AuthenticateSubmitUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // The same skin color is used for both the collapsed and expanded title, so the title
        // color does not change while scrolling.
        collapsingToolbarLayout.setCollapsedTitleTextColor(SkinColorUtil.getDark(this));
        collapsingToolbarLayout.setExpandedTitleColor(SkinColorUtil.getDark(this));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, kycLevelBean stays null: the submit label keeps its layout
            // text and switchViewKYCStatus is never called.
            kycLevelBean = (KycLevelBean) intent.getSerializableExtra("kycLevelBean");
            // For country code CN only, the submit button text is replaced with the plain submit
            // string.
            if (kycLevelBean != null && kycLevelBean.getCountryCode().equalsIgnoreCase("CN")) {
                viewFinder.textView(R.id.btn_submit).setText(getString(R.string.string_submit));
            }
        }

        photoImg1 = viewFinder.imageView(R.id.auth_img1);

        authImg1Example = viewFinder.imageView(R.id.auth_img1_example_img);
        authImg1Title = viewFinder.textView(R.id.title1);
        authImg2Title = viewFinder.textView(R.id.title2);
        authImg2Example = viewFinder.imageView(R.id.auth_img2_example_img);
        authImg1Tips = viewFinder.textView(R.id.descripe1);
        authImg2Tips = viewFinder.textView(R.id.descripe2);
        totalTips = viewFinder.textView(R.id.auth_img_require_tips);

        photoImg2 = viewFinder.imageView(R.id.auth_img2);

        // All four images get the same square size, so each example sits beside its upload slot at
        // equal size.
        setImgSize(photoImg1);
        setImgSize(authImg1Example);
        setImgSize(photoImg2);
        setImgSize(authImg2Example);

        if (kycLevelBean != null) {
            faceCompare = kycLevelBean.isFaceCompare();
            // Must run after the views above are looked up, because it writes into the example and
            // title views.
            switchViewKYCStatus(faceCompare);
        }

        selectPhotoWayArray = new String[]{getString(R.string.string_take_photo), getString(R.string.string_gallery)};
    }

    /**
     * In face mode the second slot shows the back-of-ID example; otherwise it shows a hand-held
     * photo with signature. The first slot's title and tips keep their layout text.
     */
    private void switchViewKYCStatus(boolean faceCompare) {
        if (faceCompare) {
            authImg1Example.setImageResource(R.mipmap.icon_kyc_position_new);
            authImg2Example.setImageResource(R.mipmap.icon_kyc_negative);
            authImg2Title.setText(getString(R.string.string_negative_photo_tips));
            authImg2Tips.setText(getString(R.string.string_negative_photo_tips2));
        } else {
            authImg1Example.setImageResource(R.mipmap.icon_kyc_positive);
            authImg2Example.setImageResource(R.mipmap.icon_kyc_positive_signature);
            authImg2Title.setText(getString(R.string.string_positive_signature_photo_tips2));
            authImg2Tips.setText(getString(R.string.string_positive_signature_photo_tips3));
        }
    }

    private synchronized void setImgSize(ImageView imageView) {
        //生成等宽等高的正方形
        int screenWidth = PixelUtils.getScreenWidth();
        // Two columns after 30dp of margin on each side. Example: a 1080px screen at density 3
        // gives dp2px(30)=90, so (1080 - 180) / 2 = 450px per side.
        int imgWidth = (screenWidth - PixelUtils.dp2px(30) * 2) / 2;
        // The cast assumes each image's parent is a ConstraintLayout; with any other parent, the
        // cast throws.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity, but the call still falls through to the super
            // implementation, whose value is returned.
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // The two image slots and the submit button all route to onClick below.
        viewFinder.find(R.id.auth_img1).setOnClickListener(this);
        viewFinder.find(R.id.auth_img2).setOnClickListener(this);
        viewFinder.find(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_img1: {
                showSelectPhoto(true);
                break;
            }
            case R.id.auth_img2: {
                showSelectPhoto(false);
                break;
            }
            case R.id.btn_submit: {

                // The first photo is checked before the second, so a user missing both sees only
                // the first photo's message.
                if (TextUtils.isEmpty(photoUrl)) {
                    ToastUtils.showLong(this, getString(R.string.string_positive_photo_tips2));
                    return;
                }

                if (TextUtils.isEmpty(photoUrl2)) {
                    // The message for the missing second photo follows the mode: back of ID in
                    // face mode, hand-held with signature otherwise.
                    ToastUtils.showLong(this, faceCompare ? getString(R.string.string_negative_photo_tips2) : getString(R.string.string_positive_signature_photo_tips3));
                    return;
                }

                // 提交kyc
                KycApi.RequestKycPhotoVerify(
                        photoUrl,
                        faceCompare ? photoUrl2 : "",
                        faceCompare ? "" : photoUrl2,    //手持
                        new SimpleResponseListener<LvTwoSubmitResponse>() {
                            // The submit request sends photoUrl first, then photoUrl2 either in
                            // the second slot (face mode) or in the third hand-held slot, with an
                            // empty string in the unused slot. onBefore and onFinish bracket the
                            // request with the progress dialog.
                            @Override
                            public void onBefore() {
                                super.onBefore();
                                getUI().showProgressDialog("", "");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                getUI().dismissProgressDialog();
                            }

                            @Override
                            public void onSuccess(LvTwoSubmitResponse response) {
                                super.onSuccess(response);
                                // Only a response accepted by CodeUtils continues; otherwise this
                                // callback does nothing more and the activity stays open.
                                if (CodeUtils.isSuccess(response, true)) {
                                    if (faceCompare) { // 人脸检测
                                        // Face mode needs the SDK preparation data from the
                                        // server; without it a toast is shown, and the photos stay
                                        // uploaded so the user can submit again.
                                        SdkPrepareInfoBean sdkPrepareInfoBean = response.getSdkPrepareInfo();
                                        if (sdkPrepareInfoBean != null) {
                                            goDetectFace(sdkPrepareInfoBean);
                                        } else {
                                            ToastUtils.showLong(AuthenticateSubmitActivity.this, getString(R.string.string_no_face_info));
                                        }
                                    } else {
                                        ToastUtils.showLong(AuthenticateSubmitActivity.this, getString(R.string.string_submit_success));
                                        // Without face comparison, a successful submit ends the
                                        // flow here and reports RESULT_OK to the caller.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                            }
                        });
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检测人脸
     *
     * @param sdkPrepareInfoBean
     */
    private void goDetectFace(SdkPrepareInfoBean sdkPrepareInfoBean) {
        openCloudFaceService(sdkPrepareInfoBean);
    }


    /**
     * 用户信息返回
     *
     * @param bean
     */
    @Override
    public void requestUserInfoSuccess(UserInfoBean bean) {
        // Presenter callback; a null bean is ignored, leaving bindGA, mobile and email as they
        // were.
        if (bean == null) {
            return;
        }

        bindGA = bean.isBindGA();
        mobile = bean.getMobile();
        email = bean.getEmail();
        // A mobile number counts as bound only if it is non-empty and the register type is not 1;
        // an email counts only if it is non-empty and the register type is not 2.
        boolean isBindMobile = !TextUtils.isEmpty(mobile) && bean.getRegisterType() != 1;
        boolean isBindEmail = !TextUtils.isEmpty(email) && bean.getRegisterType() != 2;
        VerifyUtil.is2FA(AuthenticateSubmitActivity.this, bean, new VerifyUtil.VerifyListener() {
            @Override
            public void on2FAVerify(boolean isVerifyTwo) {
                // VerifyUtil.is2FA decides whether a second factor is needed; only when it reports
                // true is the verification screen opened, and its result comes back through
                // onActivityResult with REQUEST_CODE_TWO_VERIFY.
                if (!isVerifyTwo) {
                    return;
                }

                // 是否有GA、邮箱、手机验证
                IntentUtils.goTwoVerify(AuthenticateSubmitActivity.this, REQUEST_CODE_TWO_VERIFY, "from_kyc", "", "10", bindGA, isBindMobile, isBindEmail, isVerifyEmail);

            }
        });
    }

    /**
     * 更新KYC配置
     *
     * @param response
     */
    @Override
    public void updateKycConfig(KycInfoConfigResponse response) {
        if (response == null) {
            return;
        }

        // In face mode the server texts and images are ignored, so the examples chosen by
        // switchViewKYCStatus stay in place.
        if (faceCompare) {
            return;
        }

        // Each level is null-checked. The server's level-two titles, descriptions and overall tips
        // replace the layout text; the example images change only when a URL is given.
        KycInfoConfigResponse.KycSettingsBean bean = response.getKycSettings();
        if (bean != null) {
            KycInfoConfigResponse.KycSettingsBean.Level2Bean kycConfigInfo = bean.getLevel2();
            if (kycConfigInfo != null) {
                authImg1Title.setText(kycConfigInfo.getFrontTitle());
                authImg2Title.setText(kycConfigInfo.getHoldTitle());

                authImg1Tips.setText(kycConfigInfo.getFrontDescription());
                authImg2Tips.setText(kycConfigInfo.getHoldDescription());

                totalTips.setText(kycConfigInfo.getExtDescription());

                loadImg(authImg1Example, kycConfigInfo.getFrontBackground());
                loadImg(authImg2Example, kycConfigInfo.getHoldBackground());
            }
        }
    }

    private void loadImg(ImageView img, String url) {
        // An empty URL leaves the current example image unchanged instead of clearing it.
        if (!TextUtils.isEmpty(url)) {
            CImageLoader.getInstance().load(img, url);
        }
    }

    /**
     * 上传身份证图片
     */
    private void showSelectPhoto(final boolean firstPhoto) {

        // Prevents a second action sheet stacking on top when a slot is tapped again while one is
        // open.
        if (selectPhotoAlert != null && selectPhotoAlert.isShowing()) {
            return;
        }

        selectPhotoAlert = new AlertView(null, null,
                getString(R.string.string_cancel), null, selectPhotoWayArray, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 returns without picking anything; 0 opens the camera and any other
                // position opens the gallery, both carrying which slot was tapped.
                if (position == -1) {
                    return;
                }
                if (position == 0) {
                    startSelectImage(true, firstPhoto);
                } else {
                    startSelectImage(false, firstPhoto);
                }
            }
        });
        selectPhotoAlert.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        selectPhotoAlert.show();

    }

    /**
     * 开启拍照和打开相册
     *
     * @param bCamera true 拍照，false 打开相册
     */
    private void startSelectImage(boolean bCamera, final boolean bFirstPhoto) {
        // The handler is registered on the shared helper before each pick, so the next result is
        // uploaded into the slot captured in bFirstPhoto. Each new pick replaces the previous
        // handler, and onDestroy removes it.
        ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {

            @Override
            public void onSuccess(Uri url) {
                uploadImage(url, bFirstPhoto);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String info) {
            }
        });
        // Cropping is turned off, so the picked picture is uploaded as it is.
        ImgPickHelper.getInstance().needCrop(false);

        // The camera needs CAMERA and the gallery needs WRITE_EXTERNAL_STORAGE. If the permission
        // is missing, only the request is made here, and onPermissionsGranted starts the picker
        // once it is granted.
        if (bCamera) {
            String[] perms = {Manifest.permission.CAMERA};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // 调用静态方法直接申请权限, 参数含义分别是: 上下文环境, 提示词句, 请求码, 权限数组
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint), CAMERA_PERMISSION_REQUEST_CODE, perms);
            } else {
                ImgPickHelper.getInstance().goCamera(AuthenticateSubmitActivity.this);
            }
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // 调用静态方法直接申请权限, 参数含义分别是: 上下文环境, 提示词句, 请求码, 权限数组
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint), WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perms);
            } else {
                ImgPickHelper.getInstance().goGallery(AuthenticateSubmitActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to ImgPickHelper first, so a camera or gallery result reaches the
        // handler registered in startSelectImage and then uploadImage.
        ImgPickHelper.getInstance().handleResult(this, requestCode, resultCode, data);

        // After a successful two-step verification, both photos are checked again; the message for
        // the second photo is always the hand-held one here, whatever the mode.
        if (requestCode == REQUEST_CODE_TWO_VERIFY) {
            if (requestCode == REQUEST_CODE_TWO_VERIFY && resultCode == RESULT_OK && data != null) {
                if (TextUtils.isEmpty(photoUrl)) {
                    ToastUtils.showLong(this, getString(R.string.string_positive_photo_tips2));
                    return;
                }

                if (TextUtils.isEmpty(photoUrl2)) {
                    ToastUtils.showLong(this, getString(R.string.string_positive_signature_photo_tips3));
                    return;
                }

                TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            }
        }


    }

    /**
     * 上传图片
     *
     * @param fromUri
     */
    private void uploadImage(final Uri fromUri, final boolean bFirstPhoto) {
        // A null Uri, or a path with no file behind it, is dropped without upload or message.
        if (fromUri == null) {
            return;
        }

        if (FileTools.fileIsExists(fromUri.getPath())) {
            // Uploads the local file by path; the server URL in the response, not the local path,
            // is what submit later sends.
            UtilsApi.UploadVerifyImg(
                    fromUri.getPath(),
                    new SimpleResponseListener<UploadImgResponse>() {
                        @Override
                        public void onBefore() {
                            super.onBefore();
                            getUI().showProgressDialog("", getString(R.string.string_uploading));
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            getUI().dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(UploadImgResponse response) {
                            super.onSuccess(response);
                            // On an accepted response, bFirstPhoto decides which URL field is set
                            // and which slot previews the local file. Glide's disk and memory
                            // caches are skipped so a new picture at the same path is not shown
                            // from cache.
                            if (CodeUtils.isSuccess(response, true)) {
                                if (bFirstPhoto) {
                                    photoUrl = response.getUrl();


                                    Glide.with(AuthenticateSubmitActivity.this)
                                            .load(fromUri.getPath())
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(photoImg1);

                                } else {
                                    Glide.with(AuthenticateSubmitActivity.this)
                                            .load(fromUri.getPath())
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .into(photoImg2);

                                    photoUrl2 = response.getUrl();
                                }

                                ToastUtils.showLong(AuthenticateSubmitActivity.this, getString(R.string.string_upload_success));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Failure only shows a toast; any URL stored by an earlier successful
                            // upload for that slot is kept and still counts at submit.
                            ToastUtils.showLong(AuthenticateSubmitActivity.this, getString(R.string.string_upload_failed));
                        }
                    }
            );
        }
    }

    /**
     * Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions回调方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A denial does nothing, so the user has to tap the slot again to be asked once more.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues the pick that was waiting for permission, matching on the request code used in
        // startSelectImage.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goCamera(AuthenticateSubmitActivity.this);
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goGallery(AuthenticateSubmitActivity.this);
        } else {
            // Any request code other than the two pick codes only shows a toast.
            Toast.makeText(this, "request permission fail!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handler from the singleton so it no longer holds this destroyed activity.
        ImgPickHelper.getInstance().unregistHandler();
    }

    /**
     * 开启刷脸sdk
     */
    public void openCloudFaceService(SdkPrepareInfoBean sdkPrepareInfoBean) {
        // This dialog is dismissed in both the login success and login failure callbacks below.
        getUI().showProgressDialog("", "");
        Bundle bundle = new Bundle();
        // The SDK input is built field by field from the server preparation data, using reflection
        // mode for the liveness check.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                sdkPrepareInfoBean.getFaceId(),
                sdkPrepareInfoBean.getOrderNo(),
                sdkPrepareInfoBean.getAppId(),
                sdkPrepareInfoBean.getVersion(),
                sdkPrepareInfoBean.getNonce(),
                sdkPrepareInfoBean.getUserId(),
                sdkPrepareInfoBean.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                sdkPrepareInfoBean.getLicense());
        // The flags below use the key names the face SDK reads from the bundle: success and
        // failure pages shown, no video upload or video check, eye-closing check on, source-image
        // comparison.
        bundle.putSerializable("inputData", inputData);
        // 是否显示成功界面
        bundle.putBoolean("showSuccessPage", true);

        // 是否显示失败界面
        bundle.putBoolean("showFailPage", true);

        // 水印的颜色
        bundle.putString("colorMode", "black");

        // 是否需要上传视频
        bundle.putBoolean("videoUpload", false);

        // 是否频检测
        bundle.putBoolean("videoCheck", false);

        // 是否开启活体检测过程中的闭眼检测
        bundle.putBoolean("enableCloseEyes", true);

        // 用户截图的压缩的质量选择
        bundle.putString("compareType", "sourceImage");

        // initSdk logs in first; only after onLoginSuccess is the verification screen started,
        // with its result arriving in onFinish.
        WbCloudFaceVerifySdk.getInstance().initSdk(AuthenticateSubmitActivity.this, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                DebugLog.i(TAG, "onLoginSuccess");
                getUI().dismissProgressDialog();

                //登录成功
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(AuthenticateSubmitActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // Only a successful result posts its order number to the server. Failures
                        // are logged, and a toast is shown only when the result or its error is
                        // null.
                        if (result != null) {
                            if (result.isSuccess()) {
                                //刷脸成功
                                // 提交人脸脸对比结果
                                submitFaceVerifyResult(true, result.getOrderNo());
                                DebugLog.d(TAG, "刷脸成功!"
                                        + " liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity()
                                );

                            } else {
                                //刷脸失败
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    // desc表示错误码描述
                                    // reason 原因
                                    DebugLog.d(TAG, "刷脸失败！"
                                            + "domain=" + error.getDomain()
                                            + " ;code= " + error.getCode()
                                            + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());
                                    // For the compare-server error domain, the liveness rate and
                                    // similarity are also logged.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        // 对比失败
                                        DebugLog.d(TAG, "对比失败，liveRate="
                                                + result.getLiveRate() + "; similarity="
                                                + result.getSimilarity());
                                    }
                                } else {
                                    // sdk返回error为空
                                    DebugLog.e(TAG, "sdk返回error为空！");
                                    ToastUtils.showLong(getResources().getString(R.string.string_face_failed));
                                }
                            }
                        } else {
                            // sdk返回结果为空
                            DebugLog.e(TAG, "sdk返回结果为空！");
                            ToastUtils.showLong(getResources().getString(R.string.string_face_failed));
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) { //登录失败
                DebugLog.i(TAG, "onLoginFailed!");
                getUI().dismissProgressDialog();

                if (error != null) {
                    DebugLog.d(TAG, "登录失败！"
                            + "domain=" + error.getDomain()
                            + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    // A parameter error shows its reason; any other login error shows its
                    // description.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        ToastUtils.showLong("传入参数有误！" + error.getReason());
                    } else {
                        //其他错误
                        ToastUtils.showLong("登录刷脸sdk失败！" + error.getDesc());
                    }
                } else {
                    // sdk返回error为空
                    DebugLog.e(TAG, "sdk返回error为空！");
                }
            }
        });

    }

    /**
     * 提交人脸比较结果
     */
    private void submitFaceVerifyResult(final boolean isFaceSuccess, String orderNo) {
        // Posts the face SDK order number to the server. The activity finishes with RESULT_OK only
        // when the server accepts it and isFaceSuccess is true, which is the value the single
        // caller passes.
        KycApi.RequestKycFaceVerify(orderNo, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    if (isFaceSuccess) { // 人脸识别成功
                        ToastUtils.showLong(getString(R.string.string_submit_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        });
    }
}
