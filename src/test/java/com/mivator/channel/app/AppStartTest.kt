package com.mivator.channel.app

import android.os.Looper
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherStartsMainLoadsHomePageAndAnswersLoginToken() {
        val app = RuntimeEnvironment.getApplication()
        seedUser(app, "tok-1", "demo", "Demo User", "E0001")
        val intent = launcherIntent(app)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = findBridge(activity.window.decorView)!!
        assertEquals(ConfigCacheUtil.env.homeUrl, web.lastUrl())

        web.sendFromPage("loginToken", null)
        val reply = web.lastMessage()!!
        assertEquals("cb_1", reply.getString("responseId"))
        assertEquals("tok-1", JSONObject(reply.getString("responseData")).getString("token"))
    }
}
