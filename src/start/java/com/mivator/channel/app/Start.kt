package com.mivator.channel.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import java.io.File
import kotlin.system.exitProcess
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (not a test): opens the launcher activity in Robolectric, the host, with a logged-in user seeded
 * from the options (--token= --account= --name= --empCode=), saves a screenshot to target/start-screen.png and
 * prints what the screen shows.
 */
fun main(args: Array<String>) {
    // System properties reach Robolectric's sandbox, which loads its own copy of StartScreen.
    args.forEach { System.setProperty("start." + it.removePrefix("--").substringBefore('='), it.substringAfter('=', "")) }
    val result = JUnitCore().run(StartScreen::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Writes the logged-in user where the app reads it: the token and the user info in its preferences. */
fun seedUser(context: Context, token: String, account: String, name: String, empCode: String) {
    val user = JSONObject().put("account", account).put("emp", JSONObject().put("name", name).put("empCode", empCode))
    context.getSharedPreferences("sp_app", Context.MODE_PRIVATE).edit()
        .putString("SP_KEY_APP_TOKEN", token).putString("SP_KEY_APP_USER_INFO", user.toString()).commit()
}

/** The launcher intent that the manifest declares, resolved as a launcher does. */
fun launcherIntent(context: Context): Intent {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
    val info = context.packageManager.queryIntentActivities(intent, 0).first().activityInfo
    return intent.setClassName(info.packageName, info.name)
}

fun findBridge(view: View): BridgeWebView? = when (view) {
    is BridgeWebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findBridge(view.getChildAt(it)) }
    else -> null
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    private fun option(name: String): String = System.getProperty("start.$name", "")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        seedUser(app, option("token"), option("account"), option("name"), option("empCode"))
        val intent = launcherIntent(app)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity: Activity = Robolectric.buildActivity(screen, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val web = findBridge(root)
        println("screen: ${activity.javaClass.simpleName}, title: ${activity.title}")
        println("url loaded: ${web?.let { shadowOf(it.view as android.webkit.WebView).lastLoadedUrl }}")
        println("handlers bound: ${web?.handlerNames()?.sorted()?.joinToString()}")
        println("screenshot: target/start-screen.png")
    }
}
