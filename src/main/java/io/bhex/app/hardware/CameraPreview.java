/*
 * Shows the given camera's live picture. When the surface is created it turns the display 90
 * degrees, attaches the holder and starts the preview; it stops the preview when the surface goes
 * away and releases the camera when the view leaves its window. With a null camera every callback
 * does nothing.
 */
package io.bhex.app.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import io.bhex.baselib.utils.DebugLog;

/**
 * The camera's live picture (portrait) while this view's surface exists; the camera is released
 * when the view leaves its window.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The rotation is set before the display is attached and the preview started, so the
            // portrait picture is right from the first frame.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure is only logged, leaving the view without a preview.
            DebugLog.e(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (camera != null) {
            // A released camera can't be used again, so showing a preview anew needs a freshly
            // opened camera in a new CameraPreview.
            camera.release();
        }
    }
}
