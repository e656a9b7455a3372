/*
 * Relays DbAsrManager speech events to the page. Each recognition result is put under "content"
 * and pushed to the page's DB ASR callback handler. The init outcome goes to the optional
 * JsCallback as "1" or "0". Both methods run their work in a coroutine on the activity's lifecycle
 * scope using the io dispatcher.
 */
package com.mivator.channel.app.widget.x5

import androidx.lifecycle.lifecycleScope
import com.mivator.channel.app.app.ext.callHandler
import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum
import unnamed.CoroutineDispatchers
import unnamed.CoroutineLauncher
import unnamed.DbAsrManager.SpeechRecognizerListener
import unnamed.JsCallback

class SpeechCallback(
    private val webPreView: X5WebPreView,
    private val callback: JsCallback?
) : SpeechRecognizerListener {
    override fun onAsrResult(result: String?) {
        // params 中的"content"填充
        val params = JsonParams()
        params.put("content", result)
        CoroutineLauncher.launch(webPreView.activity().lifecycleScope, CoroutineDispatchers.io()) {
            val webView = webPreView.webView()
            // When the web view is null, the result is dropped without any error being raised.
            if (webView != null) {
                // The page's reply is received but not used.
                webView.callHandler(H5ChannelHandlerEnum.DB_ASR_CALLBACK.handlerName, params) { res ->
                }
            }
        }
    }

    /**
     * 初始化结果
     */
    override fun onInitResult(initResult: Boolean) {
        CoroutineLauncher.launch(webPreView.activity().lifecycleScope, CoroutineDispatchers.io()) {
            val rs = if (initResult) "1" else "0"
            callback?.onCallBack(rs)
        }
    }

}
