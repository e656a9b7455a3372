/*
 * Builds an animator that moves a floating window past a screen edge, or back from it, by changing
 * either layoutParams.x or layoutParams.y. computeSnapTarget picks the edge from the SidePattern
 * and the view's distances to each edge. It returns the off-screen target, the current position
 * and the axis. buildSnapAnimator turns that triple into a ValueAnimator whose updates write the
 * value into the layout params and call updateViewLayout. createSnapAnimator is the slide-out
 * entry point.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import kotlin.math.min

/**
 * @desc 将浮窗滑出屏幕边缘的动画实现类
 */
open class EdgeSnapAnimator : SnapAnimatorFactory {

    override fun createSnapAnimator(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator? {
        // Always passes slideOut = true, so this path only hides the window.
        return buildSnapAnimator(view, params, windowManager, sidePattern, true)
    }

    /**
     * slideOut = true animates origin to target; false runs target to origin (slide back in). Only
     * x or y changes, never both.
     */
    fun buildSnapAnimator(
        view: View,
        layoutParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern,
        slideOut: Boolean
    ): Animator {
        val (target, origin, isHorizontal) = computeSnapTarget(view, layoutParams, windowManager, sidePattern)
        val animator = ValueAnimator.ofInt(if (slideOut) origin else target, if (slideOut) target else origin)
        animator.addUpdateListener {
            try {
                val value = it.animatedValue as Int
                // Each frame sets only the chosen axis and pushes the params to the window
                // manager.
                if (isHorizontal) layoutParams.x = value else layoutParams.y = value
                windowManager.updateViewLayout(view, layoutParams)
            } catch (e: Exception) {
                // If the cast or updateViewLayout throws, the animation is cancelled so later
                // frames do not repeat the failure.
                animator.cancel()
            }
        }
        return animator
    }

    /**
     * Returns (target, origin, isHorizontal): target is a coordinate just outside the chosen edge,
     * and origin is the current x or y on that axis.
     */
    fun computeSnapTarget(
        view: View,
        layoutParams: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Triple<Int, Int, Boolean> {
        val rect = Rect()
        // getRectSize fills a rect that starts at 0, so rect.right and rect.bottom are the display
        // width and height.
        windowManager.defaultDisplay.getRectSize(rect)
        // The gap between the view's right edge and the screen's right edge. With screen 1080,
        // x = 100 and view.right = 200, it is 780, so x < distanceToRight means the view is nearer
        // the left edge.
        val distanceToRight = rect.right - (layoutParams.x + view.right)
        val distanceToBottom = rect.bottom - (layoutParams.y + view.bottom)
        // These give the nearest edge on each axis. With x = 100, a right gap of 780, y = 900 and
        // a bottom gap of 600, minHorizontal is 100 and minVertical is 600, so the fallback branch
        // slides horizontally, to the left.
        val minHorizontal = min(layoutParams.x, distanceToRight)
        val minVertical = min(layoutParams.y, distanceToBottom)

        var target: Int
        var origin: Int
        var isHorizontal: Boolean
        when (sidePattern) {
            SidePattern.LEFT, SidePattern.RESULT_LEFT -> {
                // With x at minus view.right, layoutParams.x + view.right is 0, so the view's
                // right edge sits at the screen's left edge.
                target = -view.right
                origin = layoutParams.x
                isHorizontal = true
            }
            SidePattern.RIGHT, SidePattern.RESULT_RIGHT -> {
                target = rect.right
                origin = layoutParams.x
                isHorizontal = true
            }
            SidePattern.TOP, SidePattern.RESULT_TOP -> {
                target = -view.bottom
                origin = layoutParams.y
                isHorizontal = false
            }
            SidePattern.BOTTOM, SidePattern.RESULT_BOTTOM -> {
                // The bottom target adds the status bar height only when the view's screen y
                // equals layoutParams.y.
                target = rect.bottom + getStatusBarOffset(view, layoutParams)
                origin = layoutParams.y
                isHorizontal = false
            }
            SidePattern.AUTO_HORIZONTAL, SidePattern.RESULT_HORIZONTAL, SidePattern.DEFAULT -> {
                // This uses the same nearest-side rule as the fallback: left when x is smaller
                // than the right gap, otherwise right, so ties go right.
                target = if (layoutParams.x < distanceToRight) -view.right else rect.right
                origin = layoutParams.x
                isHorizontal = true
            }
            SidePattern.AUTO_VERTICAL, SidePattern.RESULT_VERTICAL -> {
                target = if (layoutParams.y < distanceToBottom) -view.bottom else {
                    rect.bottom + getStatusBarOffset(view, layoutParams)
                }
                origin = layoutParams.y
                isHorizontal = false
            }
            else -> {
                if (minHorizontal <= minVertical) {
                    target = if (layoutParams.x < distanceToRight) -view.right else rect.right
                    origin = layoutParams.x
                    isHorizontal = true
                } else {
                    target = if (layoutParams.y < distanceToBottom) -view.bottom else {
                        rect.bottom + getStatusBarOffset(view, layoutParams)
                    }
                    origin = layoutParams.y
                    isHorizontal = false
                }
            }
        }
        return Triple(target, origin, isHorizontal)
    }

    fun getStatusBarOffset(view: View, layoutParams: WindowManager.LayoutParams): Int {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return if (loc[1] == layoutParams.y) ViewOffsets.getStatusBarHeight(view) else 0
    }
}
