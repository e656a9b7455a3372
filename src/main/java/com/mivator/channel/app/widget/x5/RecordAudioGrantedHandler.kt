/*
 * Microphone permission grant listener that logs the grant and replies success to the H5 callback;
 * a null callback gets nothing.
 */
package com.mivator.channel.app.widget.x5

import com.tbruyelle.rxpermissions2.Permission

import unnamed.JsCallback
import unnamed.LogUtils

class RecordAudioGrantedHandler internal constructor(private val callback: JsCallback?) : Function1<Permission, Unit> {
    override fun invoke(permission: Permission) {
        LogUtils.log("录音权限申请成功")
        callback?.onCallBack("success")
    }
}
