// Stands in for the IM SDK's user store: the local user comes from the logged-in user, the others from the account's
// "imUsers" in /backend.json (a "friend" flag each).
package unnamed

import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.utils.UserHelper
import org.json.JSONArray

data class ImUser(val uid: String, val nickname: String)

class ImUserProvider {
    private val users = mutableMapOf<String, ImUser>()
    private val friends = mutableSetOf<String>()
    private var loadedAccount: String? = null

    fun localUser(): ImUser? {
        if (UserHelper.getToken().isEmpty()) return null
        val emp = ConfigCacheUtil.getUserInfo()?.emp ?: return null
        val uid = emp.empCode ?: return null
        return ImUser(uid, emp.name ?: "")
    }

    fun findUser(uid: String): ImUser? = load()[uid]

    fun isFriend(uid: String): Boolean {
        load()
        return uid in friends
    }

    fun addFriend(uid: String) {
        load()
        friends += uid
    }

    /** The logged-in account's users, loaded again when the account changes. */
    private fun load(): Map<String, ImUser> {
        val account = UserHelper.account()
        if (account != loadedAccount) {
            loadedAccount = account
            users.clear()
            friends.clear()
            val list = JSONArray(Backend.query("imUsers", account))
            for (index in 0 until list.length()) {
                val user = list.getJSONObject(index)
                val uid = user.getString("uid")
                users[uid] = ImUser(uid, user.optString("nickname"))
                if (user.optBoolean("friend")) friends += uid
            }
        }
        return users
    }

    companion object {
        private val instance = ImUserProvider()

        @JvmStatic
        fun getInstance(): ImUserProvider = instance
    }
}
