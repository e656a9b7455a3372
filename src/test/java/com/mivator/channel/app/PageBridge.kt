package com.mivator.channel.app

import android.os.Looper
import android.webkit.WebView
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf

/** The page's side of the bridge, as the injected script takes it: sends a message through the JavascriptInterface. */
fun BridgeWebView.sendFromPage(handlerName: String, data: String?, callbackId: String = "cb_1") {
    val message = JSONObject().put("handlerName", handlerName).put("callbackId", callbackId).put("data", data)
    (shadowOf(view as WebView).getJavascriptInterface("AndroidBridge") as BridgeWebView.JsInterface).postMessage(message.toString())
    shadowOf(Looper.getMainLooper()).idle()
}

fun BridgeWebView.lastUrl(): String? = shadowOf(view as WebView).lastLoadedUrl

/** The last message native code sent to the page (the javascript: URL calling _handleMessageFromNative), or null. */
fun BridgeWebView.lastMessage(): JSONObject? {
    val url = lastUrl() ?: return null
    if (!url.startsWith("javascript:")) return null
    return JSONObject(JSONTokener(url.substringAfter('(').substringBeforeLast(')')).nextValue() as String)
}
