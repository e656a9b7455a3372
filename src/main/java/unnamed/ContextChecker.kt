/*
 * Rejects null and finishing or destroyed activities; any other context counts as usable.
 */
package unnamed

import android.app.Activity
import android.content.Context

object ContextChecker {
    /** Activity 未结束且未销毁时可用. */
    fun isValid(ctx: Context?): Boolean = when (ctx) {
        null -> false
        is Activity -> !ctx.isFinishing && !ctx.isDestroyed
        else -> true
    }
}
