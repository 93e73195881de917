/*
 * Builds and sends the account requests: the favourites order, the user's profile, the user's
 * accounts and API keys, and creating, deleting or switching an API key. Each method puts GET or
 * POST params together for a fixed address from Urls. It then hands them, with the answer class
 * and the caller's listener, to HttpUtils, which delivers the answer as that class. The three
 * calls that change a key first pass their builder through withTwoVerify, so each carries the
 * second-factor fields next to its own. Nothing is kept between calls.
 */
package io.bhex.sdk.account;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.ApiKeyListResponse;
import io.bhex.sdk.account.bean.CreateApiResultResponse;
import io.bhex.sdk.account.bean.SubAccountBean;
import io.bhex.sdk.account.bean.SubAccountListResponse;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Account requests.
 */
public class AccountInfoApi {
    /**
     * Sends the whole favourites list in its order, as a JSON array of {exchangeId, symbolId}.
     */
    public static void RequestFavoriteSortSyncRemote(String favoritesJson, SimpleResponseListener<ResultResponse> listener) {
        // The list goes as one string parameter, items, so the caller must already have serialised
        // it to JSON in the wanted order.
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_FAVORITE_SORT_URL)
                .addParam("items", favoritesJson)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    public static void RequestUserInfo(SimpleResponseListener<UserInfoBean> listener) {
        // A GET with no parameters; the listener receives the profile as a UserInfoBean.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_USER_INFO_URL).build(), UserInfoBean.class, listener);
    }

    public static void RequestSubAccountList(SimpleResponseListener<SubAccountListResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_SUB_ACCOUNT_LIST_URL).build(), SubAccountListResponse.class, listener);
    }

    public static void RequestApiKeyList(SimpleResponseListener<ApiKeyListResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_KEY_LIST_URL).build(), ApiKeyListResponse.class, listener);
    }

    /** type: 1 may trade, 0 read only. */
    public static void RequestCreateApiKey(SubAccountBean account, String tag, int type, TwoVerifyBean verify, SimpleResponseListener<CreateApiResultResponse> listener) {
        // account must not be null; its type and index pick which of the user's accounts the new
        // key belongs to, the same pair SubAccountBean carries.
        PostParams params = withTwoVerify(BParamsBuilder.post().url(Urls.API_KEY_CREATE_URL), verify)
                .addParam("account_type", account.getAccountType())
                .addParam("account_index", account.getAccountIndex())
                .addParam("tag", tag)
                .addParam("type", type)
                .build();
        HttpUtils.getInstance().request(params, CreateApiResultResponse.class, listener);
    }

    public static void RequestDeleteApiKey(String id, TwoVerifyBean verify, SimpleResponseListener<ResultResponse> listener) {
        // id is the key's id as listed in ApiKeyListResponse, not the apiKey string itself.
        PostParams params = withTwoVerify(BParamsBuilder.post().url(Urls.API_KEY_DELETE_URL), verify)
                .addParam("id", id)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /** status: 1 enabled, 2 disabled. */
    public static void RequestApiKeyStatus(String id, int status, TwoVerifyBean verify, SimpleResponseListener<ResultResponse> listener) {
        // Only the id and the wanted status are sent besides the verification fields, so the key's
        // other settings stay as they are.
        PostParams params = withTwoVerify(BParamsBuilder.post().url(Urls.API_KEY_STATUS_URL), verify)
                .addParam("id", id)
                .addParam("status", status)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Adds auth_type, order_id and verify_code and returns the same builder so the caller can keep
     * chaining. A null order id is sent as "" rather than left out; verify itself must not be
     * null, as its getters are called directly.
     */
    private static PostParams.Builder<PostParams.Builder, PostParams> withTwoVerify(PostParams.Builder<PostParams.Builder, PostParams> builder, TwoVerifyBean verify) {
        builder.addParam("auth_type", verify.getAuthType())
                .addParam("order_id", verify.getOrderId() == null ? "" : verify.getOrderId())
                .addParam("verify_code", verify.getVerifyCode());
        return builder;
    }
}
