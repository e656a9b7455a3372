package com.mivator.channel.app.widget.x5

class ClosePageHandler(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? = view.closePageWithStrResult(data)
}
