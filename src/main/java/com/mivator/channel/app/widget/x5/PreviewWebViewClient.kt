package com.mivator.channel.app.widget.x5

import android.graphics.Bitmap
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import unnamed.JsBridgeInjector

/** Load start/finish hooks, the bridge script once a page is loaded, the error page on a failed load. */
class PreviewWebViewClient(private val view: X5WebPreView, private val webView: BridgeWebView?) : WebViewClient() {
    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        view.webLoadStart()
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        JsBridgeInjector.inject(this.webView, "WebViewJavascriptBridge2.js")
        view.webLoadFinished()
    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        view.showErrorPage()
    }
}
