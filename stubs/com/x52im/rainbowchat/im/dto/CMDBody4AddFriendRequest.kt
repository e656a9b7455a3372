// Stands in for RainbowChat's add-friend request body.
package com.x52im.rainbowchat.im.dto

class CMDBody4AddFriendRequest {
    var localUserUid: String? = null
    var localUserNickName: String? = null
    var friendUserUid: String? = null
    var desc: String? = null
    var remark: String? = null
    var addOrigin: Int = 0
}
