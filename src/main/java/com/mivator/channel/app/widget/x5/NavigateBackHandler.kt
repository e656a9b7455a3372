/*
 * Passes the string argument unchanged to navigateBackWithStrResult and returns whatever it
 * returns.
 */
package com.mivator.channel.app.widget.x5

class NavigateBackHandler(private val webPreView: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return webPreView.navigateBackWithStrResult(data);
    }
}
