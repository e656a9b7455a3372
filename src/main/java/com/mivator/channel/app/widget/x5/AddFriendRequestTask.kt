package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import unnamed.ImUser
import unnamed.JsCallback

/** Sends the page's add-friend request to the found user. */
class AddFriendRequestTask(view: X5WebPreView, private val data: String?, override val callback: JsCallback?, activity: FragmentActivity) :
    ImUserTask(view, activity) {
    override fun onUser(user: ImUser) = view.sendAddFriendRequestEvent(data, callback)
}
