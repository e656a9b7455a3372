/*
 * Requests RECORD_AUDIO for an H5 page and ignores the payload. The same callback goes to both
 * outcome listeners, so the page receives either success or fail.
 */
package com.mivator.channel.app.widget.x5

import android.Manifest

import com.mivator.channel.app.utils.PermissionUtil

import unnamed.JsCallback

//录音权限申请
class RecordAudioHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        PermissionUtil.request(
            view.activity(), arrayOf(Manifest.permission.RECORD_AUDIO),
            RecordAudioGrantedHandler(callback),
            RecordAudioDeniedHandler(callback),
            true
        )
    }
}
