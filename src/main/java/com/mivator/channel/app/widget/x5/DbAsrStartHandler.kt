/*
 * Starts the DbAsrManager singleton on an H5 call and ignores both the payload and the callback.
 */
package com.mivator.channel.app.widget.x5

import unnamed.DbAsrManager
import unnamed.JsCallback

object DbAsrStartHandler : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        DbAsrManager.getInstance().start()
    }
}
