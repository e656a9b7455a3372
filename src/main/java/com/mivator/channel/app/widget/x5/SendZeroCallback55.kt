/*
 * Passes "0" to the JavaScript callback, skipping a null callback.
 */
package com.mivator.channel.app.widget.x5

import kotlinx.coroutines.CoroutineScope
import unnamed.JsCallback

suspend fun CoroutineScope.sendZeroCallback55(callback: JsCallback?) {
	callback?.onCallBack("0")
}
