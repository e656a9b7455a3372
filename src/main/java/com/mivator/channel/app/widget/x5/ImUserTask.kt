package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.mivator.channel.app.app.network.JsonParams
import unnamed.ImUser
import unnamed.ImUserProvider
import unnamed.JsCallback
import unnamed.LoadingDialogs

/** Looks an IM user up (by mail when given, else by uid), dismisses the loading, then runs the task's step (an unknown user: toast, and {"err"} to the page when the task has its callback). */
abstract class ImUserTask(protected val view: X5WebPreView, protected val activity: FragmentActivity) {
    protected open val callback: JsCallback? = null

    fun execute(showLoading: Boolean, mail: String?, uid: String) {
        if (showLoading) LoadingDialogs.showLoadingExt(activity)
        activity.lifecycleScope.launch {
            val user = ImUserProvider.getInstance().findUser(mail ?: uid)
            LoadingDialogs.dismissLoadingExt(activity)
            if (user != null) onUser(user) else {
                view.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237")
                callback?.onCallBack(JsonParams().put("err", "\u672a\u627e\u5230\u8be5\u7528\u6237").jsonObject)
            }
        }
    }

    protected abstract fun onUser(user: ImUser)
}
