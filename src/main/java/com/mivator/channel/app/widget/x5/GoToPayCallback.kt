/*
 * Forwards H5 payment data and the page's callback to the view unchanged.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class GoToPayCallback(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit {

    /**
     * H5 → App，通知 App 发起支付
     */
    override fun invoke(data: String?, callback: JsCallback?) {
        view.goToPay(data, callback)
    }
}
