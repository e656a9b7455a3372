/*
 * Generic backend fetch helpers plus the main screen's requests. Each query runs for
 * UserHelper.account() on the IO dispatcher and is parsed with the shared Gson, and the result
 * comes back on the main thread through viewModelScope. fetchBackendList builds List<T> from the
 * reified type, so Gson creates real T elements rather than maps. Permission labels, push origins
 * and menu routes are written to ConfigCacheUtil only when they are non-null.
 */
package com.mivator.channel.app.ui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.data.model.ChannelSubjectModel
import com.mivator.channel.app.utils.UserHelper
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Backend

/**
 * 取后台数据 [name]（登录用户的，类型为 [type]），在主线程回调；失败时为 null
 */
fun <T> ViewModel.fetchBackend(name: String, type: Type, cb: (T?) -> Unit) {
    viewModelScope.launch {
        val value = withContext(Dispatchers.IO) {
            runCatching {
                // runCatching turns any query or parse exception into null, so callers see a
                // failure and an absent value alike.
                ConfigCacheUtil.gson().fromJson<T>(Backend.query(name, UserHelper.account()), type)
            }.getOrNull()
        }
        cb(value)
    }
}

/**
 * 取后台列表 [name]（登录用户的），在主线程回调；失败时为 null
 */
inline fun <reified T> ViewModel.fetchBackendList(name: String, noinline cb: (List<T>?) -> Unit) =
    fetchBackend(name, TypeToken.getParameterized(List::class.java, T::class.java).type, cb)

class RequestMainViewModel : BaseViewModel() {

    /** 权限标签，取到后缓存 */
    fun permissionLabel(cb: (List<String>?) -> Unit) = fetchBackendList<String>("permissionLabels") { list ->
        list?.let { ConfigCacheUtil.setPermissionList(it) }
        cb(list)
    }

    /** 账号的经营主体 */
    fun subjects(cb: (List<ChannelSubjectModel>?) -> Unit) = fetchBackendList<ChannelSubjectModel>("subjects", cb)

    /** 推送来源（消息类型 -> 来源），取到后缓存 */
    fun pushOrigins() = fetchBackend<Map<Long, String>>("pushOrigins", object : TypeToken<Map<Long, String>>() {}.type) { map ->
        map?.let { ConfigCacheUtil.setPushOriginMap(it) }
    }

    /** 菜单路由，取到后缓存 */
    fun menuTabsRouter(cb: (List<String>?) -> Unit) = fetchBackendList<String>("menuTabRouters") { list ->
        list?.let { ConfigCacheUtil.setRouterList(it) }
        // The cached copy is written before cb runs, so a callback that reads ConfigCacheUtil
        // already sees the new routes.
        cb(list)
    }
}
