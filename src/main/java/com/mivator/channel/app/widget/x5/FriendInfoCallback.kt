/*
 * Opens the info page for the uid H5 sends, but only after network and IM login checks pass.
 */
package com.mivator.channel.app.widget.x5

import unnamed.NetworkUtil

/*
* 跳转个人信息页面
* */
class FriendInfoCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        // Each failed check shows a toast and returns an empty string, the same reply as success.
        if (!NetworkUtil.isConnected(view.context())) {
            view.showToast("网络连接错误，请检查网络")
            return ""
        }

        if(!view.isImOnline()){
            view.showToast("请先登录IM后再试")
            return ""
        }

        view.showLog("当前跳转个人信息的UID==="+data)
        view.gotoFriendInfoPage(data)
        return ""
    }
}
