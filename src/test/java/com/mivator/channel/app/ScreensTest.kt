/*
 * Robolectric tests cover screens and helpers outside the bridge: the environment picker, camera
 * preview uploads, the base web screen's bars and push toasts, and the floating assistant button.
 * They also cover float-window edge snapping, the subject drawer, drawable tinting and small
 * coroutine helpers. TitleWebActivity subclasses BaseWebActivity to switch on the title action bar
 * and count right-menu clicks. Screens are built through openScreen, startMain or openWeb. Time
 * moves only when advanceClock runs the paused main looper, and touch feeds synthetic MotionEvents
 * straight to a view.
 */
package com.mivator.channel.app

import android.app.Activity
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.children
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.enums.SidePattern
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.data.emums.ActionBarEnum
import com.mivator.channel.app.data.model.PushMsgEventModel
import com.mivator.channel.app.env.Env
import com.mivator.channel.app.ui.activity.CameraPreviewActivity
import com.mivator.channel.app.ui.activity.ChangeEnvActivity
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.utils.UserHelper
import com.mivator.channel.app.widget.x5.sendZeroCallback55
import com.mivator.channel.app.widget.x5.sendZeroCallback56
import com.mivator.channel.app.widget.x5.sendZeroCallback57
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import me.aurelion.x.ui.view.watermark.WaterMarkView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import unnamed.CancelOnceHandler
import unnamed.CoroutineContextHolder
import unnamed.EdgeSnapAnimator
import unnamed.FloatingRobotButton
import unnamed.JsCallback
import unnamed.SubjectCache
import unnamed.applyTint

