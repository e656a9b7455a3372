/*
 * Ignores its input, posts true on the "EVENT_MINE_RED_DOT_DISMISS" event channel, and returns a
 * newly created JsonParams as its result.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.jeremyliao.liveeventbus.LiveEventBus

object RedDotDismissParams : (String?) -> String? {
    override fun invoke(data: String?): String? {
        // 1. 隐藏红点
        // 发出事件
        LiveEventBus.get<Boolean>("EVENT_MINE_RED_DOT_DISMISS").post(true)
        return JsonParams.create().jsonObject
    }

}
