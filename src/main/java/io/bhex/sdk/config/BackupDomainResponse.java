package io.bhex.sdk.config;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The encrypted backup-domain list (domains), with the org id and the random key part of its
 * decryption key.
 */
public class BackupDomainResponse extends BaseResponse {
    private String domains;
    private String orgId;
    private String responseRandomKey;

    public String getDomains() {
        return domains;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getResponseRandomKey() {
        return responseRandomKey;
    }
}
