/*
 * Opens a push or jump target by passing its url, which may be null, and false to
 * NavigationUtil.openWebPage.
 */
package com.mivator.channel.app.jpush

import android.app.Activity
import com.mivator.channel.app.data.model.PushEventModelTargetItem
import com.mivator.channel.app.utils.NavigationUtil

/** 打开推送/跳转目标的页面 */
object PushDispatchUtil {
    fun dispatch(item: PushEventModelTargetItem, activity: Activity) {
        NavigationUtil.openWebPage(activity, item.url, false)
    }
}
