/*
 * Passes the string argument unchanged to navigateToWithStrResult and returns whatever it returns.
 */
package com.mivator.channel.app.widget.x5

class NavigateToHandler(private val webPreView: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return webPreView.navigateToWithStrResult(data)
    }
}
