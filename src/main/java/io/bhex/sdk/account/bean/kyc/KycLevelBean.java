package io.bhex.sdk.account.bean.kyc;

import java.io.Serializable;

/**
 * One KYC level as the server describes it for the user: the user's country, whether level 2
 * checks the face against the ID (front and reverse photos instead of front and hand-held), and
 * the agreement read out in the level-3 video.
 */
public class KycLevelBean implements Serializable {
    private String countryCode;
    private boolean faceCompare;
    private String videoAgreement;

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isFaceCompare() {
        return faceCompare;
    }

    public String getVideoAgreement() {
        return videoAgreement;
    }
}
