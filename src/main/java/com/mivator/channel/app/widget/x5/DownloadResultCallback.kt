package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import unnamed.JsCallback
import java.io.File

/** Download done: the file of [url] is saved to the gallery (which answers the page); anything else goes to the page. */
class DownloadResultCallback(private val view: X5WebPreView, private val callback: JsCallback?, private val url: String) : JsCallback {
    override fun onCallBack(data: String?) {
        view.dismissWebLoading()
        if (data == null || !File(data).isFile) {
            callback?.onCallBack(data)
            return
        }
        try {
            view.saveToGallery(url, data, callback)
        } catch (e: Exception) {
            callback?.onCallBack(JsonParams().put("err", e.toString()).jsonObject)
        }
    }
}
