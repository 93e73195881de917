/*
 * Robolectric tests that sign the seed user in, start OtcListsExample and check its four lists
 * against the data served by the server that StandIn starts. start() first waits for the sign-in
 * request to finish and then for each list to reach its expected row count, so every test reads
 * rows that are already bound. rows() measures and lays a list out at 480 px wide with unbounded
 * height so every row gets a child view; row() and text() then read those bound views by adapter
 * position. The tests cover token names and taps, proof images, ad rows, chat view types, avatar
 * side, avatar letter and avatar colour.
 */
package io.bhex.app.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvevio.imagelib.ImagePreview;
import com.ralvevio.imagelib.view.ImagePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.otc.adapter.OtcMsgAdapter;
import io.bhex.app.otc.utils.NickNameColorUtils;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.stub.server.OtcRoutes;

@RunWith(RobolectricTestRunner.class)
public class OtcListsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, before any test signs in.
        StandIn.start();
    }

    /** Signs the seed user in (as the stand-in sign-in screen does) and starts the example. */
    private static OtcListsExample start() throws Exception {
        // Set in onFinish, not onSuccess, so the wait ends once the request is over whatever its
        // result; a failed sign-in only shows later as lists that never fill.
        AtomicBoolean done = new AtomicBoolean();
        HttpUtils.getInstance().request(BParamsBuilder.post().url(UrlsConfig.API_SERVER_URL + "/api/user/login")
                .addParam("account", StandIn.ACCOUNT).addParam("password", StandIn.PASSWORD).build(),
                UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {
                    @Override
                    public void onFinish() {
                        done.set(true);
                    }
                });
        // The activity starts only after the sign-in request has finished, so its OTC requests are
        // sent after it.
        StandIn.waitFor(done::get);
        OtcListsExample example = Robolectric.buildActivity(OtcListsExample.class).setup().visible().get();
        // Expected counts: 3 tokens, 3 ads, 7 messages and 2 proof cells, which are the single
        // type-102 message plus the "+" cell.
        StandIn.waitFor(() -> rows(example.tokens) == 3 && rows(example.ads) == 3 && rows(example.chat) == 7 && rows(example.proofs) == 2);
        return example;
    }

    private static int rows(RecyclerView list) {
        // Exact width with UNSPECIFIED height makes the list lay out every row, so getChildCount
        // equals the number of bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildCount();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this is only called after rows() has laid the list out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void tokenPickerAndProofGridFillFromTheStandIn() throws Exception {
        OtcListsExample example = start();
        assertEquals("USDT", text(example.tokens, 0, R.id.item_name));
        assertEquals("ETH", text(example.tokens, 2, R.id.item_name));
        // The tap goes to item_name, a child view, because the example listens for child clicks;
        // row 1 is BTC.
        row(example.tokens, 1).findViewById(R.id.item_name).performClick();
        assertEquals("BTC", example.picked.get(0));

        ImageView proof = row(example.proofs, 0).findViewById(R.id.itemImg);
        // Images load asynchronously, so the test waits until the server has served the file and
        // the drawable is set.
        StandIn.waitFor(() -> OtcRoutes.servedImages().contains("/otc/images/proof-1.png") && proof.getDrawable() != null);
        ImageView add = row(example.proofs, 1).findViewById(R.id.itemImg);
        // The last cell is the "+" entry that the example appends.
        assertEquals(R.mipmap.icon_add_proof, shadowOf(add.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myAdsRowsShowOpenAndClosedAds() throws Exception {
        OtcListsExample example = start();
        RecyclerView ads = example.ads;
        // newest first: completed ETH ad, offline BTC ad, open USDT ad
        assertEquals(1, ads.getAdapter().getItemViewType(0));
        assertEquals(1, ads.getAdapter().getItemViewType(1));
        assertEquals(0, ads.getAdapter().getItemViewType(2));
        // Rows 0 and 1 use view type 1 and show a status text; row 2, of type 0, carries the full
        // set of fields checked below.
        assertEquals("Completed", text(ads, 0, R.id.status));
        assertEquals("Sell", text(ads, 1, R.id.order_type));
        assertEquals("2%", text(ads, 1, R.id.unitPrice));
        assertEquals("Offline", text(ads, 1, R.id.status));
        // The type-1 row layout has no modify button at all, not just a hidden one.
        assertNull(row(ads, 1).findViewById(R.id.btn_modify));

        assertEquals("Buy", text(ads, 2, R.id.order_type));
        assertEquals("1000 USDT", text(ads, 2, R.id.order_quantity));
        assertEquals("400/1000", text(ads, 2, R.id.aboutClosePrice));
        assertEquals("100-5000 CNY", text(ads, 2, R.id.limitAmount));
        assertEquals("6.95 CNY", text(ads, 2, R.id.unitPrice));
        assertEquals("3/5", text(ads, 2, R.id.order));
        assertEquals("0.5 USDT", text(ads, 2, R.id.orderFee));
        // A child tap on the delete button records the adapter position, 2.
        row(ads, 2).findViewById(R.id.btn_delete).performClick();
        assertEquals(Integer.valueOf(2), example.adClicks.get(0));
    }

    @Test
    public void orderChatRowsShowMessagesAndOpenImages() throws Exception {
        OtcListsExample example = start();
        RecyclerView chat = example.chat;
        assertEquals("You placed an order to buy 500USDT. Pay the seller within the time limit.", text(chat, 0, R.id.content));
        // Rows 3 and 6 are both type 0, yet only row 6 shows the upload button.
        assertEquals(View.GONE, row(chat, 3).findViewById(R.id.uploadProof).getVisibility());
        View upload = row(chat, 6).findViewById(R.id.uploadProof);
        assertEquals(View.VISIBLE, upload.getVisibility());
        // Two taps: the upload button in row 6, then the content of row 1, so chatClicks holds
        // them in that order.
        upload.performClick();
        row(chat, 1).findViewById(R.id.content).performClick();
        assertEquals(2, example.chatClicks.size());
        // The first recorded bean is row 6, whose msgCode is checked as it stands.
        assertEquals(31 + 1000, example.chatClicks.get(0).getMsgCode());
        assertEquals("Hello, please pay to the bank account in my profile.", example.chatClicks.get(1).getMessage());

        ImageView image = row(chat, 4).findViewById(R.id.image);
        StandIn.waitFor(() -> OtcRoutes.servedImages().contains("/otc/images/chat-1.png") && image.getDrawable() != null);
        // Tapping the image row starts ImagePreviewActivity, and the preview's first image URL is
        // built on API_OTC_URL.
        row(chat, 4).performClick();
        Intent preview = shadowOf(example).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(UrlsConfig.API_OTC_URL + "images/chat-1.png", ImagePreview.getInstance().getImageInfoList().get(0).getOriginUrl());
        // The type-102 row in position 5 also opens a preview, this time with the proof image.
        row(chat, 5).performClick();
        assertNotNull(shadowOf(example).getNextStartedActivity());
        assertEquals(UrlsConfig.API_OTC_URL + "images/proof-1.png", ImagePreview.getInstance().getImageInfoList().get(0).getOriginUrl());
    }

    @Test
    public void messageTypePicksTheRow() throws Exception {
        RecyclerView chat = start().chat;
        // Expected view type for each of the seven served messages, by row.
        int[] types = {0, 1, 1, 0, 2, 102, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], chat.getAdapter().getItemViewType(i));
            View row = row(chat, i);
            // Only type-0 rows carry an upload button, and only type-2 and type-102 rows carry an
            // image view.
            assertEquals(types[i] == 0, row.findViewById(R.id.uploadProof) != null);
            assertEquals(types[i] == 2 || types[i] == 102, row.findViewById(R.id.image) != null);
        }
        assertEquals("Hello, please pay to the bank account in my profile.", text(chat, 1, R.id.content));
    }

    @Test
    public void otherPartySitsAtTheStartOwnMessagesAtTheEnd() throws Exception {
        RecyclerView chat = start().chat;
        // the counterparty is lina (542310087), the viewer demo (542310001)
        for (int i : new int[]{1, 4}) {
            // Counterparty rows 1 and 4 pin the avatar to the parent's start and leave its end
            // unset.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) row(chat, i).findViewById(R.id.avator).getLayoutParams();
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, lp.startToStart);
            assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.endToEnd);
            assertEquals("L", text(chat, i, R.id.avator));
        }
        // The viewer's rows 2 and 5 mirror this, pinned to the parent's end.
        for (int i : new int[]{2, 5}) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) row(chat, i).findViewById(R.id.avator).getLayoutParams();
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, lp.endToEnd);
            assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.startToStart);
            assertEquals("D", text(chat, i, R.id.avator));
        }
    }

    @Test
    public void messagesWithoutAnAccountIdSitAtTheEnd() throws Exception {
        RecyclerView chat = start().chat;
        OtcMsgAdapter adapter = (OtcMsgAdapter) chat.getAdapter();
        for (int type : new int[]{2, 1, 102}) {
            // These beans have no account id; added after the seven served rows, they occupy
            // positions 7 to 9.
            adapter.getData().add(new Gson().fromJson("{\"msgType\":" + type + ",\"message\":\"/images/chat-1.png\"}", OtcMessageResponse.MessageBean.class));
        }
        adapter.notifyDataSetChanged();
        // rows() lays the list out again so the three new rows are bound: 7 + 3 = 10.
        assertEquals(10, rows(chat));
        for (int i = 7; i < 10; i++) {
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) row(chat, i).findViewById(R.id.avator).getLayoutParams()).endToEnd);
            assertEquals("D", text(chat, i, R.id.avator));
        }
    }

    @Test
    public void avatarColourFollowsTheAccountIdsLastDigit() throws Exception {
        RecyclerView chat = start().chat;
        // Pairs of row and expected colour key: rows 1 and 4 are the counterparty, whose id ends
        // in 7, and rows 2 and 5 are the viewer, whose id ends in 1.
        int[][] rowKey = {{1, 7}, {2, 1}, {4, 7}, {5, 1}};
        for (int[] rk : rowKey) {
            GradientDrawable bg = (GradientDrawable) row(chat, rk[0]).findViewById(R.id.avator).getBackground();
            assertEquals(NickNameColorUtils.getNickNameBgColor(rk[1]), bg.getColor().getDefaultColor());
        }
        // Without distinct colours for 7 and 1, the loop above could not tell the two sides apart.
        assertTrue(NickNameColorUtils.getNickNameBgColor(7) != NickNameColorUtils.getNickNameBgColor(1));
    }
}
