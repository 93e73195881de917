package io.bhex.app.account.ui;

import static io.bhex.app.account.ui.IdentityCheckTest.signIn;
import static io.bhex.app.account.ui.IdentityCheckTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.hardware.CameraHardWare;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;

/** The level-3 video: record up to 60 s, play back, upload. */
@RunWith(RobolectricTestRunner.class)
public class KycVideoTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and the tips text
     * are bound before the test reads them.
     */
    private static KycLevelVideoActivity start(String levelJson) {
        KycLevelBean level = new Gson().fromJson(levelJson, KycLevelBean.class);
        return Robolectric.buildActivity(KycLevelVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KycLevelVideoActivity.class).putExtra("levelBean", level))
                .setup().get();
    }

    /** Starts a recording; the camera's output file gets some bytes, as the device's recorder writes. */
    private static MediaRecorder record(Activity screen) throws Exception {
        screen.findViewById(R.id.button_capture).performClick();
        // The recorder is a private field of the camera helper, read by reflection; the shadow of
        // that same instance reports its state, output path and listeners.
        MediaRecorder recorder = ReflectionHelpers.getField(CameraHardWare.getInstance(screen), "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        try (FileOutputStream out = new FileOutputStream(shadow.getOutputPath())) {
            out.write(new byte[2048]);
        }
        return recorder;
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recordsPlaysBackAndSubmitsTheVideo() throws Exception {
        signIn(PERMISSIONS);
        KycLevelVideoActivity screen = start("{\"videoAgreement\":\"I open this account for myself.\"}");
        assertEquals("I open this account for myself.", text(screen, R.id.kyc_tips));
        assertTrue(shown(screen, R.id.kyc_tips));

        MediaRecorder recorder = record(screen);
        // Ten seconds of main-looper time elapse. "50s" is the 60 s limit minus those 10 s. The
        // expected progress of 16 equals 10 of 60 seconds as a percentage (16.67) rounded down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50s", text(screen, R.id.durationTime));
        assertEquals(16, ((ProgressBar) screen.findViewById(R.id.pb)).getProgress());

        // A second press on capture stops the recording. That releases the recorder and swaps the
        // recorder panel for the player panel.
        screen.findViewById(R.id.button_capture).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shown(screen, R.id.mediaPlayerRela));
        assertEquals(View.GONE, screen.findViewById(R.id.recorderRela).getVisibility());

        String video = CameraHardWare.getInstance(screen).getVideoFile();
        // ShadowMediaPlayer only prepares sources it has media info for, so the recorded file is
        // registered as a 3000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.findViewById(R.id.btnPlay).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.btnPlay).getVisibility());
        // Idling 4 s runs past the 3 s clip, so completion fires and the play button shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shown(screen, R.id.btnPlay));

        screen.findViewById(R.id.btnSubmit).performClick();
        // The upload answers asynchronously, so the test waits until the screen finishes before
        // reading its result code.
        StandIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject info = IdentityCheckTest.verifyInfo();
        // The server's verify info must now show audit level 3 with verify status 1.
        assertEquals(3, info.get("auditLevel").getAsInt());
        assertEquals(1, info.get("verifyStatus").getAsInt());
    }

    @Test
    public void recordingStopsAtItsSixtySecondLimit() throws Exception {
        signIn(PERMISSIONS);
        KycLevelVideoActivity screen = start("{}");
        assertEquals(View.GONE, screen.findViewById(R.id.kyc_tips).getVisibility());
        MediaRecorder recorder = record(screen);
        assertEquals(60000, shadowOf(recorder).getMaxDuration());

        // The shadow recorder never reaches its limit by itself, so the max-duration event is sent
        // straight to the registered info listener. The idle then runs the work it posts.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.string_video_record_max_time, 60), ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shown(screen, R.id.mediaPlayerRela));
    }

    @Test
    public void deniedPermissionsCloseTheScreen() {
        KycLevelVideoActivity screen = start("{}");
        // Every permission is answered as denied, under request code 1.
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertTrue(screen.isFinishing());
    }
}
