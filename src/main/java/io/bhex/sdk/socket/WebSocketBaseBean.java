package io.bhex.sdk.socket;

import java.util.Map;

/**
 * One socket request: the topic, the event ("sub", "cancel" or "req") and the topic's parameters.
 * key groups subscribers in BHNetWorkController (the topic when empty); a non-empty needReSub keeps a
 * "req" alive after its first answer.
 */
public class WebSocketBaseBean {
    public String key;
    public String topic;
    public String event;
    public String needReSub;
    public Map<String, String> params;
}
