package com.mivator.channel.app

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.*
import android.view.*
import androidx.core.view.children
import android.widget.*
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.enums.SidePattern.*
import com.mivator.channel.app.app.constant.*
import com.mivator.channel.app.data.emums.*
import com.mivator.channel.app.data.model.*
import com.mivator.channel.app.env.Env.*
import com.mivator.channel.app.ui.activity.*
import com.mivator.channel.app.ui.base.*
import com.mivator.channel.app.utils.*
import com.mivator.channel.app.widget.x5.*
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import me.aurelion.x.ui.view.watermark.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import unnamed.*

// No app screen shows these.
class TitleWeb : BaseWebActivity() {
  var clicks = 0
  override fun initView(s: android.os.Bundle?) = actionBarType(ActionBarEnum.ACTION_TITLE).also { super.initView(s) }
  override fun rightMenuClick() { clicks++ }
}

private val app get() = RuntimeEnvironment.getApplication()
private fun ms(t: Long) = org.robolectric.shadows.ShadowLooper.idleMainLooper(t, java.util.concurrent.TimeUnit.MILLISECONDS)
private fun until(c: () -> Boolean) { repeat(500) { if (!c()) { Thread.sleep(10); idle() } }; assertTrue(c()) }
private fun touch(v: View, vararg xs: Float) = xs.forEachIndexed { i, x ->
  v.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == xs.lastIndex) 1 else minOf(i, 2), x, 5f, 0))
}
private fun Activity.v(id: Int): View = findViewById(id)
private fun Activity.s(id: Int) = (v(id) as TextView).text.toString()
private fun <A : Activity> open(c: Class<A>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup().get()

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
  @Test fun changeEnv() {
    // No clock advance: exit at 0.9 s.
    fun open() = open(ChangeEnvActivity::class.java)
    val ids = listOf(R.id.rb_dev, R.id.rb_test, R.id.rb_pre, R.id.rb_prod)
    assertEquals(ids, listOf(DEV, TEST, PRE, RELEASE).map { ConfigCacheUtil.env = it; open().radioGroup.checkedRadioButtonId })
    seedUser(app, "t", "", "", "")
    assertTrue(open().apply { v(R.id.rb_test).performClick() }.isFinishing)
    assertEquals("" to R.id.rb_test, UserHelper.getToken() to open().radioGroup.checkedRadioButtonId)
  }
  @Test fun cameraPreview() {
    val photo = "src/main/res/mipmap/icon_robot.png"
    fun open(x: Intent.() -> Unit = {}) = open(CameraPreviewActivity::class.java,
      Intent().putExtra("camera_title", "T").putExtra("photo_uri", photo).apply(x))
    fun upload(a: Activity, label: String, icon: Int) = a.run {
      assertEquals(label to icon, s(R.id.tv_next) to shadowOf(v(R.id.btn_next).background).createdFromResId)
      v(R.id.btn_next).performClick()
      until { isFinishing }
      shadowOf(a).resultIntent.getStringExtra("url")!!.substringAfter(".example/")
    }
    val a = open { putExtra("has_next", false).putExtra("api", "a").putExtra("appCode", "b").putExtra("obsSubDir", "c/") }
    assertEquals("T", a.s(R.id.tv_title))
    until { a.mDatabind.ivPhoto.drawable != null }
    assertEquals("a/b/c/icon_robot.png", upload(a, "完成", R.mipmap.icon_camera_finish))
    assertEquals("franchiser-api/franchiser-api/djstockorder/icon_robot.png", upload(open(), "下一个", R.mipmap.icon_camera_next))
    val h5 = shadowOf(open().apply { v(R.id.btn_back_h5).performClick() })
    assertTrue(h5.resultCode == -1 && h5.resultIntent.getBooleanExtra("back_h5", false))
    assertTrue(open().apply { v(R.id.iv_back).performClick() }.isFinishing)
  }
  @Test fun startAndBaseActivity() {
    val main = startMain().first.get()
    assertEquals(listOf("Demo User", "E0001"), ((main.v(android.R.id.content) as ViewGroup).children.last() as WaterMarkView).lines)
    assertFalse(main.v(R.id.toolbar).isShown)
    val web = openWeb().first.get()
    LiveEventBus.get<PushMsgEventModel>("EVENT_PUSH_MSG").post(PushMsgEventModel("m1"))
    idle()
    val shown = shadowOf(app).shownToasts.map { ReflectionHelpers.getField<Any>(it, "mContext") }
    assertTrue(web in shown && main !in shown)
    assertTrue(web.v(R.id.back_button).run { isShown && performClick() } && web.isFinishing)
    val t = open(TitleWeb::class.java).apply { titleValue("T"); rightMenu("x") }
    val menu = t.v(R.id.right_menu_text)
    assertEquals("T x", t.s(R.id.title_text) + " " + t.s(R.id.right_menu_text))
    assertTrue(menu.isShown && !t.v(R.id.back_button).isShown && menu.performClick() && t.clicks == 1)
  }
  @Test fun assistantButton() {
    ReflectionHelpers.setStaticField(FloatingRobotButton::class.java, "isInitialized", false)
    assertEquals(View.GONE, startMain("").first.get().v(R.id.common_fab).visibility)
    ConfigCacheUtil.env = TEST
    val main = startMain("tk").first.get()
    val fab = main.v(R.id.common_fab)
    val out = (fab.parent as View).width - fab.width + 0f
    val docked = out + fab.width / 3f
    assertEquals(docked, fab.x, 1f)
    touch(fab, 5f, 5f); ms(2600)
    assertEquals(out, fab.x)
    touch(fab, 5f, 5f)
    val page = shadowOf(main).nextStartedActivity
    assertEquals(BaseWebActivity::class.java.name, page.component!!.className)
    assertTrue(page.getStringExtra("url")!!.run { contains("test") && endsWith("=tk") })
    ms(800)
    assertEquals(docked, fab.x, 1f)
    touch(fab, 300f, 200f, 0f, 0f); ms(600)
    assertEquals(0f, fab.x)
    UserHelper.clear(); touch(fab, 5f, 5f)
    assertEquals(TEST.loginUrl, shadowOf(main).nextStartedActivity.getStringExtra("url"))
  }
  @Test fun edgeSnap() {
    val wm = app.getSystemService(WindowManager::class.java)
    val r = Rect().also { wm.defaultDisplay.getRectSize(it) }
    fun run(side: SidePattern, x: Int, adjust: Boolean = true) = WindowManager.LayoutParams(100, 50, x, 200, 2038, 0, 0).apply {
      val v = View(app).also { wm.addView(it, this); it.layout(0, 0, 100, 50) }
      EdgeSnapAnimator().buildSnapAnimator(v, this, wm, side, adjust).apply { start(); end() }
    }
    assertEquals(listOf(-100, r.right, -50, r.bottom, r.right), listOf(run(LEFT, 10).x, run(RIGHT, 10).x, run(TOP, 10).y, run(BOTTOM, 10).y, run(AUTO_SIDE, 200).x))
    assertEquals(10, run(LEFT, 10, false).x)
  }
  @Test fun subjectDrawer() {
    val adapter = SubjectDrawerAdapter(app).apply { setDataList((1..3).map { n -> ChannelSubjectModel().apply { name = "S$n" } }) }
    val list = ListView(app).apply { this.adapter = adapter; measure(0, 0); layout(0, 0, 320, 470) }
    val rows = (0..2).map { list.getChildAt(it) as TextView }
    assertEquals("[S1, S2, S3]", rows.map { it.text }.toString())
    assertTrue(rows[0] === adapter.getView(2, rows[0], list) && rows[0].text.toString() == "S3")
  }
  @Test fun applyTint() {
    val drawn = mutableListOf<ColorFilter?>()
    ColorDrawable(Color.WHITE).applyTint(Color.RED).draw(object : Canvas() { override fun drawRect(r: Rect, p: Paint) { drawn += p.colorFilter } })
    assertEquals(listOf(BlendModeColorFilter(Color.RED, BlendMode.SRC_IN)), drawn)
  }
  @Test fun coroutineHelpers() {
    val runs = java.util.concurrent.atomic.AtomicInteger()
    val h = CancelOnceHandler { runs.incrementAndGet() }
    (1..8).map { thread { h.invokeOnce(null) } }.forEach { it.join() }
    assertEquals(1, runs.get())
    CoroutineContextHolder.run {
      val mine = getOrCreate()
      var other: Any? = null
      thread { other = getOrCreate() }.join()
      assertTrue(mine === getOrCreate() && mine !== other)
      clear()
      assertNotSame(mine, getOrCreate())
    }
    val got = StringBuilder(); val cb = JsCallback { got.append(it) }
    runBlocking { v92().run { sendZeroCallback55(cb); sendZeroCallback56(cb); sendZeroCallback57(cb) } }
    assertEquals("000", "$got")
  }
}
