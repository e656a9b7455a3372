/*
 * Kotlin wrappers over BridgeWebView's handler API: handlers are registered under the enum's
 * handlerName, and callHandler sends a JsonParams payload to the page from a coroutine.
 */
package com.mivator.channel.app.app.ext

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.JsCallback

/** Sync form: the returned string answers the page. */
fun BridgeWebView.registerHandler(e: H5ChannelHandlerEnum, fn: (String?) -> String?) =
    registerHandler(e.handlerName) { data, callback -> callback?.onCallBack(fn(data)) }

/** Async form: the handler gets the page's callback. */
fun BridgeWebView.registerAsyncHandler(e: H5ChannelHandlerEnum, fn: (String?, JsCallback?) -> Unit) =
    registerHandler(e.handlerName, fn)

/**
 * Switches to the main thread because WebView calls must run there; a null params sends null data.
 */
suspend fun BridgeWebView.callHandler(name: String, params: JsonParams? = null, fn: (String?) -> Unit) =
    withContext(Dispatchers.Main) { callHandler(name, params?.jsonObject, JsCallback { fn(it) }) }
