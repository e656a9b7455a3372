package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import unnamed.FileDownloader
import unnamed.JsCallback
import java.io.File

/** Passes the downloaded file's path, or {"err":..} on failure, to the download's callback. */
class FileDownloadListener(private val callback: JsCallback?, private val view: X5WebPreView) : FileDownloader.Listener {
    override fun onSuccess(file: File) {
        callback?.onCallBack(file.absolutePath)
    }

    override fun onFailure(e: Exception) {
        view.showErrLog("download failed: $e")
        callback?.onCallBack(JsonParams().put("err", e.toString()).jsonObject)
    }
}
