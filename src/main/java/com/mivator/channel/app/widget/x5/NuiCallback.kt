/*
 * Relays NuiManager events to the page. Each recognition result is put under "data" and pushed to
 * the page's NUI callback handler. The init outcome goes to the optional JsCallback as "1" or "0".
 * Both methods do their work in a coroutine on the activity's lifecycle scope using the io
 * dispatcher.
 */
package com.mivator.channel.app.widget.x5

import androidx.lifecycle.lifecycleScope
import com.mivator.channel.app.app.ext.callHandler
import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum
import unnamed.CoroutineDispatchers
import unnamed.CoroutineLauncher
import unnamed.NuiManager.NuiListener
import unnamed.JsCallback

class NuiCallback(
    private val webPreView: X5WebPreView,
    private val callback: JsCallback?
) :
    NuiListener {
    override fun onAsrResult(result: String?) {
        // params 中的"data"填充
        val params = JsonParams()
        params.put("data", result)
        CoroutineLauncher.launch(webPreView.activity().lifecycleScope, CoroutineDispatchers.io()) {
            // A null web view skips the push, and the page's reply is discarded.
            webPreView.webView()?.callHandler(H5ChannelHandlerEnum.NUI_ON_CALLBACK.handlerName, params) { _ -> }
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
