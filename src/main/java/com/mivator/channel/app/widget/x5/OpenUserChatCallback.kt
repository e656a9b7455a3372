/*
 * Opens a one-to-one chat for the userUid and userName that H5 sends, once network and IM login
 * checks pass.
 */
package com.mivator.channel.app.widget.x5

import org.json.JSONObject
import unnamed.ChatIntentFactory
import unnamed.NetworkUtil

/*
* 打开用户聊天界面
* */
class OpenUserChatCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        // A failed check shows a toast and returns an empty string without opening anything.
        if (!NetworkUtil.isConnected(view.context())) {
            view.showToast("网络连接错误，请检查网络")
            return ""
        }

        if(!view.isImOnline()){
            view.showToast("请先登录IM后再试")
            return ""
        }

        // Null data opens nothing. A missing userUid or userName becomes "" through optString, and
        // JSON that cannot be parsed throws from JSONObject.
        data?.let {
            val jsonObject = JSONObject(it)
            val userUid = jsonObject.optString("userUid")
            val userName = jsonObject.optString("userName")
            view.context().startActivity(
                ChatIntentFactory.userChatIntent(
                    view.context(),
                    userUid,
                    userName
                )
            )
        }
        return ""
    }
}
