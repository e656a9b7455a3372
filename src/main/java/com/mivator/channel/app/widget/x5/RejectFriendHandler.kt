/*
 * Handles an H5 reject-friend call by logging it, then handing the raw payload and callback to the
 * view.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

class RejectFriendHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        view.showLog("H5调用拒绝添加好友")
        view.rejectFriend(data, callback)
    }
}
