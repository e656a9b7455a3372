/*
 * Gives a path in the public Downloads directory, creating the directory; the file itself is not
 * created.
 */
package unnamed

import android.os.Environment
import java.io.File

object FileUtil {
    /** 公共下载目录下 name 的路径, 目录不存在时创建. */
    fun getPublicDownloadPathExt(name: String): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        return File(dir, name).absolutePath
    }
}
