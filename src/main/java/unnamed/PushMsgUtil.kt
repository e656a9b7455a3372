/*
 * Shows a push message as a long toast on the given activity; null or empty messages are ignored.
 */
package unnamed

import android.app.Activity
import android.widget.Toast

object PushMsgUtil {
    /** 在当前页面提示收到的推送消息. */
    fun showPushMsg(activity: Activity, msg: String?) {
        if (!msg.isNullOrEmpty()) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    }
}