/** A web screen with the title action bar and a right menu, which no app screen shows. */
class TitleWebActivity : BaseWebActivity() {
    /**
     * Counts calls to the override, so a test can see the menu tap reached it.
     */
    var rightMenuClicks = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Set before super.initView so the base setup runs with the title bar type.
        actionBarType(ActionBarEnum.ACTION_TITLE)
        super.initView(savedInstanceState)
    }

    override fun rightMenuClick() {
        rightMenuClicks++
    }
}

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the paused main looper forward, so delayed posts and animations due within that time
     * run.
     */
    private fun advanceClock(milliseconds: Long) = ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS)

    /**
     * setup drives the activity through create, start, resume and visible before it is returned.
     */
    private fun <A : Activity> openScreen(screen: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(screen, intent).setup().get()

    private fun Activity.findView(id: Int): View = findViewById(id)

    private fun Activity.textOf(id: Int): String = (findView(id) as TextView).text.toString()

    /** Presses [view] at the first x, moves through the others and lifts at the last (y stays 5). */
    private fun touch(view: View, vararg xs: Float) {
        xs.forEachIndexed { index, x ->
            val action = when (index) {
                // The first x always gives a down, so a single x sends only a down; a full tap
                // needs at least two values. Times and meta state are all 0.
                0 -> MotionEvent.ACTION_DOWN
                xs.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
        }
    }

    @Test
    fun changeEnvChecksTheSavedEnvAndSavesThePickedOne() {
        // The clock is not advanced: the process exits 0.9 s after the pick.
        val checked = listOf(Env.DEV, Env.TEST, Env.PRE, Env.RELEASE).map { env ->
            ConfigCacheUtil.env = env
            // Each environment in turn is saved, and a fresh screen shows its radio button
            // checked: dev, test, pre and prod.
            openScreen(ChangeEnvActivity::class.java).radioGroup.checkedRadioButtonId
        }
        assertEquals(listOf(R.id.rb_dev, R.id.rb_test, R.id.rb_pre, R.id.rb_prod), checked)
        // A saved token lets the test see that a pick clears the user.
        seedUser(application, "t", "", "", "")
        val screen = openScreen(ChangeEnvActivity::class.java)
        // The pick saves TEST, clears the token and finishes; a new screen then shows test
        // checked.
        screen.findView(R.id.rb_test).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("", UserHelper.getToken())
        assertEquals(R.id.rb_test, openScreen(ChangeEnvActivity::class.java).radioGroup.checkedRadioButtonId)
    }

    private fun openPreview(extras: Intent.() -> Unit = {}): CameraPreviewActivity {
        // The photo is a relative path into the source tree, read from the directory the tests run
        // in.
        val intent = Intent().putExtra("camera_title", "T").putExtra("photo_uri", "src/main/res/mipmap/icon_robot.png")
        return openScreen(CameraPreviewActivity::class.java, intent.apply(extras))
    }

    /** Checks the next button's label and icon, taps it and returns the uploaded picture's path on the OBS host. */
    private fun upload(preview: Activity, label: String, icon: Int): String {
        val next = preview.findView(R.id.btn_next)
        assertEquals(label, preview.textOf(R.id.tv_next))
        // createdFromResId tells which drawable resource the button background came from.
        assertEquals(icon, shadowOf(next.background).createdFromResId)
        next.performClick()
        // The upload finishes the screen from background work, so the looper runs until then.
        waitUntil { preview.isFinishing }
        // The part after the example host is the object path: api a, appCode b and obsSubDir c/
        // give a/b/c/icon_robot.png.
        return shadowOf(preview).resultIntent.getStringExtra("url")!!.substringAfter(".example/")
    }

    @Test
    fun cameraPreviewUploadsWithTheExtrasOrDefaultsAndGoesBack() {
        val last = openPreview {
            // has_next false gives the 完成 label with the finish icon; without it the button shows
            // 下一个 with the next icon.
            putExtra("has_next", false)
            putExtra("api", "a")
            putExtra("appCode", "b")
            putExtra("obsSubDir", "c/")
        }
        assertEquals("T", last.textOf(R.id.tv_title))
        waitUntil { last.mDatabind.ivPhoto.drawable != null }
        assertEquals("a/b/c/icon_robot.png", upload(last, "完成", R.mipmap.icon_camera_finish))
        // Without extras, api, appCode and obsSubDir default to franchiser-api, franchiser-api and
        // djstockorder/.
        val defaults = "franchiser-api/franchiser-api/djstockorder/icon_robot.png"
        assertEquals(defaults, upload(openPreview(), "下一个", R.mipmap.icon_camera_next))
        val backToH5 = openPreview()
        // Back to H5 finishes with RESULT_OK and back_h5 true, while iv_back only finishes.
        backToH5.findView(R.id.btn_back_h5).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(backToH5).resultCode)
        assertTrue(shadowOf(backToH5).resultIntent.getBooleanExtra("back_h5", false))
        val closed = openPreview()
        closed.findView(R.id.iv_back).performClick()
        assertTrue(closed.isFinishing)
    }

    @Test
    fun startShowsTheWatermarkAndTheBaseScreenItsBarsAndMessages() {
        val main = startMain().first.get()
        val content = main.findView(android.R.id.content) as ViewGroup
        // The watermark is the last child of the content frame and shows the user's name and uid.
        assertEquals(listOf("Demo User", "E0001"), (content.children.last() as WaterMarkView).lines)
        // The main screen hides the toolbar, while the plain web screen shows its back button.
        assertFalse(main.findView(R.id.toolbar).isShown)
        val web = openWeb().first.get()
        // The push toast comes from the web screen on top and not from the main screen, told apart
        // by each toast's mContext.
        LiveEventBus.get<PushMsgEventModel>("EVENT_PUSH_MSG").post(PushMsgEventModel("m1"))
        idle()
        val toastScreens = shadowOf(application).shownToasts.map { ReflectionHelpers.getField<Any>(it, "mContext") }
        assertTrue(web in toastScreens)
        assertFalse(main in toastScreens)
        val back = web.findView(R.id.back_button)
        assertTrue(back.isShown)
        assertTrue(back.performClick())
        assertTrue(web.isFinishing)
        // The title bar shows title and right menu text but hides the back button.
        val titled = openScreen(TitleWebActivity::class.java)
        titled.titleValue("T")
        titled.rightMenu("x")
        val menu = titled.findView(R.id.right_menu_text)
        assertEquals("T", titled.textOf(R.id.title_text))
        assertEquals("x", titled.textOf(R.id.right_menu_text))
        assertTrue(menu.isShown)
        assertFalse(titled.findView(R.id.back_button).isShown)
        assertTrue(menu.performClick())
        assertEquals(1, titled.rightMenuClicks)
    }

    @Test
    fun assistantButtonDocksPopsOutOpensTheAssistantAndSnaps() {
        // isInitialized is static, so it is set back to false before the button is built again.
        ReflectionHelpers.setStaticField(FloatingRobotButton::class.java, "isInitialized", false)
        // With an empty token the button is gone.
        assertEquals(View.GONE, startMain("").first.get().findView(R.id.common_fab).visibility)
        ConfigCacheUtil.env = Env.TEST
        val main = startMain("tk").first.get()
        val fab = main.findView(R.id.common_fab)
        // out shows the button fully at the right edge, and docked pushes a third of it past the
        // edge: a parent 300 wide and a button 60 wide give out 240 and docked 260.
        val out = (fab.parent as View).width - fab.width + 0f
        val docked = out + fab.width / 3f
        assertEquals(docked, fab.x, 1f)
        // The first tap only pops the docked button out; the second opens the assistant page,
        // after which it docks again within 800 ms.
        touch(fab, 5f, 5f)
        advanceClock(2600)
        assertEquals(out, fab.x)
        touch(fab, 5f, 5f)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra("url")!!
        // The assistant url is built for the TEST environment and ends with the user's token.
        assertTrue(url.contains("test"))
        assertTrue(url.endsWith("=tk"))
        advanceClock(800)
        assertEquals(docked, fab.x, 1f)
        // A drag that ends at x 0 leaves the button snapped to the left edge at 0.
        touch(fab, 300f, 200f, 0f, 0f)
        advanceClock(600)
        assertEquals(0f, fab.x)
        // Once the user is cleared, a tap opens the environment's login page instead.
        UserHelper.clear()
        touch(fab, 5f, 5f)
        assertEquals(Env.TEST.loginUrl, shadowOf(main).nextStartedActivity.getStringExtra("url"))
    }

    /** Snaps a 100 x 50 float window at [x] towards [side] and returns its window parameters. */
    private fun snap(side: SidePattern, x: Int, slideOut: Boolean = true): WindowManager.LayoutParams {
        val windowManager = application.getSystemService(WindowManager::class.java)
        // A 100 x 50 overlay at the given x and y 200; the animator moves it by changing these
        // params.
        val params = WindowManager.LayoutParams(100, 50, x, 200, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, 0)
        val window = View(application)
        windowManager.addView(window, params)
        window.layout(0, 0, 100, 50)
        val animator = EdgeSnapAnimator().buildSnapAnimator(window, params, windowManager, side, slideOut)
        // end jumps the animator to its final values at once, so no clock is needed.
        animator.start()
        animator.end()
        return params
    }

    @Test
    fun edgeSnapMovesTheWindowOffEachSide() {
        val screen = Rect()
        application.getSystemService(WindowManager::class.java).defaultDisplay.getRectSize(screen)
        // Sliding out moves the window fully past the edge: by its width to -100 on the left, by
        // its height to -50 on top, and to the screen's right or bottom.
        assertEquals(-100, snap(SidePattern.LEFT, 10).x)
        assertEquals(screen.right, snap(SidePattern.RIGHT, 10).x)
        assertEquals(-50, snap(SidePattern.TOP, 10).y)
        assertEquals(screen.bottom, snap(SidePattern.BOTTOM, 10).y)
        assertEquals(screen.right, snap(SidePattern.AUTO_SIDE, 200).x)
        // With slideOut false the window stays at x 10.
        assertEquals(10, snap(SidePattern.LEFT, 10, false).x)
    }

    @Test
    fun subjectDrawerShowsTheAccountsSubjectsAndATappedRowBecomesCurrent() {
        val main = startMain().first.get()
        val list = main.mDatabind.lvSubject
        // Rows are filled in the background from the account's subjects, so wait for both.
        waitUntil { list.childCount == 2 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("演示主体一", "演示主体二"), rows.map { it.text.toString() })
        // The adapter reuses the row it is given and rebinds it to position 1's subject.
        assertSame(rows[0], list.adapter.getView(1, rows[0], list))
        assertEquals("演示主体二", rows[0].text.toString())
        val drawer = main.mDatabind.drawerLayout
        // Opened without animation, so only the close caused by the click has to settle.
        drawer.openDrawer(GravityCompat.START, false)
        list.performItemClick(rows[0], 0, 0)
        // Each frame the drawer settles a step further; Robolectric draws no frames.
        repeat(20) {
            advanceClock(50)
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The current subject follows the clicked position 0, S001, not the text the reused row
        // now shows.
        assertEquals("S001", SubjectCache.currentSubject()!!.code)
    }

    @Test
    fun applyTintReturnsTheTintedDrawable() {
        val filters = mutableListOf<ColorFilter?>()
        val canvas = object : Canvas() {
            override fun drawRect(rect: Rect, paint: Paint) {
                filters += paint.colorFilter
            }
        }
        // A capturing canvas records the paint's filter, which shows the tint as a red SRC_IN
        // blend.
        ColorDrawable(Color.WHITE).applyTint(Color.RED).draw(canvas)
        assertEquals(listOf(BlendModeColorFilter(Color.RED, BlendMode.SRC_IN)), filters)
    }

    @Test
    fun coroutineHelpersRunOnceKeepOneLoopPerThreadAndAnswerZero() {
        val runs = AtomicInteger()
        // Eight threads race invokeOnce, yet the block runs once.
        val handler = CancelOnceHandler { runs.incrementAndGet() }
        (1..8).map { thread { handler.invokeOnce(null) } }.forEach { it.join() }
        assertEquals(1, runs.get())
        // getOrCreate gives the same value again on one thread, a different one on another thread,
        // and a new one after clear.
        val mine = CoroutineContextHolder.getOrCreate()
        var other: Any? = null
        thread { other = CoroutineContextHolder.getOrCreate() }.join()
        assertSame(mine, CoroutineContextHolder.getOrCreate())
        assertNotSame(mine, other)
        CoroutineContextHolder.clear()
        assertNotSame(mine, CoroutineContextHolder.getOrCreate())
        val answers = StringBuilder()
        val callback = JsCallback { answers.append(it) }
        // Each helper answers the callback with 0, giving three zeros.
        runBlocking {
            sendZeroCallback55(callback)
            sendZeroCallback56(callback)
            sendZeroCallback57(callback)
        }
        assertEquals("000", answers.toString())
    }
}
