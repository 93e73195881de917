package io.bhex.baselib.constant;

/**
 * App-wide constants.
 */
public class AppData {
    /** How long a send-code label counts down before another code may be asked for, in ms. */
    public static final long DOWN_TIME_CODE = 60 * 1000;
}
