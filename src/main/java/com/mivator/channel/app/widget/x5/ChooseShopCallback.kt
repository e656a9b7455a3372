/*
 * Passes H5 shop-choice data to the view, then returns success no matter how the view handled it.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams

class ChooseShopCallback(private val view: X5WebPreView) : (String?) -> String? {
    /*
    * H5 调用原生选择门店
    */

    override fun invoke(data: String?): String? {
        view.onChooseShopFromWeb(data)
        return JsonParams.success().jsonObject
    }
}
