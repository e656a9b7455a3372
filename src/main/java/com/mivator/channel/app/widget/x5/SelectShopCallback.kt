/*
 * Forwards an H5 shop-selection request and the page's callback to the view unchanged.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class SelectShopCallback(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit  {
    /*
     * H5 调用原生选择店铺
     */
    override fun invoke(data: String?, callback: JsCallback?) {
        view.selectShopAcrossWebView(data, callback)
    }
}
