/*
 * Persists app settings as strings through SpUtil in the SP_FILE_NAME_APP file, storing the Env by
 * its name and lists and maps as Gson JSON. Each getter reads storage again on every call, and
 * only the Gson instance is held in memory here.
 */
package com.mivator.channel.app.app.constant

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivator.channel.app.data.model.UserInfoModel
import com.mivator.channel.app.env.Env
import com.mivator.channel.jlibrary.utils.data.SpUtil
import com.mivator.channel.jlibrary.utils.data.SpUtil.SpFileNameEnum.SP_FILE_NAME_APP

/**
 * 本地缓存的配置：环境、权限标签、菜单路由、推送来源、登录用户
 */
object ConfigCacheUtil {
    private const val SP_KEY_APP_ENV = "SP_KEY_APP_ENV"
    private const val SP_KEY_APP_PERMISSIONS = "SP_KEY_APP_PERMISSIONS"
    private const val SP_KEY_APP_ROUTERS = "SP_KEY_APP_ROUTERS"
    private const val SP_KEY_APP_PUSH_ORIGINS = "SP_KEY_APP_PUSH_ORIGINS"
    const val SP_KEY_APP_USER_INFO = "SP_KEY_APP_USER_INFO"

    private val gson = Gson()

    /**
     * A missing key yields RELEASE; a stored name that matches no Env constant makes valueOf throw
     * IllegalArgumentException.
     */
    var env: Env
        get() = Env.valueOf(spUtil().getValue(SP_KEY_APP_ENV, Env.RELEASE.name, SP_FILE_NAME_APP) as String)
        set(value) = spUtil().putValue(SP_KEY_APP_ENV, value.name, SP_FILE_NAME_APP)

    fun gson(): Gson = gson

    fun spUtil(): SpUtil = SpUtil.getInstance()

    /**
     * The "[]" default makes a key that was never written read as an empty list rather than null.
     */
    fun permissionList(): List<String> = read(SP_KEY_APP_PERMISSIONS, "[]", object : TypeToken<List<String>>() {})

    fun setPermissionList(list: List<String>) = write(SP_KEY_APP_PERMISSIONS, list)

    fun routerList(): List<String> = read(SP_KEY_APP_ROUTERS, "[]", object : TypeToken<List<String>>() {})

    fun setRouterList(list: List<String>) = write(SP_KEY_APP_ROUTERS, list)

    /** 推送消息类型 -> 来源 */
    fun pushOriginMap(): Map<Long, String> = read(SP_KEY_APP_PUSH_ORIGINS, "{}", object : TypeToken<Map<Long, String>>() {})

    fun setPushOriginMap(map: Map<Long, String>) = write(SP_KEY_APP_PUSH_ORIGINS, map)

    fun getUserInfo(): UserInfoModel? =
        gson.fromJson(spUtil().getValue(SP_KEY_APP_USER_INFO, "", SP_FILE_NAME_APP) as String, UserInfoModel::class.java)

    /**
     * The TypeToken carries the full generic type, e.g. Map<Long, String>, so Gson turns the JSON
     * object's string keys into Long values; a plain Class would lose the type arguments.
     */
    private fun <T> read(key: String, default: String, type: TypeToken<T>): T =
        gson.fromJson(spUtil().getValue(key, default, SP_FILE_NAME_APP) as String, type.type)

    private fun write(key: String, value: Any) = spUtil().putValue(key, gson.toJson(value), SP_FILE_NAME_APP)
}
