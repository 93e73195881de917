package io.bhex.app.safe.bean;

/**
 * The device-risk check's answer: a session id, or a message why there is none.
 */
public class DeepKnownResult {
    private String session_id;
    private String message;

    public String getSession_id() {
        return session_id;
    }

    public String getMessage() {
        return message;
    }
}
