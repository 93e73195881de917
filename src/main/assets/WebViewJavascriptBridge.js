// Page half of the app's JavaScript bridge (see io.bhex.app.web.WVJBWebViewClient).
(function () {
    if (window.WebViewJavascriptBridge) return;
    var queue = [], callbacks = {}, handlers = {}, uid = 0;
    function send(message, callback) {
        if (callback) {
            message.callbackId = 'cb_' + (++uid) + '_' + Date.now();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        window.location.href = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) { send({handlerName: name, data: data}, callback); },
        send: function (data, callback) { send({data: data}, callback); },
        _fetchQueue: function () { var s = JSON.stringify(queue); queue = []; return s; },
        _handleMessageFromObjC: function (json) {
            var m = JSON.parse(json);
            if (m.responseId) {
                var cb = callbacks[m.responseId];
                delete callbacks[m.responseId];
                if (cb) cb(m.responseData);
                return;
            }
            var handler = m.handlerName ? handlers[m.handlerName] : handlers._default;
            var reply = function (data) { if (m.callbackId) send({responseId: m.callbackId, responseData: data}); };
            if (handler) handler(m.data, reply);
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
