/*
 * Opens the IM chat from an H5 tap, logs it, then returns an empty string.
 */
package com.mivator.channel.app.widget.x5

class ImJumpHandler internal constructor(private val view: X5WebPreView) : Function1<String?, String> {
    override fun invoke(data: String?): String {
        view.imJumpToChat(data)
        view.showLog("H5点击im组件跳转页面")
        return ""
    }
}
