/*
 * Sends the camera activity's result string extra back to the H5 callback that CameraHandler
 * saved.
 */
package com.mivator.channel.app.widget.x5

import androidx.activity.result.ActivityResult

class CameraResultHandler internal constructor(private val result: ActivityResult) {
    fun invoke() {
        X5WebPreView.pictureCallback?.onCallBack(result.data?.getStringExtra("result"))
    }
}
