/*
 * Robolectric tests cover the bridge handlers outside IM. Each one sends a single message from the
 * page with sendFromPage, then checks the side effect and the answer the page receives. The side
 * effect may be a LiveEventBus event, a view or activity change, a started intent or cached state.
 * Handlers that succeed with nothing to report answer {"resultCode":1}, kept in ok; data that is
 * not valid JSON gets an object carrying err. Events are caught by an observer registered before
 * the screen opens. Screens come from openWeb, or from startMain for handlers tied to the home
 * page or the subject drawer.
 */
package com.mivator.channel.app

import android.app.Activity
import android.app.DownloadManager
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import android.webkit.WebView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.data.model.DataTabSwitchEventModel
import com.mivator.channel.app.data.model.HomeContactNewEventModel
import com.mivator.channel.app.data.model.HomeMsgReloadEventModel
import com.mivator.channel.app.data.model.SubjectShopModel
import com.mivator.channel.app.data.model.WebEventModelTargetItem
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.utils.UserHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DensityUtil
import unnamed.LogUtil
import unnamed.SubjectCache

@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    /**
     * Compared as an exact string, so key order and spacing of the answer matter.
     */
    private val ok = """{"resultCode":1}"""

    /**
     * The observer is registered forever, so the list collects every post under key for the rest
     * of the test; call it before the action that posts.
     */
    private fun events(key: String): MutableList<Any> =
        mutableListOf<Any>().also { got -> LiveEventBus.get<Any>(key).observeForever { got.add(it) } }

    /**
     * A missing answer throws at the !!, so it fails the test rather than parsing null.
     */
    private fun json(s: String?) = JSONObject(s!!)

    @Test
    fun eventChannelPostsTheEvent() {
        val got = events("EVENT_CHANNEL")
        val (_, web) = openWeb()
        web.sendFromPage("eventChannel", """{"p":{"t":"x"}}""")
        // The p object of the data is parsed into WebEventModelTargetItem and posted.
        assertEquals("x", (got.single() as WebEventModelTargetItem).p?.t)
        assertEquals(ok, web.answer())
    }

    @Test
    fun homeNoChartsSetsTheHomeWebViewHeight() {
        val (_, web) = startMain()
        // hide true pins the home web view to 100 dp in pixels; hide false sets it back to
        // wrap_content.
        web.sendFromPage("homeNoCharts", """{"hide":true}""")
        assertEquals(DensityUtil.dp2px(100f), web.layoutParams.height)
        web.sendFromPage("homeNoCharts", """{"hide":false}""")
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.layoutParams.height)
    }

    @Test
    fun updateMsgBadgePosts400WithTabCountElse3() {
        val got = events("EVENT_HOME_MSG_RELOAD")
        val (_, web) = openWeb()
        // With tabCount present, 0 here, the event carries 400; data without tabCount posts 3.
        // Both answer ok.
        web.sendFromPage("updateMsgBadge", """{"tabCount":0}""")
        assertEquals(ok, web.answer())
        web.sendFromPage("updateMsgBadge", "{}")
        assertEquals(ok, web.answer())
        assertEquals(listOf(HomeMsgReloadEventModel(400), HomeMsgReloadEventModel(3)), got)
    }

    @Test
    fun screenOrientationLandscapeElsePortrait() {
        val (c, web) = openWeb()
        // The data is a bare string: landscape sets landscape, and any other value, such as up,
        // sets portrait.
        web.sendFromPage("screenOrientation", "landscape")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().requestedOrientation)
        assertEquals("success", web.answer())
        web.sendFromPage("screenOrientation", "up")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().requestedOrientation)
    }

    @Test
    fun redDotDismissPostsTheEvent() {
        val got = events("EVENT_MINE_RED_DOT_DISMISS")
        val (_, web) = openWeb()
        web.sendFromPage("appUpdateRedDotDismiss", null)
        // The event carries true, and the answer is an empty JSON object rather than ok.
        assertEquals(listOf<Any>(true), got)
        assertEquals("{}", web.answer())
    }

    @Test
    fun navigateToOpensTheItemsPage() {
        val (c, web) = openWeb()
        web.sendFromPage("navigateTo", """{"url":"https://page.example/#/b"}""")
        // The new page is another BaseWebActivity carrying the requested url in its url extra.
        val next = shadowOf(c.get()).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, next.component?.className)
        assertEquals("https://page.example/#/b", next.getStringExtra("url"))
        assertEquals(ok, web.answer())
    }

    @Test
    fun navigateBackGoesBackInHistoryElseFinishesWithResult() {
        val (c, web) = openWeb()
        val shadow = shadowOf(web.view as WebView)
        // Two history entries let the first navigateBack go back instead of finishing.
        shadow.pushEntryToHistory("https://page.example/#/a")
        shadow.pushEntryToHistory("https://page.example/#/b")
        web.sendFromPage("navigateBack", null)
        assertFalse(c.get().isFinishing)
        assertEquals(1, shadow.goBackInvocations)
        // After one goBack a single entry remains, so this call finishes the screen with RESULT_OK
        // and passes p.t as the result extra.
        web.sendFromPage("navigateBack", """{"p":{"t":"done"}}""")
        assertTrue(c.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).resultCode)
        assertEquals("done", shadowOf(c.get()).resultIntent.getStringExtra("result"))
    }

    @Test
    fun closePageFinishesWithResultButNotTheMainPage() {
        val (c, web) = openWeb()
        web.sendFromPage("closePage", """{"p":{"t":"done"}}""")
        assertTrue(c.get().isFinishing)
        assertEquals("done", shadowOf(c.get()).resultIntent.getStringExtra("result"))
        // On the main screen closePage leaves the activity running and still answers ok.
        val (m, home) = startMain()
        home.sendFromPage("closePage", null)
        assertFalse(m.get().isFinishing)
        assertEquals(ok, home.answer())
    }

    @Test
    fun subjectAnswersTheDrawersSubjectShopUserAndCount() {
        // With franchiseType 4 the answered franchiseMdCode is the agent code 9; after the switch
        // to type 1 below it is the franchiseMdCode 7.
        val shop = SubjectShopModel().apply { mdCode = 1; franchiseType = 4; franchiseMdCode = 7; franchiseAgentMdCode = 9 }
        SubjectCache.setCurrentSubjectShop(shop)
        SubjectCache.setSubjectShopList(listOf(shop, shop))
        val (main, web) = startMain()
        val drawer = main.get().mDatabind.lvSubject
        // The drawer list fills in the background, so wait until both subject rows are laid out.
        waitUntil { drawer.childCount == 2 }
        // Tapping the second row makes it the current subject, whose name and account the answer
        // then carries.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1)
        web.sendFromPage("subject", null)
        val p = json(web.answer()).getJSONObject("p")
        assertEquals("演示主体二", p.getJSONObject("subject").getString("name"))
        assertEquals("demo", p.getJSONObject("subject").getString("account"))
        assertEquals(9, p.getJSONObject("subjectShop").getInt("franchiseMdCode"))
        assertEquals("Demo User", p.getJSONObject("loginuser").getJSONObject("emp").getString("name"))
        // The count is the size of the cached shop list, which holds the same shop twice.
        assertEquals(2, p.getInt("subjectShopListCount"))
        SubjectCache.setCurrentSubjectShop(shop.apply { franchiseType = 1 })
        web.sendFromPage("subject", null)
        assertEquals(7, json(web.answer()).getJSONObject("p").getJSONObject("subjectShop").getInt("franchiseMdCode"))
    }

    @Test
    fun dataTabSwitchPostsRouterAndAnchorAndErrOnBadJson() {
        val got = events("EVENT_DATA_TAB_SWITCH_NATIVE")
        val (_, web) = openWeb()
        web.sendFromPage("dataTabSwitch", """{"p":{"dataRouterName":"r","anchor":"a"}}""")
        assertEquals(listOf(DataTabSwitchEventModel("r", "a")), got)
        assertEquals(ok, web.answer())
        // Data that is not JSON is answered with err instead of ok.
        web.sendFromPage("dataTabSwitch", "x")
        assertTrue(json(web.answer()).has("err"))
    }

    @Test
    fun openDownloadDirStartsTheDownloadsScreen() {
        val (c, web) = openWeb()
        web.sendFromPage("openDownloadDir", null)
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(c.get()).nextStartedActivity.action)
        assertEquals(ok, web.answer())
    }

    @Test
    fun appVersionInfoAnswersThePackagesVersion() {
        val app = RuntimeEnvironment.getApplication()
        // Expected values come from the package manager, so the test follows whatever version the
        // build sets.
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        val (_, web) = openWeb()
        web.sendFromPage("appVersionInfo", null)
        val a = json(web.answer())
        assertEquals(info.versionName, a.getString("versionName"))
        assertEquals(info.longVersionCode, a.getLong("versionCode"))
        assertEquals(app.packageName, a.getString("applicationId"))
    }

    @Test
    fun logoutClearsUserAndOpensLogin() {
        val (c, web) = openWeb()
        web.sendFromPage("logout", null)
        // Logout leaves an empty token and no cached user, and opens a screen on the current
        // environment's login url.
        assertEquals("", UserHelper.getToken())
        assertEquals(null, ConfigCacheUtil.getUserInfo())
        assertEquals(ConfigCacheUtil.env.loginUrl, shadowOf(c.get()).nextStartedActivity.getStringExtra("url"))
        assertEquals(ok, web.answer())
    }

    @Test
    fun fetchPushOriginAnswersTheAccountsOriginFetchedAtStart() {
        val (_, web) = startMain()
        // fetchPushOrigin reads a map filled in the background after the main screen starts, so
        // wait for it first.
        waitUntil { ConfigCacheUtil.pushOriginMap().isNotEmpty() }
        web.sendFromPage("fetchPushOrigin", """{"msgType":"2"}""")
        assertEquals("approval", json(web.answer()).getString("origin"))
        // A msgType with no entry answers an empty origin, and unparsable data answers err.
        web.sendFromPage("fetchPushOrigin", """{"msgType":"5"}""")
        assertEquals("", json(web.answer()).getString("origin"))
        web.sendFromPage("fetchPushOrigin", "x")
        assertTrue(json(web.answer()).has("err"))
    }

    @Test
    fun imContactMsgReloadPostsTheReloadEvent() {
        val got = events("EVENT_HOME_MSG_RELOAD")
        val (_, web) = openWeb()
        web.sendFromPage("imContactMsgReload", null)
        assertTrue(got.single() is HomeContactNewEventModel)
        assertEquals(ok, web.answer())
    }

    @Test
    fun assistantNewSessionIsTrueOnceWhileLogging() {
        // With logging on the first call answers a new session and turns logging off, so the
        // second call answers false.
        LogUtil.setEnabled(true)
        val (_, web) = openWeb()
        web.sendFromPage("assistantNewSession", null)
        assertTrue(json(web.answer()).getBoolean("newSession"))
        assertFalse(LogUtil.isEnabled())
        web.sendFromPage("assistantNewSession", null)
        assertFalse(json(web.answer()).getBoolean("newSession"))
    }
}
