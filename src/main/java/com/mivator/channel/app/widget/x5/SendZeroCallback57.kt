package com.mivator.channel.app.widget.x5

import unnamed.JsCallback
import unnamed.v92

suspend fun v92.sendZeroCallback57(callback: JsCallback?) {
	callback?.onCallBack("0")
}
