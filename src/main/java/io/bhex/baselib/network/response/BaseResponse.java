package io.bhex.baselib.network.response;

import java.io.Serializable;

/**
 * Common part of every server answer: a code and a message (see CodeUtils for their meaning).
 */
public class BaseResponse implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
