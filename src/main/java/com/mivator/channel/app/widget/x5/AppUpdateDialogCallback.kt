/*
 * Shows the update dialog on the view's activity when handed a list of update entries.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.data.model.AppUpdateInfoModel
import unnamed.AppUpdateDialogs

/**
 * 有版本更新信息时弹出更新弹窗 */
class AppUpdateDialogCallback(private val view: X5WebPreView) : (ArrayList<AppUpdateInfoModel>?) -> Unit {
    override fun invoke(list: ArrayList<AppUpdateInfoModel>?) {
        list?.let {
            // A null or empty list opens no dialog; one or more entries passes the whole list on.
            if (it.size >= 1) {
                AppUpdateDialogs.showUpdateDialog(view.activity(), it, true)
            }
        }
    }
}
