/*
 * The answer listing the user's API keys: array holds one ArrayBean per key with its id, public
 * key, tag, rights, state, creation time and the account it was made for.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The user's API keys.
 */
public class ApiKeyListResponse extends BaseResponse {
    /**
     * May be null when the answer carries no array; the getter gives no empty default.
     */
    private List<ArrayBean> array;

    public List<ArrayBean> getArray() {
        return array;
    }

    /**
     * One key. type: 1 may trade, 0 read only; status: 1 enabled, 2 disabled; created in ms.
     */
    public static class ArrayBean implements Serializable {
        /**
         * The id that RequestDeleteApiKey and RequestApiKeyStatus take to name this key.
         */
        private String id;
        private String apiKey;
        private String tag;
        private int type;
        private int status;
        private long created;
        /**
         * With accountIndex this is the same pair RequestCreateApiKey sent from a SubAccountBean,
         * naming the key's account.
         */
        private int accountType;
        private int accountIndex;
        private String accountName;

        public String getId() {
            return id;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public long getCreated() {
            return created;
        }

        public int getAccountType() {
            return accountType;
        }

        public int getAccountIndex() {
            return accountIndex;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}
