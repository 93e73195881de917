package io.bhex.baselib.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encode {

    /**
     * UTF-8 form encoding, e.g. "a b&c" gives "a+b%26c".
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
