/*
 * Robolectric tests drive the page's IM bridge handlers through sendFromPage and check what native
 * code does in reply: which chat screen starts, which friend-request body FriendRequestSender
 * records, and what answer the page gets. Before each test, reset empties the recorded bodies and
 * marks the network connected. Each test then starts a screen with startMain or openWeb, which
 * seed the logged-in user E0001 named Demo User. Results are read off Robolectric shadows: the
 * next started activity, the latest toast, the latest dialog, and the last javascript message
 * decoded by answer. The last test turns the network off, then clears the user, to check that
 * handlers only toast.
 */
package com.mivator.channel.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.mivator.channel.app.utils.UserHelper
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import unnamed.ChatIntentFactory.EXTRA_EXTRA
import unnamed.ChatIntentFactory.EXTRA_ID
import unnamed.ChatIntentFactory.EXTRA_NAME
import unnamed.ChatIntentFactory.EXTRA_TYPE
import unnamed.ChatStandInActivity
import unnamed.FriendRequestSender

@RunWith(RobolectricTestRunner::class)
class ImCallsTest {
    /**
     * A getter, so each use reads the application Robolectric built for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The list lives on FriendRequestSender, not on the test, so bodies from an earlier test stay
     * there until reset clears them.
     */
    private val sent get() = FriendRequestSender.sent

    @Before
    fun reset() {
        sent.clear()
        // Handlers only toast while offline, so every test starts on a connected Wi-Fi network.
        net(true)
    }

