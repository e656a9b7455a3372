/*
 * Microphone permission denial listener that logs the failure and replies fail to the H5 callback;
 * a null callback gets nothing.
 */
package com.mivator.channel.app.widget.x5

import com.tbruyelle.rxpermissions2.Permission

import unnamed.JsCallback
import unnamed.LogUtils

class RecordAudioDeniedHandler internal constructor(private val callback: JsCallback?) : Function1<Permission, Unit> {
    override fun invoke(permission: Permission) {
        LogUtils.log("录音权限申请失败")
        callback?.onCallBack("fail")
    }
}
