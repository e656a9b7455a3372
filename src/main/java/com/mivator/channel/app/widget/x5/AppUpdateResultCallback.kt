/*
 * Forwards H5 update data to the view and returns the view's string result unchanged.
 */
package com.mivator.channel.app.widget.x5

class AppUpdateResultCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return view.appUpdateWithStrResult(data)
    }
}
