/*
 * Downloads a URL into a file on a new thread and reports the result on the main thread through
 * Listener. An existing file counts as success at once unless overwrite is set; a non-2xx status
 * or any exception deletes the file and reports failure.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 后台线程下载文件到 path, 结果在主线程回调.
 */
object FileDownloader {
    interface Listener {
        fun onSuccess(file: File)
        fun onFailure(e: Exception)
    }

    fun download(url: String, path: String, overwrite: Boolean, listener: Listener) {
        val main = Handler(Looper.getMainLooper())
        val file = File(path)
        if (file.exists() && !overwrite) {
            // Posted rather than called, so the listener runs on the main looper after download
            // returns.
            main.post { listener.onSuccess(file) }
            return
        }
        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode}")
                    file.parentFile?.mkdirs()
                    conn.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                } finally {
                    conn.disconnect()
                }
                main.post { listener.onSuccess(file) }
            } catch (e: Exception) {
                // With overwrite set, a file that existed before the failed download is deleted as
                // well.
                file.delete()
                main.post { listener.onFailure(e) }
            }
        }.start()
    }
}
