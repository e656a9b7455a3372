/*
 * Passes the H5 payload and callback unchanged to the view's initDBAsr method.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class InitDbAsrHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        view.initDBAsr(data, callback)
    }
}
