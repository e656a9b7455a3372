(function () {
    if (window.WebViewJavascriptBridge) { return; }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    function send(message) { window.AndroidBridge.postMessage(JSON.stringify(message)); }
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, fn) { handlers[name] = fn; },
        callHandler: function (name, data, cb) {
            var message = { handlerName: name, data: data };
            if (cb) {
                message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
                callbacks[message.callbackId] = cb;
            }
            send(message);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var cb = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (cb) { cb(message.responseData); }
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, function (data) {
                    if (message.callbackId) { send({ responseId: message.callbackId, responseData: data }); }
                });
            }
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
