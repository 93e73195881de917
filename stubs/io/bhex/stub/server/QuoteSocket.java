/*
 * Stand-in of the exchange's server: one connection of its quote WebSocket (/ws/quote). Client
 * frames {"id","topic","event":"sub"|"cancel"|"req","params"}; a "sub" is pushed every second as
 * {"id","topic","data"} until cancelled, a "req" once; errors go out as {"id","code","msg"}.
 */
package io.bhex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.bhex.stub.server.StandInServer.Refused;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class QuoteSocket extends WebSocketListener {
    private final Exchange ex;
    private final Map<Integer, ScheduledFuture<?>> subs = new ConcurrentHashMap<>();

    QuoteSocket(Exchange ex) {
        this.ex = ex;
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        int id;
        String topic, event;
        Map<String, String> params = new HashMap<>();
        try {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            id = f.get("id").getAsInt();
            topic = Exchange.str(f, "topic");
            event = Exchange.str(f, "event");
            if (f.has("params") && f.get("params").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : f.getAsJsonObject("params").entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
        } catch (RuntimeException e) {
            ws.send(error(-1, Refused.BAD_PARAM, "Bad frame"));
            return;
        }
        cancel(id);
        if ("cancel".equals(event)) return;
        Routes.Topic t = Routes.TOPICS.get(topic);
        if (t == null) {
            ws.send(error(id, Refused.UNKNOWN_TOPIC, "Unknown topic " + topic));
        } else if ("req".equals(event)) {
            push(ws, id, topic, t, params);
        } else if ("sub".equals(event)) {
            if (push(ws, id, topic, t, params)) {
                subs.put(id, StandInServer.TIMER.scheduleAtFixedRate(
                        () -> { if (!push(ws, id, topic, t, params)) cancel(id); }, 1, 1, TimeUnit.SECONDS));
            }
        } else {
            ws.send(error(id, Refused.BAD_PARAM, "Unknown event " + event));
        }
    }

    /** Sends one push; false (after an error frame) when the parameters are refused or the socket is gone. */
    private boolean push(WebSocket ws, int id, String topic, Routes.Topic t, Map<String, String> params) {
        JsonObject frame = new JsonObject();
        frame.addProperty("id", id);
        frame.addProperty("topic", topic);
        try {
            frame.add("data", t.data(ex, params));
        } catch (Refused e) {
            ws.send(error(id, e.code, e.getMessage()));
            return false;
        }
        return ws.send(frame.toString());
    }

    private static String error(int id, String code, String msg) {
        JsonObject o = StandInServer.error(code, msg);
        o.addProperty("id", id);
        return o.toString();
    }

    private void cancel(int id) {
        ScheduledFuture<?> f = subs.remove(id);
        if (f != null) f.cancel(false);
    }

    private void cancelAll() {
        for (Integer id : subs.keySet()) cancel(id);
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        cancelAll();
        ws.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket ws, int code, String reason) {
        cancelAll();
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        cancelAll();
    }
}
