/*
 * True only when an active network exists and reports itself connected.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    fun isConnected(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
