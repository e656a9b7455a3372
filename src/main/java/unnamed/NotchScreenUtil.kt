/*
 * Lets an activity's window draw into the short-edge display cutout on Android P and later,
 * through one shared instance; older versions are left unchanged.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/**
 * 刘海屏适配: P 及以上允许内容延伸到短边刘海区域.
 */
class NotchScreenUtil private constructor() {
    fun adapt(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The attributes must be assigned back for the window to apply the new mode.
            activity.window.attributes = lp
        }
    }

    companion object {
        private val instance = NotchScreenUtil()

        fun getInstance(): NotchScreenUtil = instance
    }
}
