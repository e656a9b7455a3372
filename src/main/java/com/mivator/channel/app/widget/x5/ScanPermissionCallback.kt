/*
 * Holds an H5 scan request's channel, data and callback until the permission result arrives, then
 * hands all three to the view.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum
import com.tbruyelle.rxpermissions2.Permission
import unnamed.JsCallback

/**
 * 权限请求返回后分发扫码处理 */
class ScanPermissionCallback(
    private val view: X5WebPreView,
    private val h5Channel: H5ChannelHandlerEnum,
    private val data: String?,
    private val callback: JsCallback?
) : (Permission) -> Unit {
    override fun invoke(permission: Permission) {
        // The permission argument is not read, so dispatch follows any result.
        view.dispatchScan(h5Channel, data, callback)
    }
}
