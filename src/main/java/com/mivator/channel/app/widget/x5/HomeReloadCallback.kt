package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.model.HomeContactNewEventModel
import com.jeremyliao.liveeventbus.LiveEventBus
import unnamed.JsCallback

/**
* 通知首页重新加载消息
*/

object HomeReloadCallback : (String?, JsCallback?) -> Unit {
    override fun invoke(data: String?, callback: JsCallback?) {
        // data goes unused; each call posts a new HomeContactNewEventModel on
        // EVENT_HOME_MSG_RELOAD and answers the page with success.
        LiveEventBus.get<HomeContactNewEventModel>("EVENT_HOME_MSG_RELOAD").post(
            HomeContactNewEventModel()
        )
        callback?.onCallBack(JsonParams.success().jsonObject)
    }
}
