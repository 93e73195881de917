package io.bhex.sdk;

/**
 * Settings the app hands to BhexSdk.init: the tenant (org) id and the server's base address.
 */
public class Config {
    private final String orgId;
    private final String serverUrl;

    public Config(String orgId, String serverUrl) {
        this.orgId = orgId;
        this.serverUrl = serverUrl;
    }

    public String getOrdId() {
        return orgId;
    }

    /** The fallback key part for the server's encrypted backup-domain list. */
    public String getDomainsKey() {
        return orgId;
    }

    public String getDomainReqUrl() {
        return serverUrl + "/api/domains";
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
