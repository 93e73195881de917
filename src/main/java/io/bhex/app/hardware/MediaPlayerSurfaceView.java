/*
 * Plays one url at a time on this surface. play builds a MediaPlayer, prepares it asynchronously
 * and, once it is prepared, reports the duration, starts playback, reports the start and begins a
 * progress loop that reports every 500 ms. Completion, player errors, a failing setup and the loss
 * of the surface all end in over, which releases the player and then reports onPlayOver. The
 * surface holder from the SurfaceHolder callbacks is kept so that the display is attached
 * whichever comes first, the player or the surface. setUrl, stop and finishVideo release the
 * player without reporting play over.
 */
package io.bhex.app.hardware;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import io.bhex.baselib.utils.DebugLog;

/**
 * Plays one video file on its surface and tells its listener the video's size, length, progress,
 * start and end (also when it can't be played).
 */
public class MediaPlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public interface OnVideoPlayingListener {
        void onVideoSizeChanged(int vWidth, int vHeight);

        void onDuration(int duration);

        void onPlaying(int position, int duration);

        void onStart();

        void onPlayOver();
    }

    private OnVideoPlayingListener listener;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private String url;
    /**
     * Reposts itself only while the player is playing, so the loop ends by itself on pause or
     * completion; release also removes any pending post.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition(), player.getDuration());
                postDelayed(this, 500);
            }
        }
    };

    public MediaPlayerSurfaceView(Context context) {
        this(context, null);
    }

    public MediaPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for the surface callbacks, so surfaceHolder follows the live
        // surface.
        getHolder().addCallback(this);
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        // The old player is dropped before the url changes, so the next play builds a player for
        // the new url; no onPlayOver is sent here.
        release();
        this.url = url;
    }

    /**
     * Plays the video from its start; does nothing while it is already playing.
     */
    public void play() {
        // A non-null player means a play is preparing or running. After stop or over the player is
        // null again, so play then starts from the beginning.
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(width, height));
        // Runs after prepareAsync completes. The progress loop is posted only after start, because
        // isPlaying is false before that and the loop would end on its first run.
        player.setOnPreparedListener(mp -> {
            listener.onDuration(mp.getDuration());
            mp.start();
            listener.onStart();
            post(progress);
        });
        player.setOnCompletionListener(mp -> over());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and over does not run twice.
        player.setOnErrorListener((mp, what, extra) -> {
            over();
            return true;
        });
        try {
            player.setDataSource(url);
            // If no surface exists yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            DebugLog.e(e);
            over();
        }
    }

    /**
     * The player is released first, so it is already null when onPlayOver runs, and a listener
     * that calls play from there gets a fresh player.
     */
    private void over() {
        release();
        listener.onPlayOver();
    }

    public void stop() {
        release();
    }

    /**
     * Unlike stop, this also forgets the url.
     */
    public void finishVideo() {
        release();
        url = null;
    }

    private void release() {
        // The pending progress post is removed before the release, so the loop never queries a
        // released player.
        removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setFullScreen() {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setHalfScreen() {
        // Half the screen height in pixels; for example, 1920 gives 960.
        setHeight(getResources().getDisplayMetrics().heightPixels / 2);
    }

    /**
     * The view's layout params are needed, so this only works once the view has been laid into a
     * parent.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback cannot continue without a surface, so it is ended and reported. Nothing is
        // reported when no player exists.
        surfaceHolder = null;
        if (player != null) {
            over();
        }
    }
}
