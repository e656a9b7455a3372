/*
 * Uploads a captured photo off the main thread and reports its url back on the main thread, with
 * loading show and dismiss events around the work.
 */
package com.mivator.channel.app.ui.activity

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.mivator.channel.app.data.model.ObsOptions
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Backend
import unnamed.CoroutineDispatchers

class CameraModel : BaseViewModel() {

    /** 把 [uri] 指向的照片传到 OBS, 在主线程回调其地址 (失败为 null) */
    fun uploadPictureObs(uri: String, options: ObsOptions, cb: (String?) -> Unit) {
        // Uses setValue, so this must be called on the main thread.
        loadingChange.show.value = "上传中..."
        viewModelScope.launch {
            val url = withContext(CoroutineDispatchers.io()) {
                // Any failure, including a uri without a path, becomes a null url.
                runCatching {
                    Backend.uploadObs(File(Uri.parse(uri).path!!), options.api, options.appCode, options.obsSubDir)
                }.getOrNull()
            }
            loadingChange.dismiss.value = true
            cb(url)
        }
    }
}
