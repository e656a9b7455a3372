/*
 * Base activity that wraps each screen's data-bound layout in a shared title bar and sets the
 * toolbar, status bar, notch handling and keep-screen-on flag from overridable hooks. initDataBind
 * must run first, because it creates layoutTitleBinding, which titleValue, rightMenu, initToolbar
 * and initFab all use. initView then reads the chosen action bar mode once, shows push messages
 * only on the foreground top activity, lays a user-info watermark over the content view and may
 * start a floating assistant button. The ui callbacks pass through to BaseWebView's
 * implementations, except for the loading dialog.
 */
package com.mivator.channel.app.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import com.mivator.channel.app.R
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.data.emums.ActionBarEnum
import com.mivator.channel.app.data.model.PushMsgEventModel
import com.mivator.channel.app.databinding.LayoutTitleBinding
import com.mivator.channel.jlibrary.base.activity.BaseVmDbActivity
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import com.mivator.channel.jlibrary.ext.inflateBindingWithGeneric
import com.mivator.channel.jlibrary.ext.lifecycle.KtxAppLifeObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import me.aurelion.x.ui.view.watermark.WaterMarkView
import unnamed.ActivityManagerHolder
import unnamed.BaseWebView
import unnamed.FloatingRobotButton
import unnamed.LoadingDialogs
import unnamed.LogUtil
import unnamed.NotchScreenUtil
import unnamed.PushMsgUtil
import unnamed.StatusBarHelper
import unnamed.WaterMarkUtil

/**
 * 所有的activity的基类
 */
