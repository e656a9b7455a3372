/*
 * Owns one web screen's result launchers. It runs the view's camera and scan launcher setup, keeps
 * the launchers that setup leaves in X5WebPreView's static fields, and registers its own file and
 * shop launchers on the view's activity. File results go to whichever static upload callback is
 * waiting, and the shop result goes to the page callback saved by selectShop.
 */
package com.mivator.channel.app.ui.base

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.widget.x5.X5WebPreView
import unnamed.JsCallback

/**
 * 一个 H5 页面 (X5WebPreView) 的结果启动器, 必须在页面 STARTED 之前创建。
 * X5WebPreView 的启动器是静态的, 页面回到前台时用 [restore] 换回本页面的。
 */
class WebScreenLaunchers(private val view: X5WebPreView) {
    /**
     * Each run block initialises and then reads the static field, capturing this screen's launcher
     * before another screen can overwrite it.
     */
    private val camera = view.run { initCameraLauncher(); X5WebPreView.cameraLauncher }
    private val commonScan = view.run { initCommonScanLauncher(); X5WebPreView.commonScanLauncher }
    private val labelScan = view.run { initLabelScanLauncher(); X5WebPreView.labelScanLauncher }
    private var shopCallback: JsCallback? = null

    /** 文件选择的结果交给等待中的上传回调, 取消时为 null */
    private val file = view.activity().registerForActivityResult(StartActivityForResult()) { result ->
        val uri = if (result.resultCode == Activity.RESULT_OK) result.data?.data else null
        X5WebPreView.fileUploadCallbacks?.onReceiveValue(uri?.let { arrayOf(it) })
        X5WebPreView.fileUploadCallback?.onReceiveValue(uri)
        // Both callbacks are cleared so that a later result cannot reach a finished upload
        // request.
        X5WebPreView.fileUploadCallbacks = null
        X5WebPreView.fileUploadCallback = null
    }

    private val shop = view.activity().registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            shopCallback?.onCallBack(result.data?.getStringExtra("selectedshop"))
        }
        // Cleared on cancel too, so a cancelled selection never answers the page.
        shopCallback = null
    }

    fun restore() {
        X5WebPreView.cameraLauncher = camera
        X5WebPreView.commonScanLauncher = commonScan
        X5WebPreView.labelScanLauncher = labelScan
    }

    fun selectFile(intent: Intent) = file.launch(intent)

    /** 打开选择门店页面, 其 CHOOSE_SHOP 的 "selectedshop" 回给 [callback] */
    fun selectShop(callback: JsCallback?) {
        shopCallback = callback
        val url = ConfigCacheUtil.env.homeUrl.replace("#/home", "#/selectShop")
        shop.launch(Intent(view.activity(), BaseWebActivity::class.java).putExtra("url", url))
    }
}
