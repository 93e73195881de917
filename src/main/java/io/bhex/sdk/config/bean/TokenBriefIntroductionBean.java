/*
 * Read-only response bean for a token's profile, filled by QuoteApi.RequestTokenBrief. It has no
 * setters, so its fields come only from converting the response. Every field, including the supply
 * figures and the publish time, stays a string as sent, and nothing here parses or checks it.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * A token's profile: issue time, supply, links and description.
 */
public class TokenBriefIntroductionBean extends BaseResponse {
    private String tokenName;
    private String publishTime;
    private String maxQuantitySupplied;
    private String currentTurnover;
    private String whitePaperUrl;
    private String officialWebsiteUrl;
    private String exploreUrl;
    private String description;

    public String getTokenName() {
        return tokenName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getMaxQuantitySupplied() {
        return maxQuantitySupplied;
    }

    public String getCurrentTurnover() {
        return currentTurnover;
    }

    public String getWhitePaperUrl() {
        return whitePaperUrl;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }

    public String getExploreUrl() {
        return exploreUrl;
    }

    public String getDescription() {
        return description;
    }
}
