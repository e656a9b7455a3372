package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.constant.ConfigCacheUtil
import unnamed.JsCallback

/** Sends the fetched list to the page as a JSON array (empty when the fetch failed). */
open class PermissionLabelCallback(private val callback: JsCallback?) : (List<String>?) -> Unit {
    override fun invoke(list: List<String>?) {
        callback?.onCallBack(ConfigCacheUtil.gson().toJson(list ?: emptyList<String>()))
    }
}
