/*
 * Keeps at most one loading dialog per activity in a map with weak keys, so entries can go once an
 * activity is no longer referenced. A dialog is built on first show and reused; dismissing removes
 * the entry, so the next show builds a fresh dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.WeakHashMap

/**
 * 每个 Activity 一个加载框: 进度圈加文字.
 */
object LoadingDialogs {
    private val dialogs = WeakHashMap<Activity, Pair<Dialog, TextView>>()

    fun showLoadingExt(activity: Activity, message: String = "加载中...") {
        // A finishing activity gets no dialog and no map entry.
        if (activity.isFinishing) return
        val (dialog, text) = dialogs.getOrPut(activity) {
            val text = TextView(activity)
            val layout = LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(48, 36, 48, 36)
                addView(ProgressBar(activity))
                addView(text)
            }
            Dialog(activity).apply {
                setContentView(layout)
                setCancelable(false)
            } to text
        }
        // Text is set on every call, so showing again while visible only updates the message.
        text.text = message
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingExt(activity: Activity) {
        dialogs.remove(activity)?.first?.dismiss()
    }

    /**
     * False when no dialog is stored, which includes after dismissLoadingExt.
     */
    fun isShowing(activity: Activity): Boolean = dialogs[activity]?.first?.isShowing == true
}

fun AppCompatActivity.showLoadingDialog(message: String = "加载中...") = LoadingDialogs.showLoadingExt(this, message)
