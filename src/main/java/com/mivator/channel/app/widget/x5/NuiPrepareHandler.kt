package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class NuiPrepareHandler(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit {
    override fun invoke(data: String?, callback: JsCallback?) = view.initNui(data, callback)
}
