/*
 * Robolectric tests for a web screen's page bridge and chrome client. Each test opens the screen
 * with openWeb and sends handler calls into the bridge with sendFromPage, as the page would. It
 * then checks the replies (answer, lastMessage, lastUrl), the activities started, and the toasts
 * shown. Permission prompts are settled by the answer helper, and the speech tests inject
 * recognised text through the NuiManager and DbAsrManager feed methods. Before each test,
 * X5WebPreView.lastBackTime is set to zero so that the double-press-to-exit check starts fresh.
 */
package com.mivator.channel.app

import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.widget.x5.X5WebPreView
import com.tencent.smtt.export.external.interfaces.*
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient.FileChooserParams
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.DbAsrManager
import unnamed.NuiManager

/**
 * This is the extra that Android's permission request intent uses for the requested names.
 * Replacing NAMES with RESULTS gives the key for the grant results.
 */
private const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
private const val BACK = KeyEvent.KEYCODE_BACK

/** Counts webLoadFinished. */
class ProbeWebActivity : BaseWebActivity() {
    /**
     * The title test reads this count to see how many times progress reports reached
     * webLoadFinished.
     */
    var loaded = 0
    override fun webLoadFinished() { loaded++ }
}

@RunWith(RobolectricTestRunner::class)
class SpeechChromeKeysTest {
    /**
     * The getter runs on every use, so it returns the current test's application rather than a
     * stored one.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Action 0 is ACTION_DOWN, which is the event onKeyDown receives.
     */
    private val back = KeyEvent(0, BACK)

    /**
     * With no earlier press recorded, the first back press on the main screen shows the warning
     * toast instead of exiting.
     */
    @Before
    fun reset() = X5WebPreView.run { lastBackTime = 0 }

    /**
     * Settles the permission request the activity most recently started for result, so it must
     * follow a call that asked for permissions. Every name gets code 0 (granted) or -1 (denied),
     * and the result comes back as RESULT_OK (-1). Afterwards the looper runs so the screen's
     * callbacks fire.
     */
    private fun answer(a: Activity, grant: Boolean) {
        val sent = shadowOf(a).nextStartedActivityForResult.intent
        val names = sent.getStringArrayExtra(NAMES)!!
        // The grant goes into the shadow application first, so later checkSelfPermission calls
        // agree with the delivered result.
        if (grant) shadowOf(app).grantPermissions(*names)
        val results = IntArray(names.size) { if (grant) 0 else -1 }
        shadowOf(a).receiveResult(sent, -1, Intent().putExtra(NAMES, names).putExtra(NAMES.replace("NAMES", "RESULTS"), results))
        idle()
    }

    /**
     * Polls the condition up to n times, sleeping 10 ms and running the looper after each miss.
     * With the default n = 500 it waits about 5 s at most. It never fails by itself; the assertion
     * that follows catches a timeout. until(20) { false } simply waits about 200 ms.
     */
    private fun until(n: Int = 500, c: () -> Boolean) = repeat(n) { if (!c()) { Thread.sleep(10); idle() } }

    /** [names]: prepare ("0" without the microphone, then "1"), start (fed text reaches the page's handler as [key]), stop (no more), handler. */
    private fun speech(names: String, data: String?, key: String, feed: (String) -> Unit) = openWeb().second.also { w ->
        val calls = names.split(" ")
        // The first prepare call is made without RECORD_AUDIO, so it must answer "0".
        w.sendFromPage(calls[0], data, "cb_0")
        until { w.answer("cb_0") != null }
        assertEquals("0", w.answer("cb_0"))
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        w.sendFromPage(calls[0], data)
        until { w.answer() != null }
        assertEquals("1", w.answer())
        w.sendFromPage(calls[1], null)
        feed("hello")
        // Waits until the page receives a message sent to the callback handler named as the fourth
        // word.
        until { w.lastMessage()?.optString("handlerName") == calls[3] }
        assertEquals("hello", JSONObject(w.lastMessage()!!.getString("data")).getString(key))
        w.sendFromPage(calls[2], null)
        // After stop, the late text must not reach the page, so the last loaded URL stays the
        // same.
        val before = w.lastUrl()
        feed("late")
        until(20) { false }
        assertEquals(before, w.lastUrl())
    }

