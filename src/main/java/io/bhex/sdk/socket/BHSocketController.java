/*
 * Maps request ids to subscriptions, opens an OkHttp socket lazily and routes each incoming frame
 * by its id to the matching subscription. SubSocketApi registers and either sends at once or
 * starts connect; onOpen resends every stored subscription, which is how a reconnect restores
 * them. Close, closing and failure events all pass through onBroken, which clears the socket and
 * schedules the reconnect; webSocket changes only under the object lock.
 */
package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.account.UserInfo;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket to url, shared by many subscriptions. Frames are JSON text: the client sends
 * {"id","topic","event","params"}, the server answers {"id","topic","data"} or {"id","code","msg"}.
 * The socket opens with the first subscription, reopens RECONNECT_DELAY ms after a failure while
 * subscriptions live, and then sends them again. Pushes reach the handlers on the main thread.
 */
public class BHSocketController {
    private static final long RECONNECT_DELAY = 3000;
    private static final Gson GSON = new Gson();

    private final String url;
    private final boolean needLogin;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Concurrent because socket callbacks read it while callers add and remove entries.
     */
    private final Map<Integer, Subscription<?>> subs = new ConcurrentHashMap<>();
    /**
     * A non-null value means a socket is open or still opening, which stops connect from creating
     * a second one.
     */
    private WebSocket webSocket;
    private volatile boolean open;
    private volatile boolean released;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (!subs.isEmpty()) connect();
        }
    };

    public BHSocketController(String url, boolean needLogin) {
        this.url = url;
        this.needLogin = needLogin;
    }

    public boolean isOpen() {
        return open;
    }

    public <T> int SubSocketApi(WebSocketBaseBean bean, Class<T> clazz, SocketResponseHandler<T> handler) {
        // Each call takes a new id even when nothing is registered, so a released controller or a
        // null bean still returns an id that matches no subscription.
        int id = nextId.getAndIncrement();
        if (released || bean == null) return id;
        subs.put(id, new Subscription<>(bean, clazz, handler));
        // While not open nothing is sent here; onOpen sends this subscription with the others once
        // the socket is up. An empty event goes out as "sub".
        if (open) {
            send(id, bean, TextUtils.isEmpty(bean.event) ? "sub" : bean.event);
        } else {
            connect();
        }
        return id;
    }

    public void UnSubSocketApi(int id) {
        Subscription<?> sub = subs.remove(id);
        // A "req" gets no cancel frame, and while closed only the local entry is dropped.
        if (sub != null && open && !"req".equalsIgnoreCase(sub.bean.event)) {
            send(id, sub.bean, "cancel");
        }
    }

    /** Closes the socket but keeps the subscriptions: the next subscription opens it again. */
    public synchronized void disConnectSocket() {
        mainHandler.removeCallbacks(reconnect);
        open = false;
        if (webSocket != null) webSocket.close(1000, "disconnect");
        webSocket = null;
    }

    public void release() {
        released = true;
        subs.clear();
        disConnectSocket();
    }

    private synchronized void connect() {
        // Returns early when released, when a socket already exists or is opening, when url is
        // empty, or when login is needed but absent; in that last case no retry is scheduled.
        if (released || webSocket != null || TextUtils.isEmpty(url)) return;
        if (needLogin && !UserInfo.isLogin()) return;
        Request request = new Request.Builder().url(url).build();
        webSocket = HttpUtils.getInstance().getHttpClient().newWebSocket(request, new Listener());
    }

    private synchronized void onBroken(WebSocket ws) {
        // Events of an older socket are ignored, so a late close of a replaced connection cannot
        // clear the current one.
        if (ws != webSocket) return;
        open = false;
        webSocket = null;
        if (!released && !subs.isEmpty()) {
            // Removing before posting keeps at most one pending reconnect, 3000 ms after the
            // latest break.
            mainHandler.removeCallbacks(reconnect);
            mainHandler.postDelayed(reconnect, RECONNECT_DELAY);
        }
    }

    private void send(int id, WebSocketBaseBean bean, String event) {
        JsonObject frame = new JsonObject();
        frame.addProperty("id", id);
        frame.addProperty("topic", bean.topic);
        frame.addProperty("event", event);
        frame.add("params", GSON.toJsonTree(bean.params == null ? new ConcurrentHashMap<String, String>() : bean.params));
        // Read once into a local because another thread may clear the field; with no socket the
        // frame is dropped.
        WebSocket ws = webSocket;
        if (ws != null) ws.send(frame.toString());
    }

    private void dispatch(String text) {
        JsonObject frame;
        int id;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
            id = frame.get("id").getAsInt();
        } catch (Exception e) {
            DebugLog.e("BHSocketController", "bad frame: " + text);
            return;
        }
        final Subscription<?> sub = subs.get(id);
        if (sub == null) return;
        final String code = string(frame.get("code"));
        // A non-empty code marks an error frame: a "req" is then dropped whatever needReSub says,
        // and the handler gets msg on the main thread.
        if (!TextUtils.isEmpty(code)) {
            if ("req".equalsIgnoreCase(sub.bean.event)) subs.remove(id);
            final String msg = string(frame.get("msg"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sub.handler.onFailed(msg);
                }
            });
            return;
        }
        // A successful "req" answer ends it unless needReSub is set; the entry goes before
        // delivery, so a later reconnect does not resend it.
        if ("req".equalsIgnoreCase(sub.bean.event) && TextUtils.isEmpty(sub.bean.needReSub)) {
            subs.remove(id);
        }
        sub.deliver(frame);
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private class Subscription<T> {
        final WebSocketBaseBean bean;
        final Class<T> clazz;
        final SocketResponseHandler<T> handler;

        Subscription(WebSocketBaseBean bean, Class<T> clazz, SocketResponseHandler<T> handler) {
            this.bean = bean;
            this.clazz = clazz;
            this.handler = handler;
        }

        void deliver(JsonObject frame) {
            final T data;
            try {
                // The whole frame, id and topic included, is parsed into clazz; a parse error is
                // logged and the push dropped without calling onFailed.
                data = GSON.fromJson(frame, clazz);
            } catch (Exception e) {
                DebugLog.e("BHSocketController", "parse: " + e);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) handler.onSuccess(data);
                }
            });
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (BHSocketController.this) {
                if (ws != webSocket) return;
                // Set under the lock, after which SubSocketApi sends new subscriptions directly
                // instead of connecting.
                open = true;
            }
            for (Map.Entry<Integer, Subscription<?>> e : subs.entrySet()) {
                WebSocketBaseBean bean = e.getValue().bean;
                send(e.getKey(), bean, TextUtils.isEmpty(bean.event) ? "sub" : bean.event);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (ws == webSocket) dispatch(text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the server's close to finish the handshake, then treats the socket as broken
            // without waiting for onClosed.
            ws.close(1000, null);
            onBroken(ws);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            onBroken(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            DebugLog.e("BHSocketController", "failure: " + t);
            onBroken(ws);
        }
    }
}
