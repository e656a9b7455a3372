/*
 * Opens a page through NavigationUtil on the view's activity, ignores the H5 data, and returns
 * success.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.utils.NavigationUtil

class OpenPageCallback(
    private val view: X5WebPreView
) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        NavigationUtil.openPage(view.activity())
        return JsonParams.success().jsonObject
    }
}