    @Test
    fun recordPermissionAnswersSuccessOrFail() {
        val (c, w) = openWeb()
        // Each round uses its own callback id, so the denied and granted answers stay apart.
        for (ok in listOf(false, true)) {
            w.sendFromPage("requestRecordPermission", null, "cb_$ok")
            answer(c.get(), ok)
            assertEquals(if (ok) "success" else "fail", w.answer("cb_$ok"))
        }
    }

    @Test
    fun recordPermReportsThePermission() {
        val (_, w) = openWeb()
        // No prompt is answered here. The handler reports the permission held at that moment: not
        // granted in the first round, granted after the shadow grant in the second.
        for (ok in listOf(false, true)) {
            if (ok) shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
            w.sendFromPage("recordPerm", null, "cb_$ok")
            assertEquals("{\"granted\":$ok}", w.answer("cb_$ok"))
        }
    }

    @Test
    fun nuiPrepareStartStopAndMissingToken() {
        val w = speech("nuiPrepare nuiStart nuiStop nuiOnCallback", "{\"token\":\"t\"}", "data", NuiManager.getInstance()::feed)
        // An object without a token and a null payload must both give the toast and resultCode 2.
        for ((id, data) in listOf("cb_3" to "{}", "cb_4" to null)) {
            // Clearing old toasts makes the latest toast come from this call.
            ShadowToast.reset()
            w.sendFromPage("nuiPrepare", data, id)
            assertEquals("获取token失败,请退出重试", ShadowToast.getTextOfLatestToast())
            assertEquals("{\"resultCode\":2}", w.answer(id))
        }
    }

    @Test
    fun dbAsrInitStartStopDestroy() {
        val w = speech("dbAsrInit dbAsrStart dbAsrStop dbAsrCallback", null, "content", DbAsrManager.getInstance()::feed)
        val before = w.lastUrl()
        // Destroying the recogniser must not push anything to the page.
        w.sendFromPage("dbAsrDestory", null, "cb_9")
        assertEquals(before, w.lastUrl())
    }

    /**
     * A minimal chooser request that sets only the accept type and the capture flag. Mode 0 is
     * MODE_OPEN.
     */
    private fun params(type: String, capture: Boolean = false) = object : FileChooserParams() {
        override fun getMode() = 0
        override fun getAcceptTypes() = arrayOf(type)
        override fun isCaptureEnabled() = capture
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = null
    }

