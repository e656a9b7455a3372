// Stands in for the IM SDK's user store: the local user comes from the logged-in user.
package unnamed

import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.utils.UserHelper

data class ImUser(val uid: String, val nickname: String)

class ImUserProvider {
    private val users = mutableMapOf<String, ImUser>()
    private val friends = mutableSetOf<String>()

    fun localUser(): ImUser? {
        if (UserHelper.getToken().isEmpty()) return null
        val emp = ConfigCacheUtil.getUserInfo()?.emp ?: return null
        val uid = emp.empCode ?: return null
        return ImUser(uid, emp.name ?: "")
    }

    fun findUser(uid: String): ImUser? = users[uid]

    fun isFriend(uid: String): Boolean = uid in friends

    fun addUser(u: ImUser) {
        users[u.uid] = u
    }

    fun addFriend(uid: String) {
        friends += uid
    }

    companion object {
        private val instance = ImUserProvider()

        @JvmStatic
        fun getInstance(): ImUserProvider = instance
    }
}
