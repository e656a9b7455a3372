/*
 * Wraps a drawable with DrawableCompat, sets the tint on the wrapper and returns the wrapper,
 * which callers should use.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * 用 [DrawableCompat] 包装并设置着色.
 * @return 用新颜色包装后的 [Drawable]
 */
fun Drawable.applyTint(@ColorInt color: Int): Drawable {
    val wrapped = DrawableCompat.wrap(this)
    DrawableCompat.setTint(wrapped, color)
    return wrapped
}
