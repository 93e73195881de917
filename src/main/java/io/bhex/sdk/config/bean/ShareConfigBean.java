/*
 * The server's share settings: the title, description, logo and link of a shared page, the
 * watermark image and three title lists for a contract result.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;
import java.util.List;

/**
 * The server's share settings; the k-line chart reads the watermark image.
 */
public class ShareConfigBean extends BaseResponse {
    private String watermarkImageUrl;

    public String getWatermarkImageUrl() {
        return watermarkImageUrl;
    }
    private String title;
    private String description;
    private String logoUrl;
    private String openUrl;
    /**
     * One title list each for a profit, a loss or a zero result; any of them may be null.
     */
    private List<String> contractProfitShareTitles;
    private List<String> contractLossShareTitles;
    private List<String> contractZeroShareTitles;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public List<String> getContractProfitShareTitles() {
        return contractProfitShareTitles;
    }

    public List<String> getContractLossShareTitles() {
        return contractLossShareTitles;
    }

    public List<String> getContractZeroShareTitles() {
        return contractZeroShareTitles;
    }
}
