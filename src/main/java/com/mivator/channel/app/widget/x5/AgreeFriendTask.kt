package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import unnamed.ImUser
import unnamed.JsCallback

/** Agrees to the found user's friend request. */
class AgreeFriendTask(view: X5WebPreView, private val userUid: String, override val callback: JsCallback?, activity: FragmentActivity) :
    ImUserTask(view, activity) {
    override fun onUser(user: ImUser) = view.sendAgreeFriendRequest(userUid, callback)
}
