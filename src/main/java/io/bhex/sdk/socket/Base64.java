package io.bhex.sdk.socket;

/**
 * Base64 for data the server or a page sends; the flags are android.util.Base64's.
 */
public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
