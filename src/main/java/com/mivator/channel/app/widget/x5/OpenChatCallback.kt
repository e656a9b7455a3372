/*
 * Opens a conversation screen from H5 once network and IM login checks pass; every path returns an
 * empty string.
 */
package com.mivator.channel.app.widget.x5

import unnamed.ChatIntentFactory
import unnamed.NetworkUtil

/*
* 打开聊天界面
* */
class OpenChatCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        if (!NetworkUtil.isConnected(view.context())) {
            view.showToast("网络连接错误，请检查网络")
            return ""
        }

        if(!view.isImOnline()){
            view.showToast("请先登录IM后再试")
            return ""
        }

        // The H5 data is not read here, so each call builds the conversation intent from the same
        // fixed arguments.
        view.context().startActivity(
            ChatIntentFactory.conversationIntent(view.context(),0,null,"",null))
        return ""
    }
}
