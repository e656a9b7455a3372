package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import unnamed.ChatIntentFactory
import unnamed.ImUser
import unnamed.ImUserProvider

/** Opens the chat with the found user when a friend (or chat is allowed without friendship), else says they are no friend. */
class ImJumpToChatTask(view: X5WebPreView, private val userUid: String, private val chatWithoutFriendShip: Boolean, activity: FragmentActivity) :
    ImUserTask(view, activity) {
    override fun onUser(user: ImUser) {
        if (chatWithoutFriendShip || ImUserProvider.getInstance().isFriend(userUid)) {
            activity.startActivity(ChatIntentFactory.userChatIntent(activity, user.uid, user.nickname))
        } else {
            view.showToast("对方还不是您的好友")
        }
    }
}
