/*
 * Fragment that shows the current environment's home page in a BridgeWebView and implements
 * X5WebPreView for it. Its view is built in code: a FrameLayout holding the web view and, above
 * it, a centred error text that starts hidden. Result launchers come from a WebScreenLaunchers
 * made in onCreate and restored on each resume, and file or shop requests from the page go through
 * it.
 */
package com.mivator.channel.app.ui.fragment.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivator.channel.app.R
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.ui.base.WebScreenLaunchers
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import com.mivator.channel.app.widget.x5.X5WebPreView
import unnamed.ChatIntentFactory
import unnamed.JsCallback

/**
 * 首页: 当前环境的 H5 首页
 */
class HomeFragment : Fragment(), X5WebPreView {
    private var web: BridgeWebView? = null
    private var errorText: TextView? = null
    private lateinit var launchers: WebScreenLaunchers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before STARTED, while registering result launchers is still allowed.
        launchers = WebScreenLaunchers(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        web = BridgeWebView(ctx)
        errorText = TextView(ctx).apply {
            setText(R.string.web_error)
            gravity = Gravity.CENTER
            isVisible = false
        }
        return FrameLayout(ctx).apply {
            addView(web, FrameLayout.LayoutParams(-1, -1))
            // Added second, so the error text draws over the web view when shown.
            addView(errorText, FrameLayout.LayoutParams(-1, -1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        // The environment is read each time the view is created, so a changed env shows only after
        // recreation.
        loadWebUrl(ConfigCacheUtil.env.homeUrl)
    }

    override fun onResume() {
        super.onResume()
        launchers.restore()
    }

    /**
     * requireActivity and requireContext throw IllegalStateException while the fragment is
     * detached.
     */
    override fun activity(): FragmentActivity = requireActivity()

    override fun context(): Context = requireContext()

    override fun debugEditView(): EditText? = null

    override fun webView(): BridgeWebView? = web

    /**
     * errorText is null before onCreateView, so these calls do nothing until then.
     */
    override fun webLoadStart() {
        errorText?.isVisible = false
    }

    override fun showErrorPage() {
        errorText?.isVisible = true
    }

    override fun startFileSelect(intent: Intent) = launchers.selectFile(intent)

    override fun selectShopAcrossWebView(data: String?, callback: JsCallback?) = launchers.selectShop(callback)

    override fun gotoFriendInfoPage(data: String?) = startActivity(ChatIntentFactory.personIntent(requireContext(), data ?: ""))

    override fun sendFriendCard(data: String?) = startActivity(ChatIntentFactory.conversationIntent(requireContext(), 0, null, "", data))
}
