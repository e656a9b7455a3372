/*
 * Thin wrappers over android.util.Log: info and error under a fixed tag, debug under the caller's.
 */
package unnamed

import android.util.Log

object LogUtils {
    private const val TAG = "channel"

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
