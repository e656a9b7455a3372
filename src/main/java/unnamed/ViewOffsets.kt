/*
 * Reads the platform status_bar_height dimension in pixels, or 0 when that resource is not found.
 */
package unnamed

import android.view.View

object ViewOffsets {
    fun getStatusBarHeight(view: View): Int {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) view.resources.getDimensionPixelSize(id) else 0
    }
}
