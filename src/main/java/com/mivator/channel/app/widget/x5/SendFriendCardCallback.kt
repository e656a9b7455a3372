/*
 * Logs the card data from H5, has the view send it, and returns an empty string.
 */
package com.mivator.channel.app.widget.x5

/*
* 分享他人名片
* */
class SendFriendCardCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {

        view.showLog("选择发送个人信息的卡片"+data)

        view.sendFriendCard(data)
        return ""
    }
}
