package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class WebSwitchShopHandler(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit {
    override fun invoke(data: String?, callback: JsCallback?) {
        // The view answers H5 through callback; nothing is returned here.
        view.switchSubjectShop(data, callback)
    }
}
