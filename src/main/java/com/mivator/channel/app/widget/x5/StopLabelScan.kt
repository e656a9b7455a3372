/*
 * A suspending call that triggers the page's stop-label-scan handler. It does nothing when there
 * is no web view and ignores the page's reply.
 */
package com.mivator.channel.app.widget.x5

import com.mivator.channel.app.app.ext.callHandler
import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum

class StopLabelScan(private val webPreView: X5WebPreView) {

    suspend operator fun invoke() {
        webPreView.webView()?.callHandler(H5ChannelHandlerEnum.STOP_LABEL_SCAN.handlerName) { _ -> }
    }

}
