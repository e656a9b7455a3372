/*
 * Starts CameraActivity for an H5 request, passing it the payload parsed as CameraData through the
 * view's shared static launcher.
 */
package com.mivator.channel.app.widget.x5

import android.content.Intent

import com.alibaba.fastjson.JSON
import com.mivator.channel.app.data.model.CameraData
import com.mivator.channel.app.ui.activity.CameraActivity

import unnamed.JsCallback
import unnamed.LogUtils

class CameraHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        LogUtils.log("CAMERA_TAKE_PICTURE ====> $data")
        // Stored statically because CameraResultHandler replies later through this same field, and
        // a newer call overwrites it.
        X5WebPreView.pictureCallback = callback
        // Null data is parsed as an empty JSON object.
        val cameraData = JSON.parseObject(data ?: "{}", CameraData::class.java)
        X5WebPreView.cameraLauncher?.launch(
            Intent(view.activity(), CameraActivity::class.java)
                .putExtra("camera_data", cameraData)
        )
    }
}
