package com.mivator.channel.app.ui.activity

import android.app.Activity
import unnamed.ToastUtils
import unnamed.finishWithResult

/** 上传完成: 带 "url" 返回上一页; 失败时提示 */
class ObsUploadCallback(private val activity: Activity) : (String?) -> Unit {
    override fun invoke(url: String?) {
        if (url != null) {
            activity.finishWithResult("url" to url)
        } else {
            ToastUtils.show("上传失败，请重试")
        }
    }
}
