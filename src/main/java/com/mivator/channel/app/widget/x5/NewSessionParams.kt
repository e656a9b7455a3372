/*
 * Reads the LogUtil switch, turns logging off if it was on, and returns params whose "newSession"
 * value is the switch as it was before the call. The input string is ignored.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.ext.putParam
import com.mivator.channel.app.app.network.JsonParams
import unnamed.LogUtil

object NewSessionParams : (String?) -> String? {
    override fun invoke(data: String?): String? {
        val oldLogSwitch = LogUtil.isEnabled()
        if (LogUtil.isEnabled()) {
            // 读取当前开关后将其关闭
            LogUtil.setEnabled(false)
        }
        val params = JsonParams()
        // Once a call finds logging on, later calls report false until something else turns
        // LogUtil back on.
        params.putParam("newSession", oldLogSwitch)
        return params.jsonObject
    }
}
