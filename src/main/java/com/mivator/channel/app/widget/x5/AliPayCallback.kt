package com.mivator.channel.app.widget.x5

import unnamed.JsCallback

/** Alipay answers the page the same way as WeChat Pay. */
class AliPayCallback(callback: JsCallback?) : WxPayCallback(callback)
