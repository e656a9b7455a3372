package com.mivator.channel.app.widget.x5

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.FriendRequestSender
import unnamed.JsCallback

/** Sends an add-friend request and answers the page with the send code. */
class SendAddFriendRequestTask(
    private val view: X5WebPreView,
    private val userUid: String,
    private val requestInfo: String,
    private val remark: String,
    private val addOrigin: Int,
    private val callback: JsCallback?
) {
    fun execute() {
        view.activity().lifecycleScope.launch {
            val body = view.getAddFriendRequest(userUid, requestInfo, remark, addOrigin)
            callback?.onCallBack(FriendRequestSender.send(view.context(), body).toString())
        }
    }
}
