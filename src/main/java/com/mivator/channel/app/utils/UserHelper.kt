package com.mivator.channel.app.utils

import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.jlibrary.utils.data.SpUtil.SpFileNameEnum.SP_FILE_NAME_APP
import unnamed.ActivityManagerHolder

/** 登录用户的 token 与账号 */
object UserHelper {
    private const val SP_KEY_APP_TOKEN = "SP_KEY_APP_TOKEN"

    fun getToken(): String = ConfigCacheUtil.spUtil().getValue(SP_KEY_APP_TOKEN, "", SP_FILE_NAME_APP) as String

    fun account(): String = ConfigCacheUtil.getUserInfo()?.account ?: ""

    fun clear() {
        ConfigCacheUtil.spUtil().remove(SP_KEY_APP_TOKEN, SP_FILE_NAME_APP)
        ConfigCacheUtil.spUtil().remove(ConfigCacheUtil.SP_KEY_APP_USER_INFO, SP_FILE_NAME_APP)
    }

    /** token 失效：清除用户并回到登录页 */
    fun onTokenExpired() {
        clear()
        ActivityManagerHolder.get().current()?.let { NavigationUtil.toLogin(it, true) }
    }
}
