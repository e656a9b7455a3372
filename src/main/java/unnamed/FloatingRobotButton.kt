/*
 * Manages a draggable floating button inside its parent view that docks to the left or right side
 * and, after an idle delay, slides partly past that side. show waits for layout, then
 * placeOnScreen either docks the button on the right at three quarters of the parent height or
 * restores the saved dock through clampAndPlace, and installs the touch listener. Dragging keeps
 * the button between the top inset and the bottom bar. Release snaps it to the nearer side, and
 * settleAfterDrag saves the dock and restarts the idle timer. Dock side, docked screen y, the
 * settled flag and the idle deadline are companion fields shared by all instances.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.mivator.channel.app.R
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.env.Env
import com.mivator.channel.app.ui.base.BaseWebActivity
import com.mivator.channel.app.utils.NavigationUtil
import com.mivator.channel.app.utils.UserHelper
import kotlin.math.abs

/**
 * fab must sit inside a parent View; mBottomBarHeight is the pixel band kept free at the bottom
 * and is subtracted in every maxY.
 */
class FloatingRobotButton(
    private val activity: Activity,
    private val fab: ImageView,
    private val mBottomBarHeight: Float
) {

    /**
     * 吸边时，按钮移出父 View 边缘的部分占自身宽度的比例。
     */
    private val edgeFraction: Float = 0.33f

    /**
     * 判断是否处于拖动中
     */
    private var isDragging = false

    /**
     * These fields are static, so a newly constructed button finds isInitialized true and restores
     * the saved dock instead of the default one.
     */
    companion object {
        /**
         * 是否已完成首次定位
         */
        private var isInitialized = false

        /**
         * 当前停靠侧："right"=贴右 or "left"=贴左
         */
        private var dockSide: String = "right"

        /**
         * 停靠时按钮在屏幕上的 Y，用于重新定位时恢复
         * -1f 表示尚未停靠
         */
        private var dockedY: Float = -1f

        /**
         * 是否已滑出到边缘半隐藏
         */
        private var isSettled = false

        /**
         * 发呆截止时间戳（System.currentTimeMillis），重新定位时用于恢复剩余发呆时长
         * 0 表示不在发呆中
         */
        private var idleDeadline = 0L
    }

    /** 缓存当前发呆的 Runnable 引用，以便 removeCallbacks 准确移除 */
    private var autoHideRunnable: Runnable? = null

    /**
     * 将按钮平移出边缘一部分
     */
    private fun slideOutToEdge() {
        // A drag in progress wins over the timer: the slide is skipped, and settleAfterDrag
        // schedules a new one.
        if (isDragging) return
        // This is set before the animation starts, so a reposition during the slide already places
        // the button at the hidden x.
        isSettled = true
        // The part pushed past the edge. With width 150 it is 49.5, so a right dock puts x at
        // parent.width - 100.5.
        val hiddenWidth = fab.width * edgeFraction
        (fab.parent as? View)?.let { parentView ->
            val targetX = if (dockSide == "left") -hiddenWidth else
                (parentView.width - fab.width + hiddenWidth)
            fab.animate().x(targetX).setDuration(300)
                .setInterpolator(DecelerateInterpolator()).start()
        }
    }

    /**
     * 首次展示或重新显示时调用，设置左右边缘吸附状态
     */
    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        // Without a token the button is hidden and no listeners are installed.
        if (TextUtils.isEmpty(UserHelper.getToken())) {
            fab.visibility = View.GONE
            return
        }
        fab.setImageResource(R.mipmap.icon_robot)
        // Posting waits for layout, so the widths and heights of fab and its parent are known when
        // placing.
        fab.post { placeOnScreen() }
    }

    /**
     * 定位按钮：首次显示时默认停靠在右侧边缘，之后恢复上次的停靠位置
     */
    private fun placeOnScreen() {
        val parent = fab.parent as? View ?: return
        val top = getTopInset()
        // maxY is the lowest top y that keeps the button above the bottom bar: with parent height
        // 2000, bar 150 and button 150 it is 1700.
        val maxY = parent.height - mBottomBarHeight - fab.height

        if (isInitialized) {
            // 已初始化：恢复上次的停靠位置
            clampAndPlace(parent, top, maxY)
        } else {
            // 首次初始化：默认停靠在右侧边缘并半隐藏
            isInitialized = true
            // This centres the button at three quarters of the parent height: with height 2000 and
            // button 150 it gives 1425, which is then clamped into top..maxY.
            val defaultY = parent.height * 3 / 4f - fab.height / 2f
            fab.y = defaultY.coerceIn(top, maxY)
            val hiddenWidth = fab.width * edgeFraction
            fab.x = (parent.width - fab.width + hiddenWidth)
            dockSide = "right"
            // dockedY is stored as a screen y; clampAndPlace converts it back against the parent's
            // current screen top.
            dockedY = toScreenY(fab.y, getViewTopOnScreen(parent))

            // The button starts hidden with no idle timer, so the first tap pops it out instead of
            // opening the page.
            isSettled = true
            idleDeadline = 0L
        }

        fab.visibility = View.VISIBLE

        // The listener keeps this top and maxY; each run of placeOnScreen installs a fresh
        // listener with current values.
        @SuppressLint("ClickableViewAccessibility")
        setupTouch(parent, top, maxY)
        // The touch listener calls performClick only for a tap on the fully shown button, so only
        // that tap reaches this handler.
        fab.setOnClickListener { openAssistantPage() }
    }

    // ─── 工具 ───

    /** 获取标题栏高度 */
    fun getActionBarHeight(): Float {
        // BaseWebActivity pages use a fixed 44dp; other pages read the theme's actionBarSize and
        // fall back to 56dp.
        return if (activity is BaseWebActivity) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 56f - 12f, activity.resources.displayMetrics
            )
        } else {
            val tv = TypedValue()
            if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, activity.resources.displayMetrics)
                    .toFloat()
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56f, activity.resources.displayMetrics
                )
            }
        }
    }

    /** 获取指定 View 在屏幕上的 Y 坐标 */
    fun getViewTopOnScreen(view: View): Float {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc[1].toFloat()
    }

    /** 获取状态栏高度 */
    fun getStatusBarHeight(): Float {
        // Reads the system status_bar_height dimension; if the id is not found, 24dp is used.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            activity.resources.getDimensionPixelSize(resId).toFloat()
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f,
                activity.resources.displayMetrics
            )
        }
    }

    /** 获取按钮可移动区域的顶部边界 */
    fun getTopInset(): Float = getStatusBarHeight() + getActionBarHeight()

    /** 父 View 内的 Y 转为屏幕 Y */
    fun toScreenY(y: Float, parentTop: Float): Float = y + parentTop

    /** 屏幕 Y 转为父 View 内的 Y */
    fun toParentY(y: Float, parentTop: Float): Float = y - parentTop

    // ─── 重新定位 ───

    /**
     * 重新定位已停靠的按钮。
     * 先恢复横向吸附位置与纵坐标，再继续剩余发呆。
     */
    fun repositionIfPinned() {
        // Does nothing before the first placement, while dockedY is still -1.
        if (!isInitialized) return
        fab.post {
            val parent = fab.parent as? View ?: return@post
            clampAndPlace(
                parent,
                getTopInset(),
                parent.height - mBottomBarHeight - fab.height
            )
        }
    }

    /**
     * 依据已保存的 dockSide / dockedY / idleDeadline 恢复停靠状态。
     * - dockedY 是屏幕坐标，换算为相对父 View 的坐标后限制在可移动范围内。
     * - 剩余发呆时长 > 0 则重启剩余发呆，否则直接吸附停靠。
     */
    fun clampAndPlace(parent: View, top: Float, maxY: Float) {
        val parentTopOnScreen = getViewTopOnScreen(parent)
        // Example: dockedY 1600 with the parent top at 100 gives 1500, which is then clamped into
        // top..maxY.
        val restoredY = toParentY(dockedY, parentTopOnScreen).coerceIn(top, maxY)

        fab.y = restoredY

        if (isSettled) {
            // 已自动吸边，直接恢复半隐藏的贴边位置
            val hiddenWidth = fab.width * edgeFraction
            fab.x = if (dockSide == "left") -hiddenWidth
            else parent.width - fab.width + hiddenWidth
        } else {
            // 仍在发呆计时中，恢复贴边位置并继续剩余发呆计时
            fab.x = if (dockSide == "left") 0f else (parent.width - fab.width).toFloat()

            // remaining is the idle time still left; an idleDeadline of 0 makes it negative, which
            // leads straight to the hidden position.
            val remaining = idleDeadline - System.currentTimeMillis()
            if (remaining > 0) {
                scheduleAutoHide(remaining)
            } else {
                // 发呆已过期，直接吸附侧边
                isSettled = true
                val hiddenWidth = fab.width * edgeFraction
                fab.x = if (dockSide == "left") -hiddenWidth
                else parent.width - fab.width + hiddenWidth
            }
        }
    }

    // ─── 发呆计时 ───

    /** 重置发呆计时，沉默指定的时长（默认 3s）后自动吸边 */
    fun scheduleAutoHide(delay: Long = 3000) {
        // 移除旧的异步回调，避免多次触发
        autoHideRunnable?.let { fab.removeCallbacks(it) }
        // The deadline is saved so that clampAndPlace can resume only the time that is still left.
        idleDeadline = System.currentTimeMillis() + delay

        val runnable = Runnable { slideOutToEdge() }
        // Keeping the reference lets the next call, or a drag release, cancel this exact pending
        // slide.
        autoHideRunnable = runnable
        fab.postDelayed(runnable, delay)

    }

    // ─── 触摸事件 ───
    /**
     * 设置触摸监听，在 placeOnScreen 中调用。
     * fab 已定位，fab.width / fab.height 已可用。
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupTouch(parent: View, top: Float, maxY: Float) {
        // The start positions live in these locals and are shared by every event this listener
        // receives.
        var downRawX = 0f
        var downRawY = 0f
        var downX = 0f
        var downY = 0f
        fab.setOnTouchListener { v, event ->
            val parentWidth = parent.width
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    downX = v.x
                    downY = v.y
                    // Each gesture counts as a tap until the movement passes the threshold.
                    isDragging = false
                    // Returning true on down lets the view receive the move and up events that
                    // follow.
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val totalDx = event.rawX - downRawX
                    val totalDy = event.rawY - downRawY

                    // Movement over 8 px on either axis turns the gesture into a drag; smaller
                    // jitter still counts as a tap.
                    if (!isDragging && (abs(totalDx) > 8f || abs(totalDy) > 8f)) {
                        isDragging = true
                        // 拖动开始：退出半隐藏状态
                        if (isSettled) {
                            isSettled = false
                            idleDeadline = 0L // 拖动期间不需要恢复发呆
                            // 恢复位置到边缘可见处，后续跟随手指移动
                            v.x = if (dockSide == "left") 0f
                            else {
                                (parentWidth - v.width).toFloat()
                            }
                        }
                        // 以当前位置为新的起点，避免吸附跳变
                        downX = v.x
                        downRawX = event.rawX
                        downY = v.y
                        downRawY = event.rawY
                    }

                    if (isDragging) {
                        // While dragging, x stays within 0..parentWidth - width, so the button
                        // cannot be dragged partly out of the parent.
                        v.x = (downX + event.rawX - downRawX).coerceIn(0f, (parentWidth - v.width).toFloat())
                        v.y = (downY + event.rawY - downRawY).coerceIn(top, maxY)
                    }
                    // Move events are consumed only once dragging has started.
                    isDragging
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        v.y = v.y.coerceIn(top, maxY)
                        // 吸附到最近的左/右边缘
                        val targetX = if (
                            (v.x + v.width / 2f) > parentWidth / 2f
                        ) (parentWidth - v.width).toFloat() else 0f
                        // targetX puts the button on the right when its centre is right of the
                        // parent's centre. For example, in a parent 1080 wide, a button at x 500
                        // with width 150 has its centre at 575, which is past 540, so it goes
                        // right.
                        val side = if (targetX == 0f) "left" else "right"
                        // Cancels any pending slide so it cannot fire during the 500 ms snap;
                        // settleAfterDrag schedules a fresh one.
                        autoHideRunnable?.let { v.removeCallbacks(it) }
                        v.animate().x(targetX).setDuration(500)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction { settleAfterDrag(side, v, parent) }
                            .start()
                    } else {
                        // 非拖动的点击
                        if (isSettled) {
                            // 在隐藏区点击 → 弹出并开始发呆
                            isSettled = false
                            idleDeadline = 0L // 点击弹出不需要恢复发呆
                            fab.animate()
                                .x(if (dockSide == "left") 0f else (parentWidth - fab.width).toFloat())
                                .setDuration(500)
                                .setInterpolator(DecelerateInterpolator()).start()
                            // 重置发呆计时
                            autoHideRunnable?.let { fab.removeCallbacks(it) }
                            // Restarts the 3 s idle timer, after which slideOutToEdge hides the
                            // button again.
                            scheduleAutoHide()
                        } else {
                            // 直接在侧边暴露点击 → 立即打开助教
                            fab.performClick()
                        }
                    }
                    // Up and cancel are consumed in both branches, so clicks reach the button only
                    // through performClick.
                    true
                }

                else -> false
            }
        }
    }

    /**
     * 吸附动画结束后保存停靠位置，并重启发呆计时
     */
    private fun settleAfterDrag(
        side: String,
        v: View,
        parent: View
    ) {
        // Clearing isDragging only here keeps a pending timer from sliding the button out while
        // the snap animation is still running.
        isDragging = false

        dockSide = side
        // This is saved as a screen y, matching how clampAndPlace reads it back.
        dockedY = toScreenY(v.y, getViewTopOnScreen(parent))

        // Marks placement as done, so later show calls restore this dock instead of the default
        // one.
        isInitialized = true
        scheduleAutoHide()
    }

    /**
     * Without a token this goes to the login screen; otherwise it opens a web page chosen by
     * ConfigCacheUtil.env, with the token appended.
     */
    fun openAssistantPage() {
        if (TextUtils.isEmpty(UserHelper.getToken())) {
            NavigationUtil.toLogin(activity, true)
        } else {
            try {
                val loginUrl = when (ConfigCacheUtil.env) {
                    Env.DEV -> "https://assistanth5dev.example/#/?token=" + UserHelper.getToken()
                    Env.TEST -> "https://assistanth5test.example/#/?token=" + UserHelper.getToken()
                    Env.PRE -> "https://assistanth5pre.example/#/?token=" + UserHelper.getToken()
                    else -> "https://assistanth5.example/#/?token=" + UserHelper.getToken()
                }
               NavigationUtil.openWebPage(activity,loginUrl,false)
            } catch (e: Exception) {
                // Failures while building or opening the page are only printed, and the button is
                // left as it is.
                e.printStackTrace()
            }
        }

    }
}