abstract class BaseActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbActivity<VM, DB>(),
    BaseWebView {
    /**
     * Set in initDataBind, so calling titleValue or rightMenu before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutTitleBinding: LayoutTitleBinding
    private var title: String = ""
    private var fabHelper: FloatingRobotButton? = null

    /**
     * With the default full-window mode the toolbar is hidden and no status-bar padding is added.
     */
    private var actionBarType: ActionBarEnum = ActionBarEnum.ACTION_WINDOW_FULL

    open fun showAssistantFab(): Boolean = false

    /**
     * 屏幕是否不熄屏
     *  默认不需要
     */
    open fun isScreenLightAll(): Boolean {
        return false
    }

    /**
     * 状态栏字体是否为黑色
     *  默认白色
     */
    override fun isActionStatusLight(): Boolean {
        return false
    }

    /**
     * 根据前面的填充状态栏
     */
    open fun isShapedScreenAdaptation(): Boolean {
        return true
    }

    /**
     * -1 keeps the layout's toolbar background; any other value is used as a color resource id in
     * initToolbar.
     */
    open fun titleBackground(): Int {
        return -1
    }

    /**
     * 标题确定文字
     */
    fun titleValue(title: String = "") {
        // The title is also stored so initToolbar can apply it again in the TITLE and NAVIGATION
        // modes.
        this.title = title
        layoutTitleBinding.titleText.text = title
    }

    /**
     * Calling this with no argument selects NAVIGATION, not the field's WINDOW_FULL default; it
     * only matters before initView, because initToolbar reads the mode once.
     */
    fun actionBarType(type: ActionBarEnum = ActionBarEnum.ACTION_NAVIGATION) {
        this.actionBarType = type
    }

    /**
     * 左边返回按钮点击事件
     */
    open fun leftBackClick() {
        finish()
    }

    /**
     * 右边文字点击事件
     */
    open fun rightMenuClick() {}

    fun rightMenu(title: String = "") {
        // An empty title leaves the menu text as the layout defines it and attaches no listener.
        if (title.isNotEmpty()) {
            layoutTitleBinding.rightMenuText.text = title
            layoutTitleBinding.rightMenuText.visibility = View.VISIBLE
//右边文字点击
            layoutTitleBinding.rightMenuText.setOnClickListener {
                rightMenuClick()
            }
        }
    }

    /**
     * Not assigned in this class, so reading it before a subclass assigns it throws.
     */
    lateinit var loadsir: LoadService<Any>

    override fun dismissLoading() {
        LoadingDialogs.dismissLoadingExt(this)
    }

    override fun createObserver() {
    }

    override fun initDataBind(): View? {
        // Inflated with parentView only for layout params and not attached; this root is what the
        // method returns.
        layoutTitleBinding = LayoutTitleBinding.inflate(layoutInflater, parentView(), false)
        val rootView = layoutTitleBinding.root
        // With layoutId -1 only the title bar is returned and mDatabind is not inflated here.
        if (layoutId() != -1) {
            mDatabind = inflateBindingWithGeneric(this, layoutInflater, layoutTitleBinding.root, false)
            val dataRoot = mDatabind.root
            // The cast relies on the title root being a RelativeLayout; the BELOW rule places the
            // content under layout_toolbar.
            val relativeParams =
                dataRoot.layoutParams as RelativeLayout.LayoutParams
            relativeParams.addRule(RelativeLayout.BELOW, R.id.layout_toolbar)

            // fitsSystemWindows moves from the content to the outer root, so insets are handled
            // once at the outer view.
            if (ViewCompat.getFitsSystemWindows(dataRoot)) {
                dataRoot.fitsSystemWindows = false
                rootView.fitsSystemWindows = true
            }
            rootView.addView(dataRoot)
            // The content was added after the fab and would otherwise draw over it.
            layoutTitleBinding.commonFab.bringToFront()
        }
        return rootView
    }

    private fun initToolbar() {
        val backId = titleBackground()
        if (backId != -1) {
            layoutTitleBinding.toolbar.setBackgroundColor(resources.getColor(backId))
        }
        // UNABLE pads for the status bar but hides the toolbar; TITLE shows only the text;
        // NAVIGATION also shows a back button that calls leftBackClick.
        when (actionBarType) {
            ActionBarEnum.ACTION_WINDOW_FULL -> {
                layoutTitleBinding.toolbar.visibility = View.GONE
            }
            ActionBarEnum.ACTION_UNABLE -> {
                autoStatusSize(layoutTitleBinding.layoutToolbarRoot)
                layoutTitleBinding.toolbar.visibility = View.GONE
            }
            ActionBarEnum.ACTION_TITLE -> {
                //判断是否需要填充状态栏高度
                autoStatusSize(layoutTitleBinding.layoutToolbarRoot)
                //textview
                layoutTitleBinding.titleText.text = title
            }
            ActionBarEnum.ACTION_NAVIGATION -> {
                autoStatusSize(
                    layoutTitleBinding.layoutToolbarRoot
                )
                layoutTitleBinding.titleText.text = title
                layoutTitleBinding.backButton.visibility = View.VISIBLE
                layoutTitleBinding.backButton.setOnClickListener {
                    leftBackClick()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 悬浮按钮距底部的高度
     */
    open fun fabBottomBarHeight(): Float = 0f


    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the status bar is made full screen.
        initToolbar()
        //判断是否为曲面屏继续处理
        if (isShapedScreenAdaptation()) {
            NotchScreenUtil.getInstance().adapt(this)
        }
        //是否为保持高亮
        if (isScreenLightAll()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        //暂时统一为全屏模式
        StatusBarHelper.fullScreen(this)
        //设置状态栏字体颜色
        if (!isActionStatusLight()) {
            //设置状态栏字体颜色
            StatusBarHelper.setStatusBarTextColor(this)
        }

        //消息推送，监听当前提醒信息
        LiveEventBus.get<PushMsgEventModel>("EVENT_PUSH_MSG").observe(this) { model ->
            //需要判断当前界面的显示，如果不是当前界面，则不进行显示
            if (KtxAppLifeObserver.isForeground().value) {
                // Every live activity observes this event; only one whose class equals the top
                // activity's class shows it, so two instances of the same class would both match.
                val topActivity = ActivityManagerHolder.get().current()
                if (javaClass == topActivity?.javaClass) {
                    //显示新的提示消息
                    PushMsgUtil.showPushMsg(this, model.msgModel)
                }
            }
        }


        //水印
        //添加水印
        mWmv = WaterMarkUtil.getView(this)
        // Placed on android.R.id.content after the page, so it covers the whole screen; missing
        // user info gives empty text.
        mWmv.alpha = 0.2f
        val layout = findViewById<ViewGroup>(android.R.id.content)
        layout.addView(mWmv)
        WaterMarkUtil.setText(
            ConfigCacheUtil.getUserInfo()?.emp?.name ?: "",
            "",
            "",
            ConfigCacheUtil.getUserInfo()?.emp?.empCode ?: ""
        )
        initFab()
    }

    private fun initFab() {
        val fab = layoutTitleBinding.commonFab
        // When hidden, fabHelper stays null, so syncFabPosition does nothing.
        if (!showAssistantFab()) {
            fab.isVisible = false
            return
        }
        // The helper is created in a posted runnable, so an onResume that comes before it runs
        // skips repositioning.
        fab.post {
            fabHelper = FloatingRobotButton(this, fab, fabBottomBarHeight())
            fabHelper?.show()
        }
    }

    fun syncFabPosition() {
        fabHelper?.repositionIfPinned()
    }


    /**
     * 水印视图
     */
    private lateinit var mWmv: WaterMarkView

    override fun onDestroy() {
        // mWmv is set in initView, so this throws if the activity is destroyed before initView
        // runs.
        mWmv.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        syncFabPosition()
    }

    override fun showCenterToast(msg: String, time: Long) {
        // The qualified super selects BaseWebView's implementation among the inherited ones.
        super<BaseWebView>.showCenterToast(msg, time)
    }

    override fun showErrLog(msg: String) {
        super<BaseWebView>.showErrLog(msg)
    }

    override fun showLoading(message: String) {
        // Unlike the other callbacks, the loading dialog goes through LoadingDialogs, which
        // dismissLoading also uses.
        LoadingDialogs.showLoadingExt(this, message)
    }

    override fun showLog(msg: String) {
        super<BaseWebView>.showLog(msg)
        // The log is flushed after each showLog but not after showLogOnly.
        LogUtil.flush()
    }

    override fun showLogOnly(msg: String) {
        super<BaseWebView>.showLogOnly(msg)
    }

    override fun showToast(msg: String, time: Long) {
        super<BaseWebView>.showToast(msg, time)
    }

}
