/*
 * Routes an H5 start-label-scan call into the view's shared handleScan, tagged START_LABEL_SCAN;
 * only the tag differs from the other scan handlers.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum

import unnamed.JsCallback

class StartLabelScanHandler internal constructor(private val view: X5WebPreView) : Function2<String?, JsCallback?, Unit> {
    override fun invoke(data: String?, callback: JsCallback?) {
        view.handleScan(H5ChannelHandlerEnum.START_LABEL_SCAN, data, callback)
    }
}
