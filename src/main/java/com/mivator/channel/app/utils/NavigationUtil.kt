package com.mivator.channel.app.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.ui.base.BaseWebActivity

object NavigationUtil {

    /** 打开系统下载列表 */
    fun openPage(activity: Activity) {
        activity.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
    }

    /** 用 BaseWebActivity 打开 url，finish 为 true 时关闭当前页 */
    fun openWebPage(activity: Activity, url: String?, finish: Boolean) {
        activity.startActivity(Intent(activity, BaseWebActivity::class.java).putExtra("url", url))
        if (finish) activity.finish()
    }

    /** 打开当前环境的登录页，clearTask 为 true 时清掉其余页面 */
    fun toLogin(activity: Activity, clearTask: Boolean) {
        val intent = Intent(activity, BaseWebActivity::class.java).putExtra("url", ConfigCacheUtil.env.loginUrl)
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
