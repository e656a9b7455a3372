/*
 * Hands H5 data to the view only when the view is a HomeFragment, and always returns null.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.ui.fragment.home.HomeFragment

/**
 * 首页无 Charts 页面  */
class HomeNoChartsCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        if (view is HomeFragment) {
            view.homeNoChartsWithStrResult(data)
        }
        return null
    }
}
