/*
 * Creates watermark views and keeps only the newest one, weakly, so setText reaches that view
 * while it lives and does nothing once it is collected.
 */
package unnamed

import android.app.Activity
import me.aurelion.x.ui.view.watermark.WaterMarkView
import java.lang.ref.WeakReference

/**
 * 创建水印视图; setText 写到最后创建的那个.
 */
object WaterMarkUtil {
    private var last: WeakReference<WaterMarkView>? = null

    fun getView(activity: Activity): WaterMarkView = WaterMarkView(activity).also { last = WeakReference(it) }

    fun setText(name: String, a: String, b: String, empCode: String) {
        // Empty strings are dropped first, so with only empCode empty three values are passed.
        last?.get()?.setText(*arrayOf(name, a, b, empCode).filter { it.isNotEmpty() }.toTypedArray())
    }
}
