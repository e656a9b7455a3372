package unnamed

import com.tencent.smtt.sdk.WebView

/** Runs the page side of the JS bridge (an asset script) in the given web view. */
object JsBridgeInjector {
    fun inject(webView: WebView?, assetName: String) {
        val script = webView?.context?.assets?.open(assetName)?.bufferedReader()?.use { it.readText() } ?: return
        // a javascript: URL loses its line breaks, so the script is written with explicit semicolons
        webView.loadUrl("javascript:" + script.lines().joinToString("") { it.trim() })
    }
}
