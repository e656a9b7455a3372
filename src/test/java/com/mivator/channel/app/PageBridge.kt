package com.mivator.channel.app

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.mivator.channel.app.ui.activity.MainActivity
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the main screen from the launcher intent with a logged-in user; returns it and its home page's web view. */
fun startMain(token: String = "tok-1"): Pair<ActivityController<MainActivity>, BridgeWebView> {
    val app = RuntimeEnvironment.getApplication()
    seedUser(app, token, "demo", "Demo User", "E0001")
    val controller = Robolectric.buildActivity(MainActivity::class.java, launcherIntent(app)).setup()
    idle()
    return controller to findBridge(controller.get().window.decorView)!!
}

/** Opens the web page screen on [url] with a logged-in user; returns it and its web view. */
fun openWeb(url: String = "https://page.example/#/a", token: String = "tok-1"): Pair<ActivityController<BaseWebActivity>, BridgeWebView> {
    val app = RuntimeEnvironment.getApplication()
    seedUser(app, token, "demo", "Demo User", "E0001")
    val intent = Intent(app, BaseWebActivity::class.java).putExtra("url", url)
    val controller = Robolectric.buildActivity(BaseWebActivity::class.java, intent).setup()
    idle()
    return controller to findBridge(controller.get().window.decorView)!!
}

/** The page's side of the bridge, as the injected script takes it: sends a message through the JavascriptInterface. */
fun BridgeWebView.sendFromPage(handlerName: String, data: String?, callbackId: String = "cb_1") {
    val message = JSONObject().put("handlerName", handlerName).put("callbackId", callbackId).put("data", data)
    (shadowOf(view as WebView).getJavascriptInterface("AndroidBridge") as BridgeWebView.JsInterface).postMessage(message.toString())
    idle()
}

fun BridgeWebView.lastUrl(): String? = shadowOf(view as WebView).lastLoadedUrl

/** The last message native code sent to the page (the javascript: URL calling _handleMessageFromNative), or null. */
fun BridgeWebView.lastMessage(): JSONObject? {
    val url = lastUrl() ?: return null
    if (!url.startsWith("javascript:")) return null
    return JSONObject(JSONTokener(url.substringAfter('(').substringBeforeLast(')')).nextValue() as String)
}

/** The page's answer to [callbackId], or null when none came. */
fun BridgeWebView.answer(callbackId: String = "cb_1"): String? =
    lastMessage()?.takeIf { it.optString("responseId") == callbackId }?.optString("responseData")

/** Runs the main looper and its clock until [condition] holds (background work answers there). */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        if (!condition()) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }
    assertTrue(condition())
}
