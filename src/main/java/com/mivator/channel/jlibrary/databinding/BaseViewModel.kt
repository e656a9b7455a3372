package com.mivator.channel.jlibrary.databinding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    val loadingChange: UiLoadingChange by lazy { UiLoadingChange() }

    /** 加载框事件：show 带提示文字，dismiss 关闭 */
    class UiLoadingChange {
        val show = MutableLiveData<String>()
        val dismiss = MutableLiveData<Boolean>()
    }
}
