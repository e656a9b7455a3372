package com.mivator.channel.app.widget.x5

import unnamed.ImLoginManager
import unnamed.JsCallback

object ImLoginHandler : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, function: JsCallback?) {
        // Data is ignored and the H5 callback is never answered.
        ImLoginManager.instance.login()
    }
}
