/*
 * Logs the H5 add-friend request, then passes its data and the page's callback to the view
 * unchanged.
 */
package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

/**
 * 发送添加好友请求   */
class AddFriendCallback(private val view: X5WebPreView) : (String?, JsCallback?) -> Unit {
    override fun invoke(data: String?, callback: JsCallback?) {
        view.showLog("H5调用添加好友")
        view.sendAddFriendRequest(data, callback)
    }
}
