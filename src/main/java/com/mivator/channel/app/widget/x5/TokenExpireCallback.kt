/*
 * Runs UserHelper.onTokenExpired on every H5 call, whatever the payload holds, then returns a
 * success JSON object.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.utils.UserHelper
import org.json.JSONObject

object TokenExpireCallback : (String?) -> String? {

    override fun invoke(data: String?): String? {
        try {
            val json = JSONObject(data ?: "")
            json.optBoolean("tokenExpire", false)
        } catch (e: Exception) {
        }
        UserHelper.onTokenExpired()
        return JsonParams.success().jsonObject
    }
}
