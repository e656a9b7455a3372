/*
 * Starts the NuiManager singleton on an H5 call, ignoring the payload and callback.
 */
package com.mivator.channel.app.widget.x5

import unnamed.NuiManager
import unnamed.JsCallback

object NuiStartHandler : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        NuiManager.getInstance().start()
    }
}
