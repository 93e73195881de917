/*
 * Tests the photo submit screen of the identity check end to end. It signs in with a direct login
 * request, opens AuthenticateSubmitActivity, picks two photos by camera or gallery and submits.
 * Each photo is a small JPEG written to disk and handed back as the picker's result. The screen
 * uploads it, and the test waits for the upload toast. Submits made before both photos are in are
 * refused with a toast, and the outcome is read from the server's verify info.
 */
package io.bhex.app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import io.bhex.app.R;
import io.bhex.app.StandIn;

import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;

/** The level-2 identity check: two ID photos, server texts, two-step gate, face check. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static void signIn(String... permissions) throws Exception {
        StandIn.freshFileProvider();
        // Grants the given permissions to the application before any screen checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        AtomicReference<UserInfoBean> user = new AtomicReference<>();
        // Logs in with a direct POST rather than through the login screen, then stores the
        // returned user in UserManager so the screen's requests are made as that user.
        HttpUtils.getInstance().request(BParamsBuilder.post().url(UrlsConfig.API_SERVER_URL + "/api/user/login")
                        .addParam("account", StandIn.ACCOUNT).addParam("password", StandIn.PASSWORD).build(),
                UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean response) {
                        user.set(response);
                    }
                });
        // There is no error handler, so only a successful login ends this wait.
        StandIn.waitFor(() -> user.get() != null);
        UserManager.getInstance().saveUserInfo(user.get());
    }

    static JsonObject verifyInfo() throws Exception {
        AtomicReference<JsonObject> info = new AtomicReference<>();
        // Reads the verify info as raw JSON so that tests can check auditLevel, kycLevel and
        // verifyStatus.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_USER_VERIFY_INFO_URL).build(), JsonObject.class,
                new SimpleResponseListener<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        info.set(response);
                    }
                });
        StandIn.waitFor(() -> info.get() != null);
        return info.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(int count, String text) throws Exception {
        // Needs a toast newer than count whose text matches, so a toast from an earlier step
        // cannot match again.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > count && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as JPEG at quality 90 gives the screen a real image file to
            // upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks slot's photo by camera (item 0) or gallery (item 1) and waits for its upload. */
    private static void pickPhoto(Activity screen, int slot, boolean camera) throws Exception {
        // Counts the toasts first so that only the upload toast following this pick is accepted.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(slot).performClick();
        // In the chooser, item 0 starts the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.intent.getAction());
        Intent data = null;
        // A camera result carries no data, so the photo is written first to the cache path the
        // screen reads; a gallery result instead points at a file by URI.
        if (camera) {
            picture(new File(screen.getCacheDir(), "crop/pick_cache_file.jpg"));
        } else {
            data = new Intent().setData(Uri.fromFile(picture(new File(screen.getCacheDir(), "gallery.jpg"))));
        }
        // Delivering RESULT_OK lets the screen take the photo and start its upload.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, data);
        waitForToast(toasts, screen.getString(R.string.string_upload_success));
    }

    private static void submitRefused(Activity screen, int toast) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_submit).performClick();
        waitForToast(toasts, screen.getString(toast));
    }

    @Test
    public void handHeldPhotosGoToReview() throws Exception {
        signIn(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.goIdentityAuth(host);
        AuthenticateSubmitActivity screen = Robolectric.buildActivity(AuthenticateSubmitActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // Opening the screen at once starts TwoVerifyActivity for a result with request code 9.
        ShadowActivity.IntentForResult gate = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9, gate.requestCode);
        assertEquals(TwoVerifyActivity.class.getName(), gate.intent.getComponent().getClassName());
        // The slot descriptions come from the server, so the test waits for them before checking
        // the texts.
        StandIn.waitFor(() -> text(screen, R.id.descripe1).startsWith("The whole document"));
        assertEquals("You holding your ID document and a signed note", text(screen, R.id.title2));

        // Submitting with no photo, then with only the first one, each gives its own tip toast.
        submitRefused(screen, R.string.string_positive_photo_tips2);
        pickPhoto(screen, R.id.auth_img1, true);
        submitRefused(screen, R.string.string_positive_signature_photo_tips3);
        pickPhoto(screen, R.id.auth_img2, false);
        screen.findViewById(R.id.btn_submit).performClick();

        StandIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject info = verifyInfo();
        // Per this test's name, the hand-held path leaves the account at auditLevel 2 with
        // verifyStatus 1.
        assertEquals(2, info.get("auditLevel").getAsInt());
        assertEquals(1, info.get("verifyStatus").getAsInt());
    }

    @Test
    public void faceCompareModeRunsTheFaceCheckAndPassesLevelTwo() throws Exception {
        signIn(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A KycLevelBean with faceCompare true puts the screen in face-compare mode.
        KycLevelBean level = new Gson().fromJson("{\"countryCode\":\"cn\",\"faceCompare\":true}", KycLevelBean.class);
        AuthenticateSubmitActivity screen = Robolectric.buildActivity(AuthenticateSubmitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthenticateSubmitActivity.class)
                        .putExtra("kycLevelBean", level)).setup().get();
        // The two-step request is taken off the queue and left unanswered.
        shadowOf(screen).getNextStartedActivityForResult();
        // In this mode the button and the second slot's title come from local strings.
        assertEquals(screen.getString(R.string.string_submit), text(screen, R.id.btn_submit));
        assertEquals(screen.getString(R.string.string_negative_photo_tips), text(screen, R.id.title2));

        pickPhoto(screen, R.id.auth_img1, false);
        submitRefused(screen, R.string.string_negative_photo_tips2);
        pickPhoto(screen, R.id.auth_img2, true);
        screen.findViewById(R.id.btn_submit).performClick();

        StandIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.string_negative_photo_tips2), text(screen, R.id.descripe2));
        JsonObject info = verifyInfo();
        // Face compare passes level two directly, so the server reports kycLevel 2 with
        // verifyStatus 2.
        assertEquals(2, info.get("kycLevel").getAsInt());
        assertEquals(2, info.get("verifyStatus").getAsInt());
    }
}
