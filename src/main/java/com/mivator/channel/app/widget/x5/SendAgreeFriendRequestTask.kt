package com.mivator.channel.app.widget.x5

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.JsCallback

/** Agrees to a friend request and answers the page with the send code. */
class SendAgreeFriendRequestTask(private val view: X5WebPreView, private val userUid: String, private val callback: JsCallback?) {
    fun execute() {
        view.activity().lifecycleScope.launch {
            callback?.onCallBack(view.sendProcessFriendRequest(userUid).toString())
        }
    }
}
