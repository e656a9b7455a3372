/*
 * Shows a toast from the application context, so no activity is needed; a given gravity is applied
 * with zero offsets.
 */
package unnamed

import android.widget.Toast
import com.mivator.channel.jlibrary.base.appContext

object ToastUtils {
    /** gravity 为 null 时使用系统默认位置. */
    fun show(msg: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int? = null) {
        val toast = Toast.makeText(appContext, msg, duration)
        gravity?.let { toast.setGravity(it, 0, 0) }
        toast.show()
    }
}
