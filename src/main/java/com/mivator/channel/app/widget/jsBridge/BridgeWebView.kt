package com.mivator.channel.app.widget.jsBridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject
import unnamed.JsCallback

/**
 * X5 WebView speaking the WebViewJavascriptBridge protocol: the page posts {handlerName, data, callbackId}
 * and {responseId, responseData} through AndroidBridge.postMessage; native messages go back through
 * WebViewJavascriptBridge._handleMessageFromNative. Every WebView call runs on the main thread.
 */
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val handlers = HashMap<String, (String?, JsCallback?) -> Unit>()
    private val callbacks = HashMap<String, JsCallback?>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var nextId = 0

    init {
        addJavascriptInterface(JsInterface(), "AndroidBridge")
    }

    fun registerHandler(name: String, handler: (String?, JsCallback?) -> Unit) {
        handlers[name] = handler
    }

    fun handlerNames(): Set<String> = handlers.keys

    fun callHandler(name: String, data: String?, callback: JsCallback?) = onMain {
        val id = "native_cb_${++nextId}"
        callbacks[id] = callback
        send(JSONObject().put("handlerName", name).put("data", data).put("callbackId", id))
    }

    private fun send(message: JSONObject) {
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ")")
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private fun receive(message: JSONObject) {
        val responseId = message.optString("responseId")
        if (responseId.isNotEmpty()) {
            callbacks.remove(responseId)?.onCallBack(text(message, "responseData"))
            return
        }
        val callbackId = message.optString("callbackId")
        val callback = if (callbackId.isEmpty()) null else JsCallback { data ->
            onMain { send(JSONObject().put("responseId", callbackId).put("responseData", data)) }
        }
        handlers[message.optString("handlerName")]?.invoke(text(message, "data"), callback)
    }

    private fun text(message: JSONObject, key: String): String? = if (message.isNull(key)) null else message.get(key).toString()

    inner class JsInterface {
        @JavascriptInterface
        fun postMessage(json: String) = onMain { receive(JSONObject(json)) }
    }
}
