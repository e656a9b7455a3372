package com.mivator.channel.app.widget.x5

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.ImUser
import unnamed.ImUserProvider
import unnamed.LoadingDialogs

/** Looks an IM user up (by mail when given, else by uid), dismisses the loading, then runs the task's step. */
abstract class ImUserTask(protected val view: X5WebPreView, protected val activity: FragmentActivity) {
    fun execute(showLoading: Boolean, mail: String?, uid: String) {
        if (showLoading) LoadingDialogs.showLoadingExt(activity)
        activity.lifecycleScope.launch {
            val user = ImUserProvider.getInstance().findUser(mail ?: uid)
            LoadingDialogs.dismissLoadingExt(activity)
            if (user == null) view.showToast("\u672a\u627e\u5230\u8be5\u7528\u6237") else onUser(user)
        }
    }

    protected abstract fun onUser(user: ImUser)
}
