/*
 * Runs an H5 download, first requesting storage permission on API 23 and up, where permissions are
 * granted at runtime.
 */
package com.mivator.channel.app.widget.x5

import android.os.Build

import com.mivator.channel.app.utils.PermissionUtil

import unnamed.JsCallback

class DownloadHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A grant runs downloadResult with the captured data and callback, while a denial
            // leaves the callback unanswered.
            PermissionUtil.request(
                view.activity(),
                PermissionUtil.storagePermissions(),
                DownloadPermissionGrantedHandler(view, data, callback),
                DownloadPermissionDeniedHandler,
                true
            )
        } else {
            view.downloadResult(data, callback)
        }
    }
}
