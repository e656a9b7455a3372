package com.mivator.channel.app.ui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.utils.UserHelper
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Backend

/**
 * 取后台列表 [name]（登录用户的），在主线程回调；失败时为 null
 */
inline fun <reified T> ViewModel.fetchBackendList(name: String, crossinline cb: (List<T>?) -> Unit) {
    viewModelScope.launch {
        val list = withContext(Dispatchers.IO) {
            runCatching {
                ConfigCacheUtil.gson().fromJson<List<T>>(
                    Backend.query(name, UserHelper.account()),
                    TypeToken.getParameterized(List::class.java, T::class.java).type
                )
            }.getOrNull()
        }
        cb(list)
    }
}

class RequestMainViewModel : BaseViewModel() {

    /** 权限标签，取到后缓存 */
    fun permissionLabel(cb: (List<String>?) -> Unit) = fetchBackendList<String>("permissionLabels") { list ->
        list?.let { ConfigCacheUtil.setPermissionList(it) }
        cb(list)
    }

    /** 菜单路由，取到后缓存 */
    fun menuTabsRouter(cb: (List<String>?) -> Unit) = fetchBackendList<String>("menuTabRouters") { list ->
        list?.let { ConfigCacheUtil.setRouterList(it) }
        cb(list)
    }
}
