/*
 * Builds one scrolling screen of four stacked RecyclerViews, fills each from GET requests to the
 * OTC API and records taps in public lists that tests read. The config answer fills the token
 * list, and the ad-list answer fills the ads list. The order-info request chains into the messages
 * request, so the chat adapter receives both the order and its messages, and the type-102 messages
 * also feed the proof grid. A response reaches its callback only when CodeUtils.isSuccess accepts
 * it, so a rejected answer leaves that list with no adapter.
 */
package io.bhex.app.otc;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.otc.adapter.OtcAdsOrderAdapter;
import io.bhex.app.otc.adapter.OtcMsgAdapter;
import io.bhex.app.otc.adapter.OtcSymbolAdapter;
import io.bhex.app.otc.adapter.OtcUploadImgAdapter;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.otc.bean.OtcAdsListResponse;
import io.bhex.sdk.otc.bean.OtcConfigResponse;
import io.bhex.sdk.otc.bean.OtcMessageResponse;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;

/**
 * Example of the OTC list parts (README): one screen holding the token picker, the proof-image
 * grid, the signed-in user's ads and the chat of order 7001, each filled from the stand-in server.
 * Taps are kept in the public lists.
 */
public class OtcListsExample extends FragmentActivity {
    /**
     * Sent as order_id on both the order-info and the messages request, so both answers describe
     * the same order.
     */
    public static final String ORDER_ID = "7001";

    /**
     * Public so tests can reach the lists; all four are created in onCreate before any request is
     * sent, so the callbacks always find them set.
     */
    public RecyclerView tokens, proofs, ads, chat;
    /**
     * Token names in tap order, looked up from the config answer by the tapped position.
     */
    public final List<String> picked = new ArrayList<>();
    /**
     * Adapter positions of child-view taps in the ads list; only the position is kept, not which
     * child was tapped.
     */
    public final List<Integer> adClicks = new ArrayList<>();
    /**
     * Message beans handed to the chat adapter's click callback, in tap order.
     */
    public final List<OtcMessageResponse.MessageBean> chatClicks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tokens = list(root, new LinearLayoutManager(this));
        // Four cells per row for the proof grid.
        proofs = list(root, new GridLayoutManager(this, 4));
        ads = list(root, new LinearLayoutManager(this));
        chat = list(root, new LinearLayoutManager(this));
        // Each list has wrap_content height, so the ScrollView is what lets all four be reached
        // when they overflow the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        get("api/config", null, OtcConfigResponse.class, config -> {
            OtcSymbolAdapter adapter = new OtcSymbolAdapter(config.getToken());
            // The position indexes the same config.getToken() list given to the adapter, so a tap
            // on row 1 adds that token's name.
            adapter.setOnItemChildClickListener((a, view, position) -> picked.add(config.getToken().get(position).getTokenName()));
            tokens.setAdapter(adapter);
        });
        get("api/item/list", null, OtcAdsListResponse.class, list -> {
            OtcAdsOrderAdapter adapter = new OtcAdsOrderAdapter(list.getArray());
            adapter.setOnItemChildClickListener((a, view, position) -> adClicks.add(position));
            ads.setAdapter(adapter);
        });
        get("api/order/info", ORDER_ID, OtcOrderInfoResponse.class, info ->
                get("api/order/messages", ORDER_ID, OtcMessageResponse.class, messages -> {
                    // Paths of type-102 messages only, kept in message order.
                    List<String> paths = new ArrayList<>();
                    for (OtcMessageResponse.MessageBean m : messages.getArray()) {
                        if (m.getMsgType() == 102) paths.add(m.getMessage());
                    }
                    // The "+" entry always ends the grid, so with one type-102 message there are
                    // two cells, and with none the grid holds only this one.
                    paths.add("+");
                    proofs.setAdapter(new OtcUploadImgAdapter(paths));
                    // info comes from the outer callback, so the chat is built only after both
                    // requests have succeeded.
                    chat.setAdapter(new OtcMsgAdapter(this, messages.getArray(), info, (view, item) -> chatClicks.add(item)));
                }));
    }

    /**
     * Appends a full-width, wrap_content list to root; the order of calls in onCreate is the
     * on-screen order.
     */
    private RecyclerView list(LinearLayout root, RecyclerView.LayoutManager layout) {
        RecyclerView view = new RecyclerView(this);
        view.setLayoutManager(layout);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Receives an answer already parsed into the requested type.
     */
    interface Shown<T> {
        void show(T response);
    }

    /**
     * The URL is API_OTC_URL plus path; order_id is added only when orderId is non-null, so config
     * and ad-list requests carry no order parameter.
     */
    private <T extends BaseResponse> void get(String path, String orderId, Class<T> type, Shown<T> shown) {
        HttpUtils.getInstance().request(orderId == null
                        ? BParamsBuilder.get().url(UrlsConfig.API_OTC_URL + path).build()
                        : BParamsBuilder.get().url(UrlsConfig.API_OTC_URL + path).addParam("order_id", orderId).build(),
                type, new SimpleResponseListener<T>() {
                    @Override
                    public void onSuccess(T response) {
                        // A response that CodeUtils.isSuccess rejects is dropped here and never
                        // shown.
                        if (CodeUtils.isSuccess(response, true)) shown.show(response);
                    }
                });
    }
}
