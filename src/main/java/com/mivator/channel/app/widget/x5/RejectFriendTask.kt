package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest
import unnamed.FriendRequestSender
import unnamed.ImUser
import unnamed.ImUserProvider
import unnamed.JsCallback

/** Rejects the found user's friend request and answers the page with the send code. */
class RejectFriendTask(view: X5WebPreView, override val callback: JsCallback?, private val userUid: String, activity: FragmentActivity) :
    ImUserTask(view, activity) {
    override fun onUser(user: ImUser) {
        val localUser = ImUserProvider.getInstance().localUser()
        val body = CMDBody4ProcessFriendRequest().apply {
            localUserUid = localUser?.uid
            localUserNickName = localUser?.nickname
            srcUserUid = userUid
            agree = false
        }
        callback?.onCallBack(FriendRequestSender.send(view.context(), body).toString())
    }
}
