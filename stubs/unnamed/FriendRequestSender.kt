// Stands in for the IM server's friend request commands: checks the body and answers a result code (0 = ok).
package unnamed

import android.content.Context
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest

object FriendRequestSender {
    val sent = mutableListOf<Any>()

    fun send(context: Context, body: CMDBody4AddFriendRequest): Int {
        if (body.localUserUid.isNullOrEmpty() || body.friendUserUid.isNullOrEmpty()) return 1
        sent += body
        return 0
    }

    fun send(context: Context, body: CMDBody4ProcessFriendRequest): Int {
        val uid = body.srcUserUid
        if (body.localUserUid.isNullOrEmpty() || uid.isNullOrEmpty()) return 1
        sent += body
        if (body.agree) ImUserProvider.getInstance().addFriend(uid)
        return 0
    }
}
