/*
 * Drives the app's web bridge handlers under Robolectric and checks what each sends back to the
 * page, stores, or starts. Each test opens a page, sends a handler call with optional JSON and a
 * callback id, then asserts on the answer for that id, on cached values, on started screens, or on
 * dialogs and toasts. Private helpers play the host's part: permission replies, results from
 * started screens and camera shots. Work that answers from the background is awaited through
 * waitFor.
 */
package com.mivator.channel.app

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.*
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.ui.activity.*
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.utils.PermissionUtil
import com.mivator.channel.app.widget.scan.*
import com.sun.net.httpserver.HttpServer
import java.io.*
import java.net.InetSocketAddress
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class BackendCallsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    // Answers are compared as raw strings, so key order and spacing must match exactly.
    private val OK = """{"resultCode":1}"""
    private val NO = """{"resultCode":2}"""

    /** Runs the main looper until [get] gives a value (background work answers there). */
    private fun <T> waitFor(get: () -> T?): T? {
        // Up to 150 rounds of idling and a 20 ms sleep, about 3 seconds in all; returns the first
        // non-null value, or null if none arrives.
        repeat(150) { idle(); get()?.let { return it }; Thread.sleep(20) }
        return null
    }

    /** Starts for real the screen [from] started for a result. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): Pair<Intent, T> {
        // Takes the next start-for-result recorded on from, so successive calls consume the starts
        // in order.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component?.className)
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    private fun back(from: Activity, intent: Intent, done: Activity) {
        // Hands done's result code and intent to from as the answer to the original request, then
        // idles so the handlers reacting to it run.
        shadowOf(from).receiveResult(intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        idle()
    }

    // Answers the last permission request with one result for every permission asked: two
    // permissions with PERMISSION_DENIED give [-1, -1].
    private fun permit(page: Activity, result: Int) = shadowOf(page).lastRequestedPermission.let {
        page.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { result })
        idle()
    }

    /** The host's camera gives [screen] a PNG of a QR code of [code], or a blank one. */
    private fun scan(screen: ScanActivity, code: String?) {
        click(screen, R.id.btn_scan)
        val shot = shadowOf(screen).nextStartedActivityForResult.intent
        // A null code leaves the matrix null, so every pixel is white and the image holds no code.
        val m = code?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 200, 200) }
        val png = ByteArrayOutputStream()
        // Pixel i maps to column i % 200 and row i / 200 of the 200x200 matrix; set modules become
        // opaque black and the rest white.
        Bitmap.createBitmap(IntArray(40000) { if (m?.get(it % 200, it / 200) == true) -0x1000000 else -1 }, 200, 200, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, png)
        // The decoded bitmap travels in the data extra, the form a camera result without an output
        // uri takes.
        shadowOf(screen).receiveResult(shot, RESULT_OK, Intent().putExtra("data", BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())))
        idle()
    }

    @Test
    fun downloadFileToGalleryOrDownloads() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.requestURI.path.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val (page, web) = openWeb()
            shadowOf(app).grantPermissions(*PermissionUtil.storagePermissions())
            val gallery = ByteArrayOutputStream() // the host's gallery: the first picture inserted
            // The first picture inserted into the media store is expected at id 1, so its bytes
            // land in gallery.
            shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
            web.sendFromPage("downloadFile", """{"p":{"fileUrl":"$base/a.png"}}""")
            // An image URL without fileName is saved to the gallery and answered with result 下载完成,
            // and the loading dialog is closed.
            assertEquals("下载完成", JSONObject(waitFor { web.answer() }!!).getString("result"))
            assertEquals("/a.png", gallery.toString())
            assertFalse(LoadingDialogs.isShowing(page.get()))

            ShadowToast.reset()
            // A file with fileName is saved as doc.pdf; its path is taken from the toast text
            // after 文件路径, and that callback gets no answer.
            web.sendFromPage("downloadFile", """{"p":{"fileUrl":"$base/d.pdf","fileName":"doc.pdf"}}""", "cb_2")
            val file = File(waitFor { ShadowToast.getTextOfLatestToast()?.substringAfter("文件路径", "")?.ifEmpty { null } }!!)
            assertEquals("doc.pdf", file.name)
            assertEquals("/d.pdf", file.readText())
            assertNull(web.answer("cb_2"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun downloadFileErrorsAndDenial() {
        val (page, web) = openWeb()
        // Without storage permission the handler asks for it, and a denial leaves the call
        // unanswered.
        web.sendFromPage("downloadFile", """{"p":{}}""")
        permit(page.get(), PERMISSION_DENIED)
        assertNull(web.answer())
        shadowOf(app).grantPermissions(*PermissionUtil.storagePermissions())
        // Both a missing fileUrl and no data at all must answer err 下载数据异常; each case's data text
        // is in its callback id, so answers cannot mix.
        for (data in listOf("""{"p":{"fileName":"x.png"}}""", null)) {
            web.sendFromPage("downloadFile", data, "cb_$data")
            assertEquals("下载数据异常", JSONObject(web.answer("cb_$data")!!).getString("err"))
        }
        web.sendFromPage("downloadFile", "{bad", "cb_3")
        assertTrue(JSONObject(web.answer("cb_3")!!).has("err"))
    }

    @Test
    fun routerAndPermissionListsCachedOrFetched() {
        val (_, web) = openWeb()
        ConfigCacheUtil.setRouterList(listOf("cached"))
        ConfigCacheUtil.setPermissionList(listOf("p:cached"))
        // With lists already cached, a call without reRequest is answered at once with the cached
        // JSON.
        web.sendFromPage("routerList", null)
        assertEquals("[\"cached\"]", web.answer())
        web.sendFromPage("permissionList", "{}")
        assertEquals("[\"p:cached\"]", web.answer())

        // reRequest fetches again; the answer and the cache must both become the fetched list,
        // four routers here and five permissions below.
        val again = """{"p":{"reRequest":true}}"""
        web.sendFromPage("routerList", again, "cb_2")
        val routers = listOf("home", "data", "message", "mine")
        assertEquals(JSONArray(routers).toString(), waitFor { web.answer("cb_2") })
        assertEquals(routers, ConfigCacheUtil.routerList())
        web.sendFromPage("permissionList", again, "cb_3")
        assertEquals(5, JSONArray(waitFor { web.answer("cb_3") }).length())
        assertEquals(5, ConfigCacheUtil.permissionList().size)
    }

    @Test
    fun appUpdateDialogOnlyForNewerVersion() {
        val (_, web) = openWeb()
        // OK is answered at once, while the update dialog only appears later, after background
        // work.
        web.sendFromPage("appUpdate", null)
        assertEquals(OK, web.answer())
        val dialog = waitFor { ShadowAlertDialog.getLatestAlertDialog() }!!
        assertEquals("发现新版本 9.9.0", shadowOf(dialog).title)

        // After switching the stored user, about half a second of idling must show no new dialog,
        // so the first dialog is still the latest.
        seedUser(app, "t", "other", "O", "E2")
        web.sendFromPage("appUpdate", null, "cb_2")
        repeat(25) { idle(); Thread.sleep(20) }
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun toPayUnpaidForWxAndAli() {
        val (_, web) = openWeb()
        for (channel in listOf("wx", "ali", "card")) {
            // Each channel is its own callback id; wx and ali must answer resultCode 2 with 未支付,
            // and card must not answer.
            web.sendFromPage("toPay", """{"channel":"$channel","payInfo":"o"}""", channel)
            assertEquals(if (channel == "card") null else """{"resultCode":2,"msg":"未支付"}""", web.answer(channel))
        }
    }

    @Test
    fun webSwitchShopListedOrResultCode2() {
        val (_, web) = openWeb()
        // A listed shop code is answered OK and saved as the current shop, 1002 as a Long mdCode;
        // unknown code 9 and non-JSON input answer resultCode 2.
        web.sendFromPage("webSwitchShop", """{"shopMdCode":"1002"}""")
        assertEquals(OK, waitFor { web.answer() })
        assertEquals(1002L, SubjectCache.currentSubjectShop()!!.mdCode)
        web.sendFromPage("webSwitchShop", """{"shopMdCode":"9"}""", "cb_2")
        assertEquals(NO, waitFor { web.answer("cb_2") })
        web.sendFromPage("webSwitchShop", "oops", "cb_3")
        assertEquals(NO, web.answer("cb_3"))
    }

    @Test
    fun subjectShopListThenChooseShop() {
        val (main, web) = startMain()
        web.sendFromPage("subjectShopList", null)
        // The shop list call must open BaseWebActivity for a result with the selectShop page URL.
        val (intent, chooser) = started(main.get(), BaseWebActivity::class.java)
        assertEquals("https://channelh5.example/#/selectShop", intent.getStringExtra("url"))
        val shop = """{"mdCode":1001,"name":"演示一店"}"""
        // chooseShop on the chooser's own bridge must finish it, and the shop JSON returned to
        // main reaches the page unchanged.
        findBridge(chooser.window.decorView)!!.sendFromPage("chooseShop", shop)
        assertTrue(chooser.isFinishing)
        back(main.get(), intent, chooser)
        assertEquals(shop, web.answer())
    }

    @Test
    fun cameraTakePictureUploadsEachShot() {
        val (page, web) = openWeb()
        // Denying the camera permission inside CameraActivity must finish it with no answer to the
        // page.
        web.sendFromPage("cameraTakePicture", """{"list":["front"]}""", "refused")
        val (refusedIntent, refused) = started(page.get(), CameraActivity::class.java)
        permit(refused, PERMISSION_DENIED)
        assertTrue(refused.isFinishing)
        back(page.get(), refusedIntent, refused)
        assertNull(web.answer("refused"))
        shadowOf(app).grantPermissions(CAMERA)
        // In the second round the back shot goes straight to the page through btn_back_h5, so only
        // the front shot's URL is returned.
        for (backToH5 in listOf(false, true)) {
            web.sendFromPage("cameraTakePicture", """{"list":["front","back"],"api":"api","appCode":"app","obsSubDir":"dir/"}""", "$backToH5")
            val (intent, camera) = started(page.get(), CameraActivity::class.java)
            val urls = mutableListOf<String>()
            for (title in listOf("front", "back")) {
                // Each shot must ask the camera to write to a content uri with write permission
                // granted; the test writes the title there as the picture.
                val shot = shadowOf(camera).nextStartedActivityForResult.intent // the host's camera writes it
                val output = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                assertEquals("content", output.scheme)
                assertTrue(shot.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
                app.contentResolver.openOutputStream(output)!!.use { it.write(title.toByteArray()) }
                shadowOf(camera).receiveResult(shot, RESULT_OK, null)
                idle()
                val (previewIntent, preview) = started(camera, CameraPreviewActivity::class.java)
                if (backToH5 && title == "back") {
                    click(preview, R.id.btn_back_h5)
                } else {
                    click(preview, R.id.btn_next)
                    // Next uploads the shot; the file under Backend.root at dir/ plus the URL
                    // after its prefix must hold the title bytes.
                    val url = waitFor { shadowOf(preview).resultIntent?.getStringExtra("url") }!!
                    assertEquals(title, File(Backend.root, "dir/" + url.removePrefix("https://obs.example/api/app/dir/")).readText())
                    urls += url
                }
                back(camera, previewIntent, preview)
            }
            back(page.get(), intent, camera)
            // The page gets a list field with the uploaded URLs in shot order.
            assertEquals(JSONArray(urls).toString(), JSONObject(web.answer("$backToH5")!!).getJSONArray("list").toString())
        }
    }

    @Test
    fun openScanCodeDecodesTheCode() {
        val (page, web) = openWeb()
        web.sendFromPage("openScanCode", null)
        assertEquals(CAMERA, shadowOf(page.get()).lastRequestedPermission.requestedPermissions.single())
        permit(page.get(), PERMISSION_GRANTED)
        val (intent, scanner) = started(page.get(), CommonScanActivity::class.java)
        // A blank picture decodes to nothing and the scanner stays open; a QR code of CODE-42 must
        // reach the page as result.
        scan(scanner, null)
        assertFalse(scanner.isFinishing)
        scan(scanner, "CODE-42")
        back(page.get(), intent, scanner)
        assertEquals("CODE-42", JSONObject(web.answer()!!).getString("result"))

        // With the permission already granted the scanner opens directly, and leaving it without a
        // scan sends no answer.
        shadowOf(app).grantPermissions(CAMERA)
        web.sendFromPage("openScanCode", null, "cb_2")
        val (i2, s2) = started(page.get(), CommonScanActivity::class.java)
        back(page.get(), i2, s2)
        assertNull(web.answer("cb_2"))
    }

    @Test
    fun labelScansSubmitCodesAndReload() {
        // Cleared first so the lists asserted below hold only this test's codes.
        Backend.labels.clear()
        shadowOf(app).grantPermissions(CAMERA)
        val (page, web) = openWeb()
        val reloads = { shadowOf(web.view as WebView).reloadInvocations }
        web.sendFromPage("startLabelScan", """{"title":"入库"}""")
        val (intent, label) = started(page.get(), LabelScanActivity::class.java)
        assertEquals("入库", label.findViewById<TextView>(R.id.tv_scan_title).text)
        // A single label scan submits the code under demo and closes the screen.
        scan(label, "L1")
        assertTrue(label.isFinishing)
        assertEquals(listOf("L1"), Backend.labels["demo"])
        back(page.get(), intent, label)
        // Returning must push stopLabelScan to the page and reload it once.
        assertEquals("stopLabelScan", web.lastMessage()!!.getString("handlerName"))
        assertEquals(1, reloads())

        web.sendFromPage("batchLabelScan", """{"title":"批量"}""")
        val (batchIntent, batch) = started(page.get(), CameraXLivePreviewActivity::class.java)
        // Batch mode stays open across scans and submits both codes in order when done is clicked;
        // returning reloads the page a second time.
        scan(batch, "B1")
        scan(batch, "B2")
        click(batch, R.id.btn_scan_done)
        assertEquals(listOf("B1", "B2"), Backend.labels["demo"])
        back(page.get(), batchIntent, batch)
        assertEquals(2, reloads())
    }
}
