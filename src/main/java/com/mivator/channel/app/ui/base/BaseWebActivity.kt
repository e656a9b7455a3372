/*
 * An activity that hosts one BridgeWebView page and implements X5WebPreView, so the shared web
 * setup, loading, title and key handling act on this screen. Activity results for files, shop
 * selection and the static camera and scan launchers go through a WebScreenLaunchers created in
 * initView and restored on every resume. The error text's visibility follows webLoadStart and
 * showErrorPage.
 */
package com.mivator.channel.app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.mivator.channel.app.R
import com.mivator.channel.app.data.emums.ActionBarEnum
import com.mivator.channel.app.databinding.ActivityBaseWebBinding
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import com.mivator.channel.app.widget.x5.X5WebPreView
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import unnamed.ChatIntentFactory
import unnamed.JsCallback
import unnamed.LoadingDialogs

/**
 * 打开 extra "url" 的 H5 页面
 */
open class BaseWebActivity : BaseActivity<BaseViewModel, ActivityBaseWebBinding>(), X5WebPreView {
    private var web: BridgeWebView? = null
    private lateinit var launchers: WebScreenLaunchers

    override fun layoutId(): Int = R.layout.activity_base_web

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        actionBarType(ActionBarEnum.ACTION_NAVIGATION)
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the activity reaches STARTED, since WebScreenLaunchers registers result
        // launchers in its constructor.
        launchers = WebScreenLaunchers(this)
        web = BridgeWebView(this)
        // Index 0 puts the web view beneath the views already in the container, and -1 is
        // MATCH_PARENT for both sides.
        mDatabind.webContainer.addView(web, 0, ViewGroup.LayoutParams(-1, -1))
        setupWebView()
        loadWebUrl(intent.getStringExtra("url"))
    }

    override fun onResume() {
        super.onResume()
        // The launchers live in static fields that another web screen may have replaced, so this
        // screen puts its own back.
        launchers.restore()
    }

    override fun activity(): FragmentActivity = this

    override fun context(): Context = this

    override fun debugEditView(): EditText? = null

    override fun webView(): BridgeWebView? = web

    override fun updateWebTitle(title: String) = titleValue(title)

    override fun showWebLoading(message: String) = LoadingDialogs.showLoadingExt(this, message)

    override fun dismissWebLoading() = LoadingDialogs.dismissLoadingExt(this)

    override fun webLoadStart() {
        mDatabind.tvError.isVisible = false
    }

    override fun showErrorPage() {
        mDatabind.tvError.isVisible = true
    }

    override fun startFileSelect(intent: Intent) = launchers.selectFile(intent)

    override fun selectShopAcrossWebView(data: String?, callback: JsCallback?) = launchers.selectShop(callback)

    override fun gotoFriendInfoPage(data: String?) = startActivity(ChatIntentFactory.personIntent(this, data ?: ""))

    override fun sendFriendCard(data: String?) = startActivity(ChatIntentFactory.conversationIntent(this, 0, null, "", data))

    /**
     * The web page's handler sees the key first; default handling runs only if it declines.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        onWebKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
}
