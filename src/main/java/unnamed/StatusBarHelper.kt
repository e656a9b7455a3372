/*
 * Changes an activity's status bar through window flags and system UI visibility bits.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarHelper {
    /** 内容延伸到透明的状态栏下. */
    fun fullScreen(activity: Activity) {
        val window = activity.window
        // statusBarColor only takes effect with the translucent flag cleared and the system bar
        // background flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Assigns the bits outright, so calling this after setStatusBarTextColor drops the
        // dark-icon bit.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** 状态栏图标改为深色. */
    fun setStatusBarTextColor(activity: Activity) {
        val decor = activity.window.decorView
        // ORs the flag in, keeping bits set earlier such as those from fullScreen.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
