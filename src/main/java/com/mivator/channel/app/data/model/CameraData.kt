/*
 * Camera request and result data passed by intent extra; ObsOptions groups the three upload
 * settings that CameraModel.uploadPictureObs takes.
 */
package com.mivator.channel.app.data.model

import java.io.Serializable

/** 拍照：H5 传入各张的标题，返回时 list 为上传后的地址 */
class CameraData : Serializable {
    var list: ArrayList<String> = arrayListOf()
    var api: String? = null
    var appCode: String? = null
    var obsSubDir: String? = null
}

data class ObsOptions(val api: String, val appCode: String, val obsSubDir: String)
