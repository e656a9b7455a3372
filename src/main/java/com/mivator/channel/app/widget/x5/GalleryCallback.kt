package com.mivator.channel.app.widget.x5

import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/**
 * Hands the picked media to the page's waiting file chooser, or null on cancel, then clears it.
 */
open class GalleryCallback(private val view: X5WebPreView) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        val uris = result.map { if (it.path.contains("://")) Uri.parse(it.path) else Uri.fromFile(File(it.path)) }
        X5WebPreView.fileUploadCallbacks?.onReceiveValue(uris.toTypedArray())
        X5WebPreView.fileUploadCallback?.onReceiveValue(uris.firstOrNull())
        X5WebPreView.fileUploadCallbacks = null
        X5WebPreView.fileUploadCallback = null
    }

    override fun onCancel() {
        view.clearUploadCallbacks()
    }
}
