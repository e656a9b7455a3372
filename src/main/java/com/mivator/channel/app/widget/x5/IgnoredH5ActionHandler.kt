/*
 * No-op bridge handler that drops both the H5 payload and the callback.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

object IgnoredH5ActionHandler : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        //这里不做任何处理
    }
}
