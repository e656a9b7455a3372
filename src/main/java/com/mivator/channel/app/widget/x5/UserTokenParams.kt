/*
 * Ignores its input and returns params holding UserHelper's token under "token". The token is read
 * again on every call.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.ext.putParam
import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.utils.UserHelper

object UserTokenParams : (String?) -> String? {
    override fun invoke(data: String?): String? {
        val params = JsonParams()
        params.putParam("token", UserHelper.getToken())
        return params.jsonObject
    }

}
