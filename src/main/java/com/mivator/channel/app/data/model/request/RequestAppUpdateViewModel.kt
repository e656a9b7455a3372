/*
 * Fetches the appVersions list for the logged-in account and hands back only the versions newer
 * than the installed one.
 */
package com.mivator.channel.app.data.model.request

import com.mivator.channel.app.data.model.AppUpdateInfoModel
import com.mivator.channel.app.ui.activity.fetchBackendList
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import unnamed.AppConfig

class RequestAppUpdateViewModel : BaseViewModel() {

    /** 比当前版本新的版本，从新到旧；show 为 true 时通过 loadingChange 显示加载 */
    fun checkUpdate(show: Boolean, cb: (ArrayList<AppUpdateInfoModel>?) -> Unit) {
        if (show) loadingChange.show.postValue("检查更新中...")
        fetchBackendList<AppUpdateInfoModel>("appVersions") { list ->
            if (show) loadingChange.dismiss.postValue(true)
            val current = AppConfig.getInstance().getVersionCode()
            // E.g. installed code 5 and fetched codes 4, 7, 6 give [7, 6]; a failed fetch gives
            // null, and an empty list gives an empty list.
            cb(list?.filter { it.versionCode > current }?.sortedByDescending { it.versionCode }?.let { ArrayList(it) })
        }
    }
}
