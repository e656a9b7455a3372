/*
 * Default methods that let any screen show toasts, write logs and show or hide a loading dialog
 * without holding an activity. Loading calls go to the activity ActivityManagerHolder reports as
 * current and do nothing when there is none.
 */
package unnamed

import android.view.Gravity
import android.widget.Toast

/**
 * 页面通用的提示、日志与加载框.
 */
interface IBaseView {
    fun showToast(msg: String, time: Long = 2000L) {
        // Only two lengths exist: 3000 gives LENGTH_LONG, while 2000 or less gives LENGTH_SHORT.
        ToastUtils.show(msg, if (time > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    fun showLog(msg: String) = LogUtils.log(msg)

    fun showErrLog(msg: String) = LogUtils.error(msg)

    fun showLogOnly(msg: String) = LogUtils.d("IBaseView", msg)

    fun showCenterToast(msg: String, time: Long = 2000L) {
        ToastUtils.show(msg, if (time > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT, Gravity.CENTER)
    }

    fun showLoading(message: String = "加载中...") {
        ActivityManagerHolder.get().current()?.let { LoadingDialogs.showLoadingExt(it, message) }
    }

    fun dismissLoading() {
        ActivityManagerHolder.get().current()?.let { LoadingDialogs.dismissLoadingExt(it) }
    }
}

interface BaseWebView : IBaseView