    private fun net(on: Boolean) {
        val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The arguments are detailed state (none), type Wi-Fi, subtype 0, available, then the
        // connected or disconnected state.
        val info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    /**
     * Pops the next started intent from the application's queue, so each call consumes one and
     * gives null once none is left; assertNull(opened()) means nothing started since the previous
     * pop.
     */
    private fun opened(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * As these tests use them, type 0 is the conversation list, 1 group chat, 2 friend chat and 3
     * the person screen; a missing EXTRA_TYPE reads as -1 and so never matches.
     */
    private fun assertChat(i: Intent?, type: Int, id: String?, name: String) {
        assertEquals(ChatStandInActivity::class.java.name, i!!.component!!.className)
        assertEquals(type, i.getIntExtra(EXTRA_TYPE, -1))
        assertEquals(id, i.getStringExtra(EXTRA_ID))
        assertEquals(name, i.getStringExtra(EXTRA_NAME))
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun personInfoOpensThePersonScreenForTheUid() {
        val (_, web) = startMain()
        web.sendFromPage("imNavigateToPersonInfo", "E1001")
        // The uid fills both the id and the name extras, and the handler answers with an empty
        // string.
        assertChat(opened(), 3, "E1001", "E1001")
        assertEquals("", web.answer())
    }

    @Test
    fun personalCardOpensTheConversationListCarryingTheCard() {
        val (_, web) = openWeb()
        val card = """{"userUid":"E1001"}"""
        web.sendFromPage("imSendPersonalCard", card)
        val list = opened()
        assertChat(list, 0, null, "")
        // The card JSON travels unchanged in EXTRA_EXTRA, while the id extra stays null and the
        // name empty.
        assertEquals(card, list!!.getStringExtra(EXTRA_EXTRA))
        assertEquals("", web.answer())
    }

    @Test
    fun createGroupOpensTheConversationScreen() {
        val (_, web) = openWeb()
        web.sendFromPage("imCreateGroupFromH5", null)
        assertChat(opened(), 0, null, "")
        assertEquals("", web.answer())
    }

    @Test
    fun groupChatOpensForTheGroupAndNullDataOpensNothing() {
        val (_, web) = openWeb()
        web.sendFromPage("imNavigateToGroupChat", """{"groupId":"g1","groupName":"Group 1"}""")
        assertChat(opened(), 1, "g1", "Group 1")
        web.sendFromPage("imNavigateToGroupChat", null)
        // Null data starts no screen, yet the page still gets the empty answer.
        assertNull(opened())
        assertEquals("", web.answer())
    }

    @Test
    fun friendChatOpensForTheUser() {
        val (_, web) = openWeb()
        web.sendFromPage("imNavigateToFriendChat", """{"userUid":"u-chat","userName":"Chat"}""")
        assertChat(opened(), 2, "u-chat", "Chat")
        assertEquals("", web.answer())
    }

    @Test
    fun addFriendSendsTheFilledBodyAndAnswersItsCode() {
        val (_, web) = openWeb()
        web.sendFromPage("imAddFriendRequest", """{"userUid":"E1002","requestInfo":"hi","remark":"rm","addOrigin":3}""")
        // single() fails unless exactly one body was sent, and the cast checks its type.
        val body = sent.single() as CMDBody4AddFriendRequest
        // Uid and nickname come from the seeded user, the rest from the page's JSON: requestInfo
        // lands in desc, and addOrigin 3 stays a number.
        assertEquals(listOf("E0001", "Demo User", "E1002", "hi", "rm", 3),
            listOf(body.localUserUid, body.localUserNickName, body.friendUserUid, body.desc, body.remark, body.addOrigin))
        // The page is answered with the send's result as a string, "0" here.
        assertEquals("0", web.answer())
    }

    /**
     * Shared by agree and reject: a known uid is sent and answered "0", while the uid nobody sends
     * nothing and gets an err object. The loading dialog is closed after each.
     */
    private fun process(handler: String, uid: String, agree: Boolean) {
        val (_, web) = openWeb()
        web.sendFromPage(handler, """{"userUid":"$uid"}""")
        val body = sent.single() as CMDBody4ProcessFriendRequest
        assertEquals(listOf("E0001", "Demo User", uid, agree),
            listOf(body.localUserUid, body.localUserNickName, body.srcUserUid, body.agree))
        assertEquals("0", web.answer())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A separate callback id keeps this answer apart from the one for cb_1.
        web.sendFromPage(handler, """{"userUid":"nobody"}""", "cb_2")
        assertEquals(1, sent.size)
        assertTrue(JSONObject(web.answer("cb_2")!!).has("err"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun agreeSendsTheAgreeBodyUnderTheLoadingDialog() = process("imAgreeFriendRequest", "E1003", true)

    @Test
    fun rejectSendsTheRejectBodyUnderTheLoadingDialog() = process("imRejectFriendRequest", "E1004", false)

    @Test
    fun userModuleClickOpensTheChatForFriendsOrWhenAllowed() {
        val (_, web) = openWeb()
        web.sendFromPage("imUserModuleClick", """{"userUid":"E1001"}""")
        // The page sends only the uid, and the chat opens under the name looked up for that
        // friend.
        assertChat(opened(), 2, "E1001", "王芳")
        // chatWithoutFriendShip true opens the chat even for E1002, whom the next call shows is
        // not a friend.
        web.sendFromPage("imUserModuleClick", """{"userUid":"E1002","chatWithoutFriendShip":true}""")
        assertChat(opened(), 2, "E1002", "赵强")
        web.sendFromPage("imUserModuleClick", """{"userUid":"E1002"}""")
        assertNull(opened())
        assertEquals("对方还不是您的好友", toast())
        assertEquals("", web.answer())
    }

    @Test
    fun noNetworkOrImOfflineOnlyToastsForSyncAndAsyncCalls() {
        val (_, web) = openWeb()
        // Runs the same checks twice: first with the network down, then with the network up and
        // the user cleared, each case with its own toast text.
        for (offline in listOf("net", "im")) {
            if (offline == "net") net(false) else { net(true); UserHelper.clear() }
            val text = if (offline == "net") "网络连接错误，请检查网络" else "请先登录IM后再试"
            web.sendFromPage("imNavigateToFriendChat", """{"userUid":"E1001","userName":"王芳"}""", "s_$offline")
            assertEquals(text, toast())
            // The navigation handler still answers the empty string while offline, whereas the
            // agree handler below leaves its callback unanswered.
            assertEquals("", web.answer("s_$offline"))
            // Cleared so the next check sees a toast that the next handler raised, not this one.
            ShadowToast.reset()
            web.sendFromPage("imAgreeFriendRequest", """{"userUid":"E1001"}""", "a_$offline")
            assertEquals(text, toast())
            assertNull(web.answer("a_$offline"))
            ShadowToast.reset()
        }
        // Across both cases nothing opened, no dialog was ever created and no body was sent.
        assertNull(opened())
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(sent.isEmpty())
    }
}
