package io.bhex.app.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import io.bhex.baselib.utils.DebugLog;

/**
 * Camera and video recorder of the KYC video screen: opens the front camera and records into one
 * video file of the app, which it reports once a recording has been stopped.
 */
public class CameraHardWare {
    private static CameraHardWare instance;
    private final Context context;
    private int cameraOrientation;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private File outputFile;
    private File videoFile;

    private CameraHardWare(Context context) {
        this.context = context;
    }

    public static synchronized CameraHardWare getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CameraHardWare(app);
        }
        return instance;
    }

    /**
     * Opens the front camera (else the first one) for a new recording session; null when it
     * can't be opened.
     */
    public Camera getCameraInstance() {
        videoFile = null;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        if (Camera.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(id, info);
            cameraOrientation = info.orientation;
        }
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * Readies a recording of at most maxDurationMs from camera (with sound) onto a fresh video
     * file; the listener hears when the limit is reached.
     */
    public boolean prepareVideoRecorder(Camera camera, CameraPreview preview, long maxDurationMs, MediaRecorder.OnInfoListener listener) {
        if (camera == null) {
            return false;
        }
        this.camera = camera;
        File dir = context.getExternalFilesDir(null);
        outputFile = new File(dir != null ? dir : context.getFilesDir(), "kyc_video.mp4");
        outputFile.delete();
        videoFile = null;
        mediaRecorder = new MediaRecorder();
        try {
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setOrientationHint(cameraOrientation);
            mediaRecorder.setOutputFile(outputFile.getPath());
            mediaRecorder.setMaxDuration((int) maxDurationMs);
            mediaRecorder.setOnInfoListener(listener);
            mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
            mediaRecorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            DebugLog.e(e);
            return false;
        }
    }

    public void startMediaRecorder() {
        try {
            mediaRecorder.start();
            recording = true;
        } catch (RuntimeException e) {
            DebugLog.e(e);
        }
    }

    /**
     * Ends the recording, if one runs; a recording too short to keep is deleted.
     */
    public void stopMediaRecorder() {
        if (mediaRecorder == null || !recording) {
            return;
        }
        recording = false;
        try {
            mediaRecorder.stop();
            videoFile = outputFile;
        } catch (RuntimeException e) {
            outputFile.delete();
        }
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Gives the camera that recorded back to the app's preview.
     */
    public void lockCamera() {
        if (camera != null) {
            camera.lock();
            camera = null;
        }
    }

    /**
     * The last stopped recording of this session, or "" when there is none.
     */
    public String getVideoFile() {
        return videoFile == null ? "" : videoFile.getPath();
    }
}
