/*
 * Handles an H5 accept-friend call by logging it, then handing the raw payload and callback to the
 * view.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class AgreeFriendHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        view.showLog("H5调用同意添加好友")
        view.agreeFriend(data, callback)
    }
}
