package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.network.JsonParams
import unnamed.JsCallback
import unnamed.PayCallback

/** Tells the page the pay result: resultCode 1 paid, 2 not paid, with the payer's message. */
open class WxPayCallback(private val callback: JsCallback?) : PayCallback {
    override fun onPayResult(paid: Boolean, message: String) {
        callback?.onCallBack(JsonParams().put("resultCode", if (paid) 1 else 2).put("msg", message).jsonObject)
    }
}
