package com.mivator.channel.app.widget.x5

class DataTabSwitchCallback(private val view: X5WebPreView) : (String?) -> String? {

    /**
     * H5 通知 App 数据 Tab 切换
     */
    override fun invoke(data: String?): String? {
        // The view's result is returned to H5 unchanged.
        return view.dataTabSwitchWithStrResult(data)
    }
}
