/*
 * Posts a home message reload event on LiveEventBus with a badge count picked from the H5 payload,
 * then returns success.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.model.HomeMsgReloadEventModel
import com.jeremyliao.liveeventbus.LiveEventBus
import org.json.JSONObject

/**
 * 通知首页重新加载消息列表，带 tabCount 时使用 400，否则使用 3
 */
object HomeMsgReloadCallback : (String?) -> String? {
    override fun invoke(data: String?): String? {
        var badgeCount = 3
        try {
            val json = JSONObject(data ?: "")
            val tabCount = json.optInt("tabCount", -1)
            // Any tabCount of 0 or more gives 400, so {"tabCount":0} posts 400. A payload without
            // tabCount, malformed JSON, or null data (parsed as "" and caught) keeps 3.
            if (tabCount >= 0) {
                badgeCount = 400
            }
        } catch (e: Exception) {
        }

        LiveEventBus.get<HomeMsgReloadEventModel>("EVENT_HOME_MSG_RELOAD").post(
            HomeMsgReloadEventModel(badgeCount)
        )
        return JsonParams.success().jsonObject
    }
}
