package com.mivator.channel.app.widget.x5

/**
 * Passes the raw argument, null included, straight to the preview.
 */
class NavigateBackHandler(private val webPreView: X5WebPreView) : (String?) -> String? {
    override fun invoke(p1: String?): String? {
        return webPreView.navigateBackWithStrResult(p1);
    }
}
