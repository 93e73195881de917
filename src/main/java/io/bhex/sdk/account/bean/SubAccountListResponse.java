/*
 * The answer listing the user's accounts as SubAccountBean entries under array.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The user's accounts.
 */
public class SubAccountListResponse extends BaseResponse {
    private List<SubAccountBean> array;

    public List<SubAccountBean> getArray() {
        return array;
    }
}
