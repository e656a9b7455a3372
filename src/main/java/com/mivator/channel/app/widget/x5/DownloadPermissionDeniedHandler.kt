/*
 * Denial listener for the download storage permission request, and it does nothing.
 */
package com.mivator.channel.app.widget.x5

import com.tbruyelle.rxpermissions2.Permission

object DownloadPermissionDeniedHandler : Function1<Permission, Unit> {
    override fun invoke(permission: Permission) {
        //这里不做任何处理
    }
}