    @Test
    fun fileChooserGalleryDocumentCameraAndCancel() {
        val (c, w) = openWeb()
        val (a, ch) = c.get() to w.webChromeClient
        var got: Array<Uri>? = null
        val cb = ValueCallback<Array<Uri>> { got = it }
        // Registering a handler activity lets the document and camera intents resolve in the
        // shadow package manager.
        val other = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "o"; name = "o.A" } }
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        for (i in listOf(pick, Intent(MediaStore.ACTION_IMAGE_CAPTURE))) shadowOf(a.packageManager).addResolveInfoForIntent(i, other)
        // Zeroing lastClickTime and moving the clock 1 s ahead puts a full second between the
        // recorded click and the opening of the image chooser.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ch.onShowFileChooser(w, cb, params("image/*"))
        answer(a, true)
        assertTrue(shadowOf(a).nextStartedActivity.component!!.className.endsWith(".PictureSelectorSupporterActivity"))
        // Returns a picked item from the picture selector. Its path must reach the page callback
        // as a Uri.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = "content://m/7" }))
        assertEquals(listOf(Uri.parse("content://m/7")), got!!.toList())

        // RESULT_OK (-1) hands over the document Uri. RESULT_CANCELED (0) must still call the
        // callback, but with null.
        for (ok in listOf(true, false)) {
            ch.onShowFileChooser(w, cb, params("application/pdf"))
            val sent = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(pick.action, sent.action)
            shadowOf(a).receiveResult(sent, if (ok) -1 else 0, Intent().setData(Uri.parse("content://d/1")))
            assertEquals(if (ok) "content://d/1" else null, got?.single()?.toString())
        }

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ch.onShowFileChooser(w, cb, params("image/*", capture = true))
        idle()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).nextStartedActivity?.action)
    }

    @Test
    fun geoCameraMicWaitForPermissionAlertConfirmed() {
        val (c, w) = openWeb()
        val ch = w.webChromeClient
        val log = mutableListOf<String>()
        // The geolocation callback runs only after the permission answer, and then with the origin
        // and true.
        ch.onGeolocationPermissionsShowPrompt("u", GeolocationPermissionsCallback { o, ok, _ -> log += "$o $ok" })
        answer(c.get(), true)
        val kinds = listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        // Each resource is first denied and then granted. The log must read "u true", "-video",
        // "+video", "-audio", "+audio".
        for (res in kinds) for (ok in listOf(false, true)) {
            ch.onPermissionRequest(object : PermissionRequest {
                override fun getOrigin() = null
                override fun getResources() = arrayOf(res)
                override fun grant(r: Array<String>) { log += "+" + r.single() }
                override fun deny() { log += "-$res" }
            })
            answer(c.get(), ok)
        }
        assertEquals(listOf("u true") + kinds.flatMap { listOf("-$it", "+$it") }, log)
        // The alert must be handled (true) and confirmed.
        assertTrue(ch.onJsAlert(w, "u", "hi", object : JsResult {
            override fun cancel() = Unit
            override fun confirm() { log += "ok" }
        }) && log.last() == "ok")
    }

    @Test
    fun titleAndProgressOver70ReachScreen() {
        seedUser(app, "tok-1", "demo", "Demo User", "E0001")
        val a = Robolectric.buildActivity(ProbeWebActivity::class.java, Intent().putExtra("url", "https://p.example/")).setup().get()
        val ch = findBridge(a.window.decorView)!!.webChromeClient
        ch.onReceivedTitle(null, "Orders")
        assertEquals("Orders", a.findViewById<TextView>(R.id.title_text).text)
        // Progress 70 followed by 71 must produce exactly one webLoadFinished call.
        for (p in 70..71) ch.onProgressChanged(null, p)
        assertEquals(1, a.loaded)
    }

    @Test
    fun appendChildErrorInjectsBridgeAgain() {
        val (_, w) = openWeb()
        val ch = w.webChromeClient
        // Only the null appendChild TypeError makes the screen load the registerHandler script
        // again. The ReferenceError leaves lastUrl without it.
        for (text in listOf("Uncaught ReferenceError: x", "Uncaught TypeError: Cannot read properties of null (reading 'appendChild')")) {
            ch.onConsoleMessage(object : ConsoleMessage {
                override fun messageLevel() = ConsoleMessage.MessageLevel.ERROR
                override fun message() = text
                override fun sourceId() = ""
                override fun lineNumber() = 1
            })
            assertEquals(text.endsWith("')"), w.lastUrl()!!.run { startsWith("javascript:") && contains("registerHandler") })
        }
    }

    @Test
    fun downloadLinkOpensActionView() {
        val (c, w) = openWeb()
        // An empty content disposition and a PDF MIME type must still open the URL with
        // ACTION_VIEW.
        shadowOf(w.view as WebView).downloadListener.onDownloadStart("https://f.example/a", "ua", "", "application/pdf", 1)
        val sent = shadowOf(c.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://f.example/a", sent.action to sent.dataString)
    }

    @Test
    fun backKeyGoesBackOrFinishesMainWantsTwo() {
        val (c, w) = openWeb()
        val web = shadowOf(w.view as WebView)
        listOf("#/a", "#/b").forEach { web.pushEntryToHistory(it) }
        // With page history, the first back press goes back in the web view without finishing. The
        // next press finishes the screen.
        assertTrue(c.get().onKeyDown(BACK, back) && !c.get().isFinishing && web.goBackInvocations == 1)
        c.get().onKeyDown(BACK, back)
        assertTrue(c.get().isFinishing)
        val main = startMain().first.get()
        // The main screen needs two presses; the clock is not moved between them. The first press
        // only shows the toast, and the second finishes it.
        main.onKeyDown(BACK, back)
        assertEquals("再按一次返回键退出" to false, ShadowToast.getTextOfLatestToast() to main.isFinishing)
        main.onKeyDown(BACK, back)
        assertTrue(main.isFinishing)
    }
}
