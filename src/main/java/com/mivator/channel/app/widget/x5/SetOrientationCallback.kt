/*
 * Sets the activity's requested orientation from the page's string, then replies "success" to the
 * optional callback.
 */
package com.mivator.channel.app.widget.x5

import android.content.pm.ActivityInfo
import unnamed.JsCallback

class SetOrientationCallback(private val webPreView: X5WebPreView) : (String?, JsCallback?) -> Unit {
    override fun invoke(data: String?, callback: JsCallback?) {
        // Only the exact string "landscape" picks landscape; null, "Landscape" or any other value
        // gives portrait.
        webPreView.activity().requestedOrientation = if (data == "landscape") ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 设置屏幕方向
        callback?.onCallBack("success")
    }
}
