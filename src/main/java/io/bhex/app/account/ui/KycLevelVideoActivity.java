/*
 * Runs the in-app video verification step for a KYC level: it shows a live camera preview, records
 * a clip of at most 60 seconds, lets the user replay it and uploads the file. Recording is
 * delegated to the CameraHardWare instance from getInstance, which also supplies the recorded file
 * path used for the thumbnail, playback and upload. isRecording decides whether the capture button
 * starts or stops. Stopping always swaps the recorder area for the player area, and re-recording
 * swaps it back. The camera preview is only built once the camera, audio and storage permissions
 * are held.
 */
package io.bhex.app.account.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import io.bhex.app.R;
import io.bhex.app.account.presenter.KycLevelVideoPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.hardware.CameraHardWare;
import io.bhex.app.hardware.CameraPreview;
import io.bhex.app.hardware.MediaPlayerSurfaceView;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own presenter UI, click handler, permission callback target and MediaPlayer
 * completion listener, so all screen logic lives in this activity.
 */
public class KycLevelVideoActivity extends BaseActivity<KycLevelVideoPresenter, KycLevelVideoPresenter.KycLevelVideoUI>
        implements KycLevelVideoPresenter.KycLevelVideoUI, View.OnClickListener, EasyPermissions.PermissionCallbacks, MediaPlayer.OnCompletionListener {
    /**
     * Camera opened in createCameraPreview; it stays null until the permissions are granted, and
     * the same instance is handed to every prepareVideoRecorder call.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * All four permissions must be held before the preview is created; a refusal of any of them
     * closes the screen through onPermissionsDenied.
     */
    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private FrameLayout preview;
    /**
     * True only between a successful recorder start and the next stopMediaRecorder; the capture
     * button uses it to choose start or stop.
     */
    private boolean isRecording;
    /**
     * Both limits describe the same 60 seconds; the second is in milliseconds for the recorder and
     * the timers.
     */
    private static final int MAX_DURATION_SECOND = 60;
    private static final long MAX_DURATION_RECORD = 60 * 1000;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimerProgress;
    private CameraPreview msPreview;
    /**
     * Passed with the permission request and checked again in onPermissionsGranted to tell this
     * request apart from others.
     */
    private static final int MEDIA_RECORDER_REQUEST_CODE = 0x001;
    private MediaPlayerSurfaceView surface;
    private ProgressBar progressTime;
    /**
     * Tracks which size switchFullScreen last applied to the player so the next call applies the
     * other one.
     */
    private boolean isFull;
    /**
     * Level data passed in the launching intent under "levelBean"; may be null, in which case no
     * agreement text is shown.
     */
    private KycLevelBean threeLevel;

    @Override
    protected int getContentView() {
        return R.layout.activity_kyc_level_video_layout;
    }

    @Override
    protected KycLevelVideoPresenter createPresenter() {
        return new KycLevelVideoPresenter();
    }

    @Override
    protected KycLevelVideoPresenter.KycLevelVideoUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Label timer: runs 60000 ms with 1000 ms ticks and shows whole seconds left, truncated by
        // integer division, so 45999 ms left shows "45s".
        countDownTimer = new CountDownTimer(MAX_DURATION_RECORD, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                viewFinder.textView(R.id.durationTime).setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
            }
        };
        // Progress timer: ticks every 100 ms for the same 60 seconds and sets the bar from a ratio
        // that NumberUtils.div computes from the total and elapsed milliseconds.
        countDownTimerProgress = new CountDownTimer(MAX_DURATION_RECORD, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                double elapsedRatio = NumberUtils.div(MAX_DURATION_RECORD, MAX_DURATION_RECORD - millisUntilFinished);
                int progress = (int) (elapsedRatio * 100);
                progressTime.setProgress(progress);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent leaves threeLevel null; every later use checks for that.
            threeLevel = (KycLevelBean) intent.getSerializableExtra("levelBean");
        }
        progressTime = viewFinder.find(R.id.pb);
        preview = findViewById(R.id.camera_preview);
        // With any permission missing, the preview is deferred until onPermissionsGranted calls
        // createCameraPreview, so mCamera and mPreview are still null at this point.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_read_write_permission_hint),
                    MEDIA_RECORDER_REQUEST_CODE,
                    perms);
        } else {
            createCameraPreview();
        }
        surface = viewFinder.find(R.id.surface);
        if (threeLevel != null) {
            String kycTips = threeLevel.getVideoAgreement();
            if (!TextUtils.isEmpty(kycTips)) {
                viewFinder.textView(R.id.kyc_tips).setVisibility(View.VISIBLE);
                viewFinder.textView(R.id.kyc_tips).setText(kycTips);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showVerifyInfo(UserVerifyInfo response) {
    }

    /**
     * Must run only after the permissions are granted; the CameraPreview added here is the view
     * the recorder is prepared against.
     */
    private void createCameraPreview() {
        // Create an instance of Camera
        mCamera = CameraHardWare.getInstance(this).getCameraInstance();

        // Create our Preview view and set it as the content of our activity.
        mPreview = new CameraPreview(this, mCamera);
        preview.addView(mPreview);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.button_capture).setOnClickListener(this);
        viewFinder.find(R.id.btnClose).setOnClickListener(this);
        viewFinder.find(R.id.btnNext).setOnClickListener(this);
        viewFinder.find(R.id.btnPlay).setOnClickListener(this);
        viewFinder.find(R.id.btnResetRecord).setOnClickListener(this);
        viewFinder.find(R.id.btnSubmit).setOnClickListener(this);
        surface.setOnVideoPlayingListener(new MediaPlayerSurfaceView.OnVideoPlayingListener() {
            @Override
            public void onVideoSizeChanged(int vWidth, int vHeight) {
            }

            @Override
            public void onDuration(int duration) {
            }

            @Override
            public void onPlaying(int position, int duration) {
            }

            @Override
            public void onStart() {
            }

            // When playback ends the play button and thumbnail are shown again so the clip can be
            // replayed.
            @Override
            public void onPlayOver() {
                setPlayBtnShow(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.button_capture:
                if (isRecording) {
                    stopMediaRecorder();
                } else {
                    startMediaRecorder();
                }
                break;
            case R.id.btnPlay:
                playVideo();
                break;
            case R.id.btnResetRecord:
                showMediaPlayer(false);
                stopPlayer();
                // Hides the player and stops playback before starting again, so the new recording
                // replaces the previous attempt.
                startMediaRecorder();
                break;
            case R.id.btnSubmit:
                // Uploads whatever path CameraHardWare currently reports, which is the file of the
                // last recording.
                getPresenter().uploadFile(CameraHardWare.getInstance(this).getVideoFile());
                break;
        }
    }

    /**
     * 开始录制
     */
    private void startMediaRecorder() {
        // The recorder is given the 60000 ms limit; when it reports the limit reached, the
        // listener stops recording as if the user had pressed stop.
        boolean preVideoRecorder = CameraHardWare.getInstance(this).prepareVideoRecorder(mCamera, mPreview, MAX_DURATION_RECORD, new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    ToastUtils.showShort(getString(R.string.string_video_record_max_time, MAX_DURATION_SECOND));
                    stopMediaRecorder();
                }
            }
        });
        // The timers and the flag change only when preparation succeeds; on failure the
        // half-prepared recorder is released and the screen stays idle.
        if (preVideoRecorder) {
            CameraHardWare.getInstance(this).startMediaRecorder();
            setCaptureButtonStatus(R.mipmap.btn_record_stop);
            countDownTimer.start();
            countDownTimerProgress.start();
            isRecording = true;
        } else {
            CameraHardWare.getInstance(this).releaseMediaRecorder();
        }
    }

    /**
     * 关闭录制
     */
    private void stopMediaRecorder() {
        // Stops and releases the recorder, then locks the camera again so the preview can keep
        // using it.
        CameraHardWare.getInstance(this).stopMediaRecorder();
        CameraHardWare.getInstance(this).releaseMediaRecorder();
        CameraHardWare.getInstance(this).lockCamera();
        countDownTimer.cancel();
        countDownTimerProgress.cancel();
        setCaptureButtonStatus(R.mipmap.btn_record_start);
        // Replaces the countdown label with the level text, and cancelling both timers keeps late
        // ticks from overwriting it.
        viewFinder.textView(R.id.durationTime).setText(getString(R.string.string_kyc_level_three));
        isRecording = false;
        // Shows the player with the recorded file; an empty path leaves the recorder view in
        // place.
        notifyPlayVideo(CameraHardWare.getInstance(this).getVideoFile());
    }

    private void setCaptureButtonStatus(int intRes) {
        viewFinder.imageView(R.id.button_capture).setImageResource(intRes);
    }

    /**
     * Leaving the foreground ends recording through the normal stop path, which also switches the
     * screen to the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopMediaRecorder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMediaRecorder();
        // surface is null if initView never ran, so the player is only finished when it exists.
        if (surface != null) {
            surface.finishVideo();
        }
    }

    private void notifyPlayVideo(String videoFile) {
        if (!TextUtils.isEmpty(videoFile)) {
            showMediaPlayer(true);
            setPlayerDataSource(videoFile);
        }
    }

    /**
     * The player views and the recorder views are always toggled in opposite directions, so
     * exactly one of the two areas is visible.
     */
    private void showMediaPlayer(boolean isShow) {
        viewFinder.find(R.id.mediaPlayerRela).setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.videoPreView).setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.surface).setVisibility(isShow ? View.VISIBLE : View.GONE);
        setPlayBtnShow(isShow);
        viewFinder.find(R.id.recorderRela).setVisibility(!isShow ? View.VISIBLE : View.GONE);
        viewFinder.find(R.id.camera_preview).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the player source and shows the clip's first available frame as a still until play is
     * pressed.
     */
    private void setPlayerDataSource(String videoFile) {
        surface.setUrl(videoFile);
        viewFinder.imageView(R.id.videoPreView).setVisibility(View.VISIBLE);
        viewFinder.imageView(R.id.videoPreView).setImageBitmap(getVideoThumb(videoFile));
    }

    private void playVideo() {
        setPlayBtnShow(false);
        surface.play();
    }

    /**
     * Any exception from stopping the player is printed and ignored so the reset flow can go on to
     * start a new recording.
     */
    private void stopPlayer() {
        try {
            if (surface != null) {
                surface.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips between full and half size on each call, keeping isFull in step with the size last
     * set.
     */
    public void switchFullScreen() {
        if (isFull) {
            surface.setHalfScreen();
            isFull = false;

        } else {
            surface.setFullScreen();
            isFull = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Any denial closes the screen, as recording cannot work without all four permissions.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    /**
     * Only the recorder request builds the preview; other request codes only show a short failure
     * toast.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == MEDIA_RECORDER_REQUEST_CODE) {
            //动态申请权限之后
            createCameraPreview();
        } else {
            Toast.makeText(this, "request permission fail!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayBtnShow(false);
    }

    /**
     * The play button and thumbnail share one visibility, so the still frame is hidden while the
     * clip plays.
     */
    private void setPlayBtnShow(boolean isShow) {
        viewFinder.find(R.id.btnPlay).setVisibility(isShow ? View.VISIBLE : View.GONE);
        viewFinder.imageView(R.id.videoPreView).setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads a frame with MediaMetadataRetriever's default frame choice at the default time, then
     * releases the retriever before returning the frame.
     */
    public Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        Bitmap thumb = mediaMetadataRetriever.getFrameAtTime();
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumb;
    }

}
