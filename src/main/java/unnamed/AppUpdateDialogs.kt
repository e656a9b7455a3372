/*
 * Prompts for an app update using the list entry with the highest versionCode; the confirm button
 * opens that entry's url in a viewer.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.mivator.channel.app.data.model.AppUpdateInfoModel

object AppUpdateDialogs {
    /**
     * 展示列表中最新的版本; force 时不可取消且没有"以后再说".
     */
    fun showUpdateDialog(activity: Activity, list: ArrayList<AppUpdateInfoModel>, force: Boolean) {
        // With codes 5 and 7 the entry with 7 is shown; an empty list returns without any dialog.
        val newest = list.maxByOrNull { it.versionCode } ?: return
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${newest.versionName ?: ""}")
            .setMessage(newest.content ?: "")
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ ->
                newest.url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        // A forced update offers no dismiss button and cannot be cancelled, so only the update
        // button closes it.
        if (!force) {
            builder.setNegativeButton("以后再说", null)
        }
        builder.show()
    }
}
