/*
 * Contract for building the animator of a floating window view from its layout params, window
 * manager and side pattern; the result may be null.
 */
package unnamed

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern

interface SnapAnimatorFactory {
    fun createSnapAnimator(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator?
}
