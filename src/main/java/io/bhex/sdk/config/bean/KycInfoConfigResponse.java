/*
 * Nests the server's KYC texts: kycSettings holds level2, whose fields KycApi.RequestKycConfig
 * brings for the level-2 photo steps.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The server's KYC texts: titles, descriptions and example image URLs of the level-2 photos.
 */
public class KycInfoConfigResponse extends BaseResponse {
    /**
     * May be null, as may level2 inside it; neither getter supplies a default.
     */
    private KycSettingsBean kycSettings;

    public KycSettingsBean getKycSettings() {
        return kycSettings;
    }

    public static class KycSettingsBean {
        private Level2Bean level2;

        public Level2Bean getLevel2() {
            return level2;
        }

        public static class Level2Bean {
            /**
             * The front and hold fields come in pairs: one title, description and example image
             * for the ID's front, one for the hand-held photo.
             */
            private String frontTitle;
            private String holdTitle;
            private String frontDescription;
            private String holdDescription;
            private String extDescription;
            /**
             * frontBackground and holdBackground are the example image URLs for those two photos.
             */
            private String frontBackground;
            private String holdBackground;

            public String getFrontTitle() {
                return frontTitle;
            }

            public String getHoldTitle() {
                return holdTitle;
            }

            public String getFrontDescription() {
                return frontDescription;
            }

            public String getHoldDescription() {
                return holdDescription;
            }

            public String getExtDescription() {
                return extDescription;
            }

            public String getFrontBackground() {
                return frontBackground;
            }

            public String getHoldBackground() {
                return holdBackground;
            }
        }
    }
}
