package io.bhex.sdk.trade.bean;

import java.io.Serializable;

/**
 * The result of the two-step verification screen (extra "twoVerify").
 */
public class TwoVerifyBean implements Serializable {
}
