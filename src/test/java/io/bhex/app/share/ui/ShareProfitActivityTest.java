/*
 * Robolectric tests for ShareProfitActivity, each opened with an option position taken from the
 * OptionApi holdings answer. A shared AllOrdersActivityTest instance signs in before each test and
 * signs out after it. The first test checks both share pages: the profit figures, the slogan from
 * the share config and the QR code of the invite URL, then saving to MediaStore and sharing
 * through a chooser. The other two tests cover storage access that is missing or denied.
 */
package io.bhex.app.share.ui;

import static io.bhex.app.account.ui.AllOrdersActivityTest.answer;
import static io.bhex.app.account.ui.AllOrdersActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.account.ui.AllOrdersActivityTest;
import io.bhex.app.utils.ShareConfigUtils;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteResponse;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

@RunWith(RobolectricTestRunner.class)
public class ShareProfitActivityTest {
    /**
     * The write and read storage permissions that saving and sharing depend on.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used only for its signIn and signOut helpers.
     */
    private final AllOrdersActivityTest session = new AllOrdersActivityTest();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() throws Exception {
        session.signIn();
    }

    @After
    public void signOut() {
        session.signOut();
    }

    /**
     * Runs the full setup, so the activity is resumed and visible when returned.
     */
    private ShareProfitActivity open(OptionHoldOrderResponse.OptionHoldOrderBean hold) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProfitActivity.class).putExtra("hold", hold);
        return Robolectric.buildActivity(ShareProfitActivity.class, intent).setup().get();
    }

    /**
     * Decodes the QR bitmap from its pixels; PURE_BARCODE suits an image holding only the code,
     * and an image without a readable code throws.
     */
    private static String decode(ImageView qr) throws Exception {
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void cardsShowRateAndAmountWithSloganAndInviteQrThenSaveAndShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // answer runs the API call and returns its parsed response; the first position is the one
        // shared.
        OptionHoldOrderResponse positions = answer(OptionApi::RequestHoldOrders);
        OptionHoldOrderResponse.OptionHoldOrderBean hold = positions.array.get(0);
        InviteResponse invite = answer(InviteApi::RequestInviteInfo);
        StandIn.waitFor(() -> ShareConfigUtils.getShareConfig() != null); // kept at the app's start

        // before the server's config answer is handled, both pages show the kept config
        ShareProfitActivity created = Robolectric.buildActivity(ShareProfitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareProfitActivity.class).putExtra("hold", hold)).create().get();
        for (View page : ((io.bhex.app.share.adapter.ShareVPAdater) ((ViewPager) created.findViewById(R.id.viewPager)).getAdapter()).getDataList()) {
            assertEquals("BHEX", text(page, R.id.name));
        }

        ShareProfitActivity activity = open(hold);
        List<View> pages = ((io.bhex.app.share.adapter.ShareVPAdater) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getDataList();
        // Page 0 shows changedRate followed by "%", and page 1 shows changed as it stands.
        assertEquals(hold.changedRate + "%", text(pages.get(0), R.id.profit));
        assertEquals(hold.changed, text(pages.get(1), R.id.profit));
        // The slogan is one of the contract profit share titles from the stored config.
        assertTrue(ShareConfigUtils.getShareConfig().getContractProfitShareTitles().contains(text(pages.get(0), R.id.share_emoji_description)));
        // The QR code is drawn asynchronously, so decode errors count as not ready yet and the
        // check is retried.
        StandIn.waitFor(() -> {
            try {
                return invite.getShareUrl().equals(decode(pages.get(1).findViewById(R.id.qrcode)));
            } catch (Exception e) {
                return false;
            }
        });

        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Two content URIs for two inserts: saving writes into the first, and sharing from a fresh
        // screen sends the second.
        Uri first = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), second = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2");
        shadowOf(resolver).registerOutputStream(first, png);
        shadowOf(resolver).registerOutputStream(second, new ByteArrayOutputStream());
        activity.findViewById(R.id.shareSaveImg).performClick();
        StandIn.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // The saved image is inserted with a display name that starts with "share_".
        assertTrue(shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("share_"));
        assertTrue(png.size() > 0);

        ShareProfitActivity more = open(hold);
        more.findViewById(R.id.btnMore).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream is the second
        // inserted URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(second, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveOrMoreWithoutStorageAccessKeepTheScreenForATapOnceGranted() throws Exception {
        ShareProfitActivity activity = open(answer(OptionApi::RequestHoldOrders).array.get(0));
        activity.findViewById(R.id.shareSaveImg).performClick();
        activity.findViewById(R.id.btnMore).performClick();
        // Without storage access neither button finishes the screen, so the user can tap again.
        assertFalse(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        // Once access is granted, the same button reaches the chooser and the screen finishes.
        activity.findViewById(R.id.btnMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStorageEndsWithShareFailedToast() throws Exception {
        OptionHoldOrderResponse positions = answer(OptionApi::RequestHoldOrders);
        ShareProfitActivity activity = open(positions.array.get(0));
        // Request code 5 with both permissions denied shows a dialog; pressing its positive button
        // leads to the "Sharing failed" toast and closes the screen.
        activity.onRequestPermissionsResult(5, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "Sharing failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }
}
