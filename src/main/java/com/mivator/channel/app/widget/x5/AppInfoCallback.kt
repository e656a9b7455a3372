/*
 * Answers an H5 query with a JSON object holding the app's version name, version code and
 * application id, all read from AppConfig; the incoming data is never read.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.ext.addParam
import com.mivator.channel.app.app.network.JsonParams
import unnamed.AppConfig

object AppInfoCallback : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return JsonParams.create().apply {
            addParam("versionName", AppConfig.getInstance().getVersionName())
            addParam("versionCode", AppConfig.getInstance().getVersionCode())
            addParam("applicationId", AppConfig.getInstance().getApplicationId())
        }.jsonObject
    }
}
