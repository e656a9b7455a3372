// Stands in for RainbowChat's body that agrees to (or rejects) a friend request.
package com.x52im.rainbowchat.im.dto

class CMDBody4ProcessFriendRequest {
    var localUserUid: String? = null
    var localUserNickName: String? = null
    var srcUserUid: String? = null
    var agree: Boolean = true
}
