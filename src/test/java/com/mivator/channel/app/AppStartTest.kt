/*
 * Checks under Robolectric that the launcher resolves to MainActivity, that the started main
 * screen's web view last loaded the configured home URL, and that a page call to loginToken is
 * answered with the token given to startMain.
 */
package com.mivator.channel.app

import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherStartsMainLoadsHomePageAndAnswersLoginToken() {
        assertEquals(MainActivity::class.java.name, launcherIntent(RuntimeEnvironment.getApplication()).component!!.className)
        val (_, web) = startMain("tok-1")
        assertEquals(ConfigCacheUtil.env.homeUrl, web.lastUrl())

        web.sendFromPage("loginToken", null)
        assertEquals("tok-1", JSONObject(web.answer()!!).getString("token"))
    }
}
