/*
 * Runs once the shop list is fetched, storing the matched shop in SubjectCache and replying to the
 * page through the stored callback.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.model.SubjectShopModel
import unnamed.JsCallback
import unnamed.SubjectCache

/** With the fetched shop list: the shop of shopMdCode becomes current (success), else {"resultCode":2}. */
class SwitchSubjectShopCallback(
    private val view: X5WebPreView,
    private val callback: JsCallback?,
    private val shopMdCode: String
) : (List<SubjectShopModel>?) -> Unit {
    override fun invoke(list: List<SubjectShopModel>?) {
        // mdCode is compared as a string, so an mdCode of 1024 matches shopMdCode "1024". The
        // first match wins, and a null mdCode or null list never matches.
        val shop = list?.firstOrNull { it.mdCode?.toString() == shopMdCode }
        if (shop == null) {
            callback?.onCallBack(JsonParams().put("resultCode", 2).jsonObject)
            return
        }
        // The cache is set before the success reply goes out.
        SubjectCache.setCurrentSubjectShop(shop)
        view.showLog("switched to shop $shopMdCode")
        callback?.onCallBack(JsonParams.success().jsonObject)
    }
}
