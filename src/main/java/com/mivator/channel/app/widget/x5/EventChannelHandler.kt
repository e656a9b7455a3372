package com.mivator.channel.app.widget.x5

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.model.WebEventModelTargetItem

/** Posts the page's event on LiveEventBus "EVENT_CHANNEL". */
class EventChannelHandler(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return try {
            LiveEventBus.get<WebEventModelTargetItem>("EVENT_CHANNEL").post(Gson().fromJson(data, WebEventModelTargetItem::class.java))
            JsonParams.success().jsonObject
        } catch (e: Exception) {
            view.showErrLog(e.toString())
            JsonParams().put("err", e.toString()).jsonObject
        }
    }
}
