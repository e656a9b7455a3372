/*
 * Forwards an H5 push-target request and the page's callback to the view unchanged.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class FetchPushTargetCallback(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit {
    /*
     * H5 调用原生获取推送目标
     */
    override fun invoke(data: String?, callback: JsCallback?) {
        view.fetchPushTarget(data, callback)
    }
}
