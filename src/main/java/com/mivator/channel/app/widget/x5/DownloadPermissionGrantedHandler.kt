/*
 * Keeps the H5 download payload and callback so that, once storage permission is granted, the
 * view's downloadResult runs with them.
 */
package com.mivator.channel.app.widget.x5

import com.tbruyelle.rxpermissions2.Permission

import unnamed.JsCallback

//下载权限申请
class DownloadPermissionGrantedHandler internal constructor(
    private val view: X5WebPreView,
    private val data: String?,
    private val callback: JsCallback?
) : Function1<Permission, Unit> {
    override fun invoke(permission: Permission) {
        view.downloadResult(data, callback)
    }
}
