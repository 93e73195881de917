/*
 * Lets several observers share one subscription per key and falls back to HTTP polling while the
 * socket is closed. A subscribe call opens one socket subscription for the first observer of a
 * key; later observers of that key join its list and reuse its id. A timer, started by the first
 * subscribe and stopped by release, fires every 3000 ms. Each tick finds the socket closed or
 * absent, sends one HTTP request per key using that key's first entry, and hands the reply to
 * every observer of the key. Keys whose event is "req" are one-shot and are removed after a reply
 * or a poll.
 */
package io.bhex.sdk.socket;

import android.text.TextUtils;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.utils.DebugLog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BHNetWorkController {

    /**
     * Set to null by release; every method here checks it for null except disConnectSocket.
     */
    private BHSocketController mSocketClient;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Key to subscribers; the first entry's id, HTTP params and classes stand for the whole key.
     * Being a ConcurrentHashMap, the timer thread can remove keys while iterating keySet as
     * callers add keys, without ConcurrentModificationException.
     */
    private Map<String, List<NetWorkRequestData>> requestMap;

    /**
     * requestMap is kept, and the next subscribe restarts the timer; with no socket client left,
     * every later tick polls over HTTP.
     */
    public void release() {
        stopTimer();
        if (mSocketClient != null) {
            mSocketClient.release();
        }
        mSocketClient = null;
    }

    public Boolean isOpen() {
        if (mSocketClient == null) {
            return false;
        } else {
            return mSocketClient.isOpen();
        }
    }

    @Deprecated
    public void disConnectSocket() {
        mSocketClient.disConnectSocket();
    }

    public BHNetWorkController(String url, boolean needLogin) {
        this.mSocketClient = new BHSocketController(url, needLogin);
        this.requestMap = new ConcurrentHashMap<>();
    }


    /**
     * Runs first at once and then every 3000 ms on the Timer's own thread, so observers are called
     * from that thread or from HttpUtils' callback thread.
     */
    private <T, M> void startTimer() {
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // While the socket is open a tick does nothing; the socket callbacks deliver data
                // instead.
                if (mSocketClient != null && mSocketClient.isOpen()) {
                    return;
                }
                for (String key : requestMap.keySet()) {
                    final List<NetWorkRequestData> requestList = requestMap.get(key);
                    if (requestList == null) continue;
                    // The event stays empty, and the key stays in the map, unless the first entry
                    // has HTTP params and a socket bean.
                    String event = "";
                    if (requestList.size() > 0 && requestList.get(0)!=null) {
                        NetWorkRequestData first = requestList.get(0);
                        if(first!=null && first.httpParam!=null){
                            // When the first entry has both an HTTP observer and an HTTP class,
                            // the reply is parsed as responseHttpClass and only handlerHttp
                            // observers get it. Otherwise it is parsed as responseClass and goes
                            // to each handler.
                            if(first.handlerHttp!=null && first.responseHttpClass!=null){
                                HttpUtils.getInstance().request(first.httpParam, first.responseHttpClass, new SimpleResponseListener<M>() {
                                    @Override
                                    public void onSuccess(M response) {
                                        for (int i=0;i<requestList.size(); i++){
                                            NetWorkRequestData request=requestList.get(i);
                                            if(request.handlerHttp!=null){
                                                request.handlerHttp.onShowUI(response);
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(Throwable error) {
                                        for (int i=0;i<requestList.size(); i++){
                                            NetWorkRequestData request=requestList.get(i);
                                            if(request.handlerHttp!=null){
                                                request.handlerHttp.onError(error.getMessage());
                                            }
                                        }
                                    }
                                });
                            }else{
                                HttpUtils.getInstance().request(first.httpParam, first.responseClass, new SimpleResponseListener<T>() {
                                    @Override
                                    public void onSuccess(T response) {
                                        for (int i=0;i<requestList.size(); i++){
                                            NetWorkRequestData request=requestList.get(i);
                                            if(request.handler!=null){
                                                request.handler.onShowUI(response);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        for (int i=0;i<requestList.size(); i++){
                                            NetWorkRequestData request=requestList.get(i);
                                            if(request.handler!=null){
                                                request.handler.onError(error.getMessage());
                                            }
                                        }
                                    }
                                });
                            }
                            if (first.socketBaseBean != null) {
                                event = first.socketBaseBean.event;
                            }
                        }
                    }
                    // A "req" key is dropped as soon as its request is sent, without waiting for
                    // the reply. The callbacks still hold requestList, so the reply is still
                    // delivered.
                    if (event.equalsIgnoreCase("req")) {
                        requestMap.remove(key);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 3000);
    }

    /**
     * Both are nulled so the next subscribe builds a new Timer, since a cancelled Timer cannot be
     * scheduled again.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }


    /**
     * Adds handler under socketBean.key. A handler reference already in that key's list is
     * ignored, so each handler appears at most once per key. Example: two screens subscribing to
     * topic "x" share one SubSocketApi call, and the second entry copies the first entry's id.
     */
    public <T> void SubRequestNetwork(final WebSocketBaseBean socketBean, IParams httpParams, Class<T> responseClass, NetWorkObserver<T> handler) {
        if (socketBean == null) return;
        if (TextUtils.isEmpty(socketBean.key)) {
            // The key falls back to the topic and is written back into the bean, so the callbacks
            // and unsubscribe calls use the same key.
            socketBean.key = socketBean.topic;
        }
        String mapKey = socketBean.key;
        DebugLog.e("SendMessageWebSocket==>:", "sub== " + mapKey + " ==keys==" + Arrays.deepToString(requestMap.keySet().toArray()));
        if (!requestMap.containsKey(mapKey)) {
            List<NetWorkRequestData> requestList = new LinkedList<>();
            NetWorkRequestData requestData = new NetWorkRequestData();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam=httpParams;
            // The id stays -1 when there is no socket client; the key is then served only by HTTP
            // polling.
            int callId = -1;
            if(this.mSocketClient!=null){
            callId = this.mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                @Override
                public void onSuccess(T response) {
                    // The list is looked up again on each reply, so observers who joined later or
                    // left are taken into account.
                    List<NetWorkRequestData> requestList = requestMap.get(socketBean.key);
                    if (requestList != null) {
                        for (int i = 0; i < requestList.size(); i++) {
                            if (requestList.get(i) != null && requestList.get(i).handler != null) {
                                requestList.get(i).handler.onShowUI(response);
                            }
                        }
                        // One success removes a "req" key unless needReSub is set; one failure
                        // removes it regardless of needReSub.
                        if (socketBean.event.equalsIgnoreCase("req") && TextUtils.isEmpty(socketBean.needReSub)) {
                            requestMap.remove(socketBean.key);
                        }
                    }
                }

                @Override
                public void onFailed(String response) {
                    List<NetWorkRequestData> requestList = requestMap.get(socketBean.key);
                    if (requestList != null) {
                        for (int i = 0; i < requestList.size(); i++) {
                            if (requestList.get(i) != null && requestList.get(i).handler != null) {
                                requestList.get(i).handler.onError(response);
                            }
                        }
                        if (socketBean.event.equalsIgnoreCase("req")) {
                            requestMap.remove(socketBean.key);
                        }
                    }
                }
            });
            }
            requestData.id = callId;
            requestList.add(requestData);
            requestMap.put(mapKey, requestList);
        } else {
            List<NetWorkRequestData> requestList = requestMap.get(mapKey);
            for (int i = 0; i < requestList.size(); i++) {
                if (requestList.get(i) != null && requestList.get(i).handler == handler) {
                    return;
                }
            }
            NetWorkRequestData requestData = new NetWorkRequestData();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam=httpParams;
            // Later entries carry the first entry's id, so unsubscribing any of them cancels the
            // same socket subscription.
            requestData.id = requestList.get(0).id;
            requestList.add(requestData);
        }
        // The timer is started only once and runs until release.
        if (this.timer == null) {
            startTimer();
        }
    }

    /**
     * Works like the four-argument form, but also stores an HTTP class and observer for the
     * polling timer, which uses them when the key's first entry has both. Socket replies still
     * reach only handler, and the duplicate check compares only handler, not handlerHttp.
     */
    public <T, M> void SubRequestNetwork(final WebSocketBaseBean socketBean, IParams httpParams,Class<T> responseClass, NetWorkObserver<T> handler,
                                         Class<M> responseHttpClass, NetWorkObserver<M> handlerHttp) {
        if (socketBean == null) return;
        if (TextUtils.isEmpty(socketBean.key)) {
            socketBean.key = socketBean.topic;
        }
        String mapKey = socketBean.key;
        if (!requestMap.containsKey(mapKey)) {
            List<NetWorkRequestData> requestList = new LinkedList<>();
            NetWorkRequestData requestData = new NetWorkRequestData();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam=httpParams;
            requestData.responseHttpClass = responseHttpClass;
            requestData.handlerHttp = handlerHttp;
            int callId = -1;
            if(this.mSocketClient!=null){
                callId = this.mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T response) {
                        List<NetWorkRequestData> requestList = requestMap.get(socketBean.key);
                        if (requestList != null) {
                            for (int i = 0; i < requestList.size(); i++) {
                                if (requestList.get(i) != null && requestList.get(i).handler != null) {
                                    requestList.get(i).handler.onShowUI(response);
                                }
                            }
                            if (socketBean.event.equalsIgnoreCase("req") && TextUtils.isEmpty(socketBean.needReSub)) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String response) {
                        List<NetWorkRequestData> requestList = requestMap.get(socketBean.key);
                        if (requestList != null) {
                            for (int i = 0; i < requestList.size(); i++) {
                                if (requestList.get(i) != null && requestList.get(i).handler != null) {
                                    requestList.get(i).handler.onError(response);
                                }
                            }
                            if (socketBean.event.equalsIgnoreCase("req")) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }
                });
            }
            requestData.id = callId;
            requestList.add(requestData);
            requestMap.put(mapKey, requestList);
        } else {
            List<NetWorkRequestData> requestList = requestMap.get(mapKey);
            for (int i = 0; i < requestList.size(); i++) {
                if (requestList.get(i) != null && requestList.get(i).handler == handler) {
                    return;
                }
            }
            NetWorkRequestData requestData = new NetWorkRequestData();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.responseHttpClass = responseHttpClass;
            requestData.handlerHttp = handlerHttp;
            requestData.httpParam=httpParams;
            // The HTTP class and observer of a joining entry are stored but not used, because
            // polling reads only the first entry's classes.
            requestData.id = requestList.get(0).id;
            requestList.add(requestData);
        }
        if (this.timer == null) {
            startTimer();
        }
    }

    /**
     * Cancels the key's one socket subscription using the first entry's id and drops every
     * observer of the key. key must not be null, because isEmpty is called on it.
     */
    public void UnSubRequestNetWork(String key) {
        if (key.isEmpty()) return;
        if (requestMap.containsKey(key)) {
            List<NetWorkRequestData> requestList = requestMap.get(key);
            if (requestList != null && this.mSocketClient != null && requestList.size() > 0) {
                NetWorkRequestData first = requestList.get(0);
                this.mSocketClient.UnSubSocketApi(first.id);
            }
            requestMap.remove(key);
        }
    }

    /**
     * Removes only this handler from the key; because subscribe stores each handler at most once
     * per key, at most one entry matches.
     */
    public <T> void UnSubRequestNetWork(String key, NetWorkObserver<T> handler) {
        if (key.isEmpty()) return;
        if (requestMap.containsKey(key)) {
            List<NetWorkRequestData> requestList = requestMap.get(key);
            if (requestList == null) {
                return;
            }
            if (requestList.size() > 0) {
                NetWorkRequestData first = requestList.get(0);
                // The id is read before any removal, since the first entry may be the one removed;
                // every entry of a key holds the same id.
                int id = first.id;
                for (int i = 0; i < requestList.size(); i++) {
                    NetWorkRequestData request = requestList.get(i);
                    if (request.handler == handler) {
                        requestList.remove(i);
                    }
                }
                // The socket subscription, if a socket client exists, is cancelled only after the
                // last subscriber of the key is gone.
                if(requestList.size()==0){
                    if (this.mSocketClient != null) this.mSocketClient.UnSubSocketApi(id);
                    requestMap.remove(key);
                }
            }

        }
    }

    /**
     * One subscriber's record. The non-static inner class is created from this controller; id is
     * -1 when no socket client existed at subscribe time.
     */
    public class NetWorkRequestData<T, M> {
        public WebSocketBaseBean socketBaseBean;
        public Class<T> responseClass;
        public Class<M> responseHttpClass;
        public NetWorkObserver<T> handler;
        public NetWorkObserver<M> handlerHttp;
        public int id;
        public IParams httpParam;
    }
}
