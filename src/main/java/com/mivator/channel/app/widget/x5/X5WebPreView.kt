/*
 * Default behavior for a screen that hosts a BridgeWebView. It configures the view, binds
 * JavaScript bridge channels from H5ChannelHandlerEnum to handler objects, and implements the
 * native actions those handlers reach, such as IM friend requests, payment, downloads, scanning,
 * speech setup and page navigation. Implementers supply the activity, context, web view and error
 * page, and everything else works through those accessors. Results reach the page either through a
 * JsCallback or as the JSON string returned by the WithStrResult methods, and most failures come
 * back as an object with an err key. The init launcher methods must run while the activity is
 * still being created, and setupWebView must run before the page uses any bridge channel;
 * launchers, pending callbacks and the back-press time live in the companion WebPreviewState,
 * shared by every implementer.
 */
package com.mivator.channel.app.widget.x5

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alipay.android.phone.scancode.export.adapter.MPScan
import com.mivator.channel.app.R
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.app.ext.putValue
import com.mivator.channel.app.app.ext.registerAsyncHandler
import com.mivator.channel.app.app.ext.registerHandler
import com.mivator.channel.app.app.network.JsonParams
import com.mivator.channel.app.data.emums.H5ChannelHandlerEnum
import com.mivator.channel.app.data.emums.PayChannel
import com.mivator.channel.app.data.model.CameraData
import com.mivator.channel.app.data.model.DataTabSwitchEventModel
import com.mivator.channel.app.data.model.P
import com.mivator.channel.app.data.model.PushEventModelTargetItem
import com.mivator.channel.app.data.model.ToPayInfo
import com.mivator.channel.app.data.model.WebEventModelTargetItem
import com.mivator.channel.app.data.model.request.RequestAppUpdateViewModel
import com.mivator.channel.app.jpush.PushDispatchUtil
import com.mivator.channel.app.ui.activity.MainActivity
import com.mivator.channel.app.ui.activity.RequestMainViewModel
import com.mivator.channel.app.ui.activity.shop.model.RequestShopViewModel
import com.mivator.channel.app.utils.PermissionUtil
import com.mivator.channel.app.utils.UserHelper
import com.mivator.channel.app.widget.jsBridge.BridgeWebView
import com.mivator.channel.app.widget.scan.CameraXLivePreviewActivity
import com.mivator.channel.app.widget.scan.CommonScanActivity
import com.mivator.channel.app.widget.scan.LabelScanActivity
import com.mivator.channel.app.widget.scan.model.LabelParams
import com.mivator.channel.jlibrary.base.appContext
import com.mivator.channel.jlibrary.utils.data.SpUtil
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ActivityManagerHolder
import unnamed.AliPayHelper
import unnamed.AppConfig
import unnamed.ContextChecker
import unnamed.DbAsrManager
import unnamed.DensityUtil
import unnamed.FileDownloader
import unnamed.FileUtil
import unnamed.FriendRequestSender
import unnamed.GlideImageEngine
import unnamed.IBaseView
import unnamed.ImStatusHolder
import unnamed.ImUserProvider
import unnamed.JsCallback
import unnamed.LogUtils
import unnamed.MD5Util
import unnamed.NetworkUtil
import unnamed.NuiManager
import unnamed.PermissionTips
import unnamed.SubjectCache
import unnamed.ToastUtils
import unnamed.WxPayHelper
import unnamed.finishWithResult
import unnamed.showLoadingDialog

/**
 * The five abstract members are the accessors plus showErrorPage; every default body reaches the
 * screen only through them. Methods that check webView() for null do nothing at all until an
 * implementer returns a real view.
 */
interface X5WebPreView : IBaseView {
    fun activity(): FragmentActivity
    fun context(): Context
    fun debugEditView(): EditText?

    fun webView(): BridgeWebView?

    fun selectFiles(acceptTypes: Array<String>) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
        // The picker request is made only when some activity resolves the intent; otherwise
        // nothing happens and any pending chooser callback is left untouched.
        if (intent.resolveActivity(activity().packageManager) != null) {
            startFileSelect(intent)
        }
    }

    fun takePhoto() {
        // Opens the PictureSelector camera for images only; CameraShotCallback receives this view
        // along with the shot.
        PictureSelector.create(activity()).openCamera(SelectMimeType.ofImage()).forResult(CameraShotCallback(this))
    }

    fun startFileSelect(intent: Intent) {
        // The default only answers pending chooser callbacks through clearUploadCallbacks and does
        // not launch the intent; implementers override this to start the picker.
        clearUploadCallbacks()
    }

    /**
     * Applied as the web view background in setupWebView; override to change it per screen.
     */
    fun webViewBgColor(): Int = ContextCompat.getColor(context(), R.color.background)

    fun onChooseShopFromWeb(shopJsonString: String?) {
        try {
            // Finishes whichever activity ActivityManagerHolder reports as current, passing the
            // shop JSON under the key selectedshop; exceptions are swallowed, so the page gets no
            // signal on failure.
            val currentActivity: Activity? = ActivityManagerHolder.get().current()
            currentActivity?.finishWithResult("selectedshop" to shopJsonString)
        } catch (e: Exception) {
        }
    }

    fun agreeFriend(data: String?, callback: JsCallback?) {
        // The same guards open sendAddFriendRequest, imJumpToChat and rejectFriend: no network or
        // an offline IM session each shows a toast and returns before any work, and a null data
        // string returns silently.
        if (!NetworkUtil.isConnected(context())) {
            showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
            return
        }
        if (!isImOnline()) {
            showToast("\u8bf7\u5148\u767b\u5f55IM\u540e\u518d\u8bd5")
            return
        }
        if (data != null) {
            // A missing userUid key gives an empty string from optString; malformed JSON throws
            // JSONException, and this method has no catch of its own.
            val userUid = JSONObject(data).optString("userUid")
            (activity() as AppCompatActivity).showLoadingDialog()
            // The loading dialog needs the host to be an AppCompatActivity, or the cast throws
            // before the task starts.
            AgreeFriendTask(this, userUid, callback, activity()).execute(false, null, userUid)
        }
    }

    fun goToPay(data: String?, callback: JsCallback?) {
        try {
            // Gson returns null for a null data string, so reading info.channel then throws and
            // the catch turns it into an err reply.
            val info = Gson().fromJson(data, ToPayInfo::class.java)
            // Only the WX_PAY and ALI_PAY channel values start a payment; any other channel
            // returns with no reply, as does a null helper from get().
            if (info.channel == PayChannel.WX_PAY.channel) {
                WxPayHelper.get(activity())?.pay(info.payInfo, WxPayCallback(callback))
            } else if (info.channel == PayChannel.ALI_PAY.channel) {
                AliPayHelper.get(activity())?.pay(info.payInfo, AliPayCallback(callback))
            }
        } catch (e: Exception) {
            // Error replies are a JSON object with a single err key holding the exception text,
            // the same shape most bridge methods here use.
            val params = JsonParams()
            params.putValue("err", e.toString())
            callback?.onCallBack(params.jsonObject)
        }
    }

    fun permissionResult(data: String?, callback: JsCallback?) {
        // A fresh view model per call, used only when the page asks for a re-request.
        val model = RequestMainViewModel()
        try {
            val p = Gson().fromJson(data, WebEventModelTargetItem::class.java)?.p
            // With reRequest true the permission labels are fetched again and
            // PermissionLabelCallback answers later; otherwise the cached list from
            // ConfigCacheUtil is serialized and returned at once.
            if (p?.reRequest == true) {
                model.permissionLabel(PermissionLabelCallback(callback))
            } else {
                val result = ConfigCacheUtil.gson().toJson(ConfigCacheUtil.permissionList())
                LogUtils.log("\u8fd4\u56de" + H5ChannelHandlerEnum.PERMISSION_LIST.des + "\u7ed3\u679c " + result)
                callback?.onCallBack(result)
            }
        } catch (e: Exception) {
            // The parse-failure reply is logged the same way as a normal result before it is sent.
            val params = JsonParams()
            params.putValue("err", e.toString())
            val result = params.jsonObject
            LogUtils.log("\u8fd4\u56de" + H5ChannelHandlerEnum.PERMISSION_LIST.des + "\u7ed3\u679c " + result)
            callback?.onCallBack(result)
        }
    }

    fun routerListResult(data: String?, callback: JsCallback?) {
        val model = RequestMainViewModel()
        try {
            val p = Gson().fromJson(data, WebEventModelTargetItem::class.java)?.p
            // Same flow as permissionResult but for the router list: reRequest refetches menu tab
            // routes through MenuTabsRouterCallback, otherwise the cached router list is returned.
            if (p?.reRequest == true) {
                model.menuTabsRouter(MenuTabsRouterCallback(callback))
            } else {
                val result = ConfigCacheUtil.gson().toJson(ConfigCacheUtil.routerList())
                LogUtils.log("\u8fd4\u56de" + H5ChannelHandlerEnum.ROUTER_LIST.des + "\u7ed3\u679c " + result)
                callback?.onCallBack(result)
            }
        } catch (e: Exception) {
            val params = JsonParams()
            params.putValue("err", e.toString())
            val result = params.jsonObject
            LogUtils.log("\u8fd4\u56de" + H5ChannelHandlerEnum.ROUTER_LIST.des + "\u7ed3\u679c " + result)
            callback?.onCallBack(result)
        }
    }

    fun sendAddFriendRequest(data: String?, callback: JsCallback?) {
        if (!NetworkUtil.isConnected(context())) {
            showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
            return
        }
        if (!isImOnline()) {
            showToast("\u8bf7\u5148\u767b\u5f55IM\u540e\u518d\u8bd5")
            return
        }
        if (data != null) {
            val userUid = JSONObject(data).optString("userUid")
            // Unlike agreeFriend no loading dialog is shown, and the whole raw data string goes to
            // AddFriendRequestTask while the uid is passed to execute.
            AddFriendRequestTask(this, data, callback, activity()).execute(false, null, userUid)
        }
    }

    /**
     * No-op hooks for the custom view, loading indicator, title and page start and finish;
     * implementers override only the ones their screen shows.
     */
    fun showCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) = Unit

    fun hideCustomView() = Unit

    fun dismissWebLoading() = Unit

    fun showWebLoading(message: String) = Unit

    fun updateWebTitle(title: String) = Unit

    fun webLoadFinished() = Unit

    fun webLoadStart() = Unit

    /**
     * The only non-accessor member without a default, so every implementer must provide its own
     * error page.
     */
    fun showErrorPage()

    fun clearUploadCallbacks() {
        // Each pending chooser callback is answered with null, which tells the page the choice was
        // cancelled, and only then dropped, so a later file input can start a new request.
        if (WebPreviewState.fileUploadCallback != null) {
            WebPreviewState.fileUploadCallback!!.onReceiveValue(null)
            WebPreviewState.fileUploadCallback = null
        }
        if (WebPreviewState.fileUploadCallbacks != null) {
            WebPreviewState.fileUploadCallbacks!!.onReceiveValue(null)
            WebPreviewState.fileUploadCallbacks = null
        }
    }

    fun appUpdateWithStrResult(data: String?): String? {
        // Success is returned at once, before the update check finishes; AppUpdateDialogCallback
        // handles its outcome.
        RequestAppUpdateViewModel().checkUpdate(true, AppUpdateDialogCallback(this))
        return JsonParams.success().jsonObject
    }

    fun closePageWithStrResult(data: String?): String? {
        // On MainActivity or without a web view nothing is closed, yet success is still returned.
        if (activity() !is MainActivity && webView() != null) {
            if (data == null) {
                activity().finish()
            } else {
                try {
                    val model = Gson().fromJson(data, WebEventModelTargetItem::class.java)
                    // An empty or missing t value just finishes; otherwise t goes back to the
                    // launching activity as the result extra with RESULT_OK.
                    if (TextUtils.isEmpty(model.p?.t)) {
                        activity().finish()
                    } else {
                        val intent = Intent()
                        intent.putExtra("result", model.p?.t)
                        activity().setResult(Activity.RESULT_OK, intent)
                        activity().finish()
                    }
                } catch (e: Exception) {
                    val params = JsonParams()
                    params.putValue("err", e.toString())
                    // A parse error returns the err JSON and leaves the activity open.
                    return params.jsonObject
                }
            }
        }
        return JsonParams.success().jsonObject
    }

    fun dataTabSwitchWithStrResult(data: String?): String? {
        return try {
            val model = Gson().fromJson(data, WebEventModelTargetItem::class.java)
            // Posts on the EVENT_DATA_TAB_SWITCH_NATIVE key of LiveEventBus for native observers;
            // missing fields become empty strings rather than null.
            val observable = LiveEventBus.get<DataTabSwitchEventModel>("EVENT_DATA_TAB_SWITCH_NATIVE")
            observable.post(DataTabSwitchEventModel(model.p?.dataRouterName ?: "", model.p?.anchor ?: ""))
            JsonParams.success().jsonObject
        } catch (e: Exception) {
            val params = JsonParams()
            params.putValue("err", e.toString())
            params.jsonObject
        }
    }

    fun dispatchScan(h5Channel: H5ChannelHandlerEnum, data: String?, callback: JsCallback?) {
        // handleScan calls this only after the camera permission is granted; channels other than
        // the three scan values are ignored.
        when (h5Channel) {
            H5ChannelHandlerEnum.OPEN_SCAN_CODE -> handleCommonScan(callback)
            H5ChannelHandlerEnum.START_LABEL_SCAN -> handleLabelScan(data)
            H5ChannelHandlerEnum.BATCH_LABEL_SCAN -> handleBatchLabelScan(data)
            else -> {}
        }
    }

    private fun downloadFile(url: String, localPath: String, callback: JsCallback?) {
        // FileDownloader is told not to overwrite an existing file at localPath.
        FileDownloader.download(url, localPath, overwrite = false, listener = FileDownloadListener(callback, this))
    }

    fun downloadResult(data: String?, callback: JsCallback?) {
        // A parse error or a missing fileUrl replies err and returns before the loading indicator
        // appears, so neither path needs to dismiss it.
        val model = try {
            Gson().fromJson(data, WebEventModelTargetItem::class.java)
        } catch (e: Exception) {
            if (callback != null) {
                val params = JsonParams()
                params.putValue("err", e.toString())
                callback.onCallBack(params.jsonObject)
            }
            return
        }
        if (TextUtils.isEmpty(model?.p?.fileUrl)) {
            if (callback != null) {
                val params = JsonParams()
                params.putValue("err", "\u4e0b\u8f7d\u6570\u636e\u5f02\u5e38")
                callback.onCallBack(params.jsonObject)
            }
            return
        }
        showWebLoading("\u4e0b\u8f7d\u4e2d")
        val fileUrl = model.p?.fileUrl ?: ""
        // Only the last path segment of the requested name is kept, and empty, . and .. names are
        // discarded; a/b/report.pdf becomes report.pdf and ../x becomes x.
        val requestedName = model.p?.fileName?.substringAfterLast('/')
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        // With no usable name, the file is named after MD5Util's digest of the URL in lowercase,
        // so the same URL always maps to the same local name.
        val localPath = FileUtil.getPublicDownloadPathExt(
            requestedName ?: MD5Util.getMD5(model.p?.fileUrl ?: "").lowercase(Locale.getDefault())
        )
        downloadFile(fileUrl, localPath, DownloadResultCallback(this, callback, fileUrl))
    }

    fun fetchPushTarget(data: String?, callback: JsCallback?) {
        try {
            // msgType must parse as a Long: an empty or non-numeric value makes toLong throw, and
            // the catch replies err. A known type returns its origin, an unknown one an empty
            // origin string.
            val msgType = JSONObject(data).optString("msgType")
            val origin = ConfigCacheUtil.pushOriginMap()[msgType.toLong()]
            val params = JsonParams()
            params.put("origin", origin ?: "")
            callback?.onCallBack(params.jsonObject)
        } catch (e: Exception) {
            val params = JsonParams()
            params.putValue("err", e.toString())
            callback?.onCallBack(params.jsonObject)
        }
    }

    fun getAddFriendRequest(userUid: String?, requestInfo: String?, remark: String?, addOrigin: Int): CMDBody4AddFriendRequest {
        // Sender fields come from the local IM user; if localUser() returns null they stay null in
        // the body.
        val localUser = ImUserProvider.getInstance().localUser()
        return CMDBody4AddFriendRequest().apply {
            localUserUid = localUser?.uid
            localUserNickName = localUser?.nickname
            friendUserUid = userUid
            desc = requestInfo
            this.remark = remark
            this.addOrigin = addOrigin
        }
    }

    /**
     * Fills the local user the same way as getAddFriendRequest, puts the given uid in srcUserUid,
     * and is called only by sendProcessFriendRequest.
     */
    private fun getProcessFriendRequest(userUid: String?): CMDBody4ProcessFriendRequest {
        val localUser = ImUserProvider.getInstance().localUser()
        return CMDBody4ProcessFriendRequest().apply {
            localUserUid = localUser?.uid
            localUserNickName = localUser?.nickname
            srcUserUid = userUid
        }
    }

    fun gotoFriendInfoPage(data: String?) = Unit

    fun handleBatchLabelScan(data: String?) {
        // fastjson parses the label parameters and treats an absent payload as an empty object;
        // unlike handleLabelScan, MPScan.init is not called and the camera preview activity opens
        // instead.
        val params: LabelParams = JSON.parseObject(data ?: "{}", LabelParams::class.java)
        val intent = Intent(activity(), CameraXLivePreviewActivity::class.java)
        intent.putExtra("labelParams", params)
        // Shares labelScanLauncher with handleLabelScan, so both end in the result handler from
        // initLabelScanLauncher; an unregistered launcher makes this a no-op.
        WebPreviewState.labelScanLauncher?.launch(intent)
    }

    fun handleCommonScan(callback: JsCallback?) {
        // Stored before launching because the scan result arrives later in the launcher from
        // initCommonScanLauncher, which reads the callback back from shared state.
        WebPreviewState.commonScanCallback = callback
        MPScan.init(activity())
        val intent = Intent(activity(), CommonScanActivity::class.java)
        WebPreviewState.commonScanLauncher?.launch(intent)
    }

    fun handleLabelScan(data: String?) {
        val params: LabelParams = JSON.parseObject(data ?: "{}", LabelParams::class.java)
        MPScan.init(activity())
        val intent = Intent(activity(), LabelScanActivity::class.java)
        intent.putExtra("labelParams", params)
        WebPreviewState.labelScanLauncher?.launch(intent)
    }

    fun homeNoChartsWithStrResult(data: String?): String? {
        return try {
            val p = Gson().fromJson(data, P::class.java)
            // The cast expects FrameLayout parameters; a null web view or another parent type
            // throws and is reported as err. hide true fixes the height at 100dp in pixels,
            // anything else wraps content.
            val params = webView()?.layoutParams as FrameLayout.LayoutParams
            params.height = if (p.hide == true) DensityUtil.dp2px(100f) else ViewGroup.LayoutParams.WRAP_CONTENT
            webView()?.layoutParams = params
            JsonParams.success().jsonObject
        } catch (e: Exception) {
            val params = JsonParams()
            params.putValue("err", e.toString())
            params.jsonObject
        }
    }

    fun imJumpToChat(data: String?) {
        if (!NetworkUtil.isConnected(context())) {
            showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
            return
        }
        if (!isImOnline()) {
            showToast("\u8bf7\u5148\u767b\u5f55IM\u540e\u518d\u8bd5")
            return
        }
        if (data != null) {
            val jsonObject = JSONObject(data)
            val userUid = jsonObject.optString("userUid")
            // optBoolean gives false when chatWithoutFriendShip is absent.
            val chatWithoutFriendShip = jsonObject.optBoolean("chatWithoutFriendShip")
            ImJumpToChatTask(this, userUid, chatWithoutFriendShip, activity()).execute(false, null, userUid)
        }
    }

    fun initCameraLauncher() {
        // registerForActivityResult must be called before the activity is STARTED, so this belongs
        // in early setup. Only RESULT_OK is handled: the CameraData list goes to pictureCallback,
        // and a missing callback is only logged.
        WebPreviewState.cameraLauncher = activity().registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data?.getSerializableExtra("camera_data") as CameraData?
                val callback = WebPreviewState.pictureCallback
                if (callback != null) {
                    val params = JsonParams()
                    params.putValue("list", data?.list)
                    callback.onCallBack(params.jsonObject)
                } else {
                    LogUtils.error("pictureCallback is null")
                }
            }
        }
    }

    fun initCommonScanLauncher() {
        // Canceled scans send nothing to the page; a successful one is posted on Main through
        // lifecycleScope with the result extra under result.
        WebPreviewState.commonScanLauncher = activity().registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                activity().lifecycleScope.launch(Dispatchers.Main) {
                    val params = JsonParams()
                    params.putValue("result", result.data?.getStringExtra("result"))
                    WebPreviewState.commonScanCallback?.onCallBack(params.jsonObject)
                }
            }
        }
    }

    fun initDBAsr(data: String?, callback: JsCallback?) {
        try {
            // A failing init only shows a toast and the page callback is not told, unlike initNui,
            // which also replies resultCode 2.
            DbAsrManager.getInstance().init(activity(), SpeechCallback(this, callback))
        } catch (e: Exception) {
            showToast("\u521d\u59cb\u5316\u5931\u8d25,\u8bf7\u9000\u51fa\u91cd\u8bd5")
        }
    }

    /**
     * Runs only from setupWebView, binding each listed channel once. Handlers built with
     * this@X5WebPreView receive the view, while object handlers such as UserTokenParams or
     * NuiStartHandler take none. A new bridge action needs its enum value and a line here.
     */
    private fun bindHandlers() {
        if (webView() == null) {
            return
        }
        webView()?.apply {
            registerHandler(H5ChannelHandlerEnum.EVENT_CHANNEL, EventChannelHandler(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.HOME_NO_CHARTS, HomeNoChartsCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.UPDATE_MSG_BADGE, HomeMsgReloadCallback)

            registerAsyncHandler(H5ChannelHandlerEnum.DOWNLOAD_FILE, DownloadHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.SCREEN_ORIENTATION, SetOrientationCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.LOGIN_TOKEN, UserTokenParams)
            registerHandler(H5ChannelHandlerEnum.APP_UPDATE_RED_DOT_DISMISS, RedDotDismissParams)

            registerHandler(H5ChannelHandlerEnum.NAVIGATE_TO, NavigateToHandler(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.NAVIGATE_BACK, NavigateBackHandler(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.CLOSE_PAGE, ClosePageHandler(this@X5WebPreView))

            registerAsyncHandler(H5ChannelHandlerEnum.ROUTER_LIST, RouterListHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.PERMISSION_LIST, PermissionListHandler(this@X5WebPreView))

            registerHandler(H5ChannelHandlerEnum.SUBJECT, SubjectResultCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.APP_UPDATE, AppUpdateResultCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.DATA_TAB_SWITCH, DataTabSwitchCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.OPEN_DOWNLOAD_DIR, OpenPageCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.APP_VERSION_INFO, AppInfoCallback)
            registerHandler(H5ChannelHandlerEnum.LOGOUT, TokenExpireCallback)
            registerAsyncHandler(H5ChannelHandlerEnum.TO_PAY, GoToPayCallback(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.WEB_SWITCH_SHOP, WebSwitchShopHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.SUBJECT_SHOP_LIST, SelectShopCallback(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.FETCH_PUSH_ORIGIN, FetchPushTargetCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.CHOOSE_SHOP, ChooseShopCallback(this@X5WebPreView))

            registerAsyncHandler(H5ChannelHandlerEnum.IM_CONTACT_MSG_RELOAD, HomeReloadCallback)
            registerHandler(H5ChannelHandlerEnum.IM_NAVIGATE_TO_PERSON_INFO, FriendInfoCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.IM_SEND_PERSONAL_CARD, SendFriendCardCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.IM_CREATE_GROUP_FROM_H5, OpenChatCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.IM_NAVIGATE_TO_GROUP_CHAT, OpenGroupChatCallback(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.IM_NAVIGATE_TO_FRIEND_CHAT, OpenUserChatCallback(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.IM_ADD_FRIEND_REQUEST, AddFriendCallback(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.IM_AGREE_FRIEND_REQUEST, AgreeFriendHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.IM_REJECT_FRIEND_REQUEST, RejectFriendHandler(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.IM_USER_MODULE_CLICK, ImJumpHandler(this@X5WebPreView))

            registerAsyncHandler(H5ChannelHandlerEnum.CAMERA_TAKE_PICTURE, CameraHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.REQUEST_RECORD_PERMISSION, RecordAudioHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.OPEN_SCAN_CODE, OpenScanCodeHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.START_LABEL_SCAN, StartLabelScanHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.BATCH_LABEL_SCAN, BatchLabelScanHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.NUI_PREPARE, NuiPrepareHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.NUI_START, NuiStartHandler)
            registerAsyncHandler(H5ChannelHandlerEnum.NUI_STOP, NuiStopHandler)
            registerAsyncHandler(H5ChannelHandlerEnum.DB_ASR_INIT, InitDbAsrHandler(this@X5WebPreView))
            registerAsyncHandler(H5ChannelHandlerEnum.DB_ASR_START, DbAsrStartHandler)
            registerAsyncHandler(H5ChannelHandlerEnum.DB_ASR_STOP, DbAsrStopHandler)
            registerAsyncHandler(H5ChannelHandlerEnum.DB_ASR_DESTORY, IgnoredH5ActionHandler)
            registerAsyncHandler(H5ChannelHandlerEnum.RECORD_PERM, RecordPermHandler(this@X5WebPreView))
            registerHandler(H5ChannelHandlerEnum.ASSISTANT_NEW_SESSION, NewSessionParams)
        }
    }

    fun initLabelScanLauncher() {
        WebPreviewState.labelScanLauncher = activity().registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs for every result code, not just RESULT_OK, so label scanning is stopped through
            // StopLabelScan and the page reloads even when the user backs out of the scan.
            activity().lifecycleScope.launch(Dispatchers.Main) {
                StopLabelScan(this@X5WebPreView)()
                webView()?.reload()
            }
        }
    }

    fun initNui(data: String?, callback: JsCallback?) {
        try {
            if (data != null) {
                // Only a non-empty token reaches NuiManager, which answers through NuiCallback; a
                // null data string, an empty token or any exception each shows a toast and replies
                // resultCode 2 on Main.
                val token = JSONObject(data).optString("token")
                if (token.isNotEmpty()) {
                    NuiManager.getInstance().init(activity(), token, NuiCallback(this, callback))
                } else {
                    showToast("\u83b7\u53d6token\u5931\u8d25,\u8bf7\u9000\u51fa\u91cd\u8bd5")
                    activity().lifecycleScope.launch(Dispatchers.Main) {
                        val params = JsonParams()
                        params.put("resultCode", 2)
                        callback?.onCallBack(params.jsonObject)
                    }
                }
            } else {
                showToast("\u83b7\u53d6token\u5931\u8d25,\u8bf7\u9000\u51fa\u91cd\u8bd5")
                activity().lifecycleScope.launch(Dispatchers.Main) {
                    val params = JsonParams()
                    params.put("resultCode", 2)
                    callback?.onCallBack(params.jsonObject)
                }
            }
        } catch (e: Exception) {
            showToast("\u521d\u59cb\u5316\u5931\u8d25,\u8bf7\u9000\u51fa\u91cd\u8bd5")
            activity().lifecycleScope.launch(Dispatchers.Main) {
                val params = JsonParams()
                params.put("resultCode", 2)
                callback?.onCallBack(params.jsonObject)
            }
        }
    }

    private fun setChromeClient() {
        if (webView() == null) {
            return
        }
        // Called from setupWebView after the web view client is set; the chrome client gets both
        // this view and the activity.
        webView()?.webChromeClient = X5WebPreViewChromeClient(this, activity())
    }

    fun setupWebView() {
        if (webView() == null) {
            return
        }
        // The current subject shop's assist mode switches the user agent tag from normal to
        // assist.
        val isCompanyModel = SubjectCache.currentSubjectShop()?.isAssistMode == true
        val webSettings = webView()?.settings
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true)
            webSettings.setAllowFileAccess(true)
            webSettings.setSupportZoom(true)
            webSettings.setDatabaseEnabled(true)
            webSettings.setDomStorageEnabled(true)
            webSettings.setGeolocationEnabled(true)
            var userAgent = "normal"
            if (isCompanyModel) {
                userAgent = "assist"
            }
            val appConfig = AppConfig.getInstance()
            // Appends ;appCode-versionName-tag-deviceName to the engine's default user agent, so
            // each page load reports app, version, mode and device.
            webSettings.setUserAgent("${webSettings.userAgentString};${appConfig.getAppCode()}-${appConfig.getVersionName()}-${userAgent}-${appConfig.getDeviceName()}")
        }
        webView()?.setBackgroundColor(webViewBgColor())
        webView()?.setDownloadListener(ExternalDownloadListener())
        // Order: settings, download listener, web view client, chrome client, then bridge
        // handlers; each step returns early when webView() is null.
        setWebViewClient()
        setChromeClient()

        bindHandlers()
    }

    private fun setWebViewClient() {
        if (webView() == null) {
            return
        }
        // The analytics SDK is attached to this web view before the client is replaced.
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView(), true)
        webView()?.webViewClient = PreviewWebViewClient(this, webView())
    }

    /**
     * Read on each call, so the IM guards in the friend and chat methods see the current
     * connection state.
     */
    fun isImOnline(): Boolean = ImStatusHolder.getInstance().isOnline()

    fun loadWebUrl(url: String?) {
        // Nothing loads while ContextChecker rejects the context; a null url loads an empty
        // string.
        if (ContextChecker.isValid(context())) {
            webView()?.loadUrl(url ?: "")
        }
    }

    fun reloadWeb() {
        if (ContextChecker.isValid(context())) {
            webView()?.reload()
        }
    }

    fun navigateBackWithStrResult(data: String?): String? {
        if (activity() !is MainActivity && webView() != null) {
            // Back history wins over closing: with history the view goes back and success is
            // returned, and only without it does the activity finish, returning t as in
            // closePageWithStrResult.
            if (webView()?.canGoBack() == true) {
                webView()?.goBack()
            } else {
                try {
                    if (data == null) {
                        activity().finish()
                    } else {
                        val model = Gson().fromJson(data, WebEventModelTargetItem::class.java)
                        if (TextUtils.isEmpty(model.p?.t)) {
                            activity().finish()
                        } else {
                            val intent = Intent()
                            intent.putExtra("result", model.p?.t)
                            activity().setResult(Activity.RESULT_OK, intent)
                            activity().finish()
                        }
                    }
                } catch (e: Exception) {
                    val params = JsonParams()
                    params.putValue("err", e.toString())
                    return params.jsonObject
                }
            }
        }
        return JsonParams.success().jsonObject
    }

    fun navigateToWithStrResult(data: String?): String? {
        return try {
            // Parses the payload as a PushEventModelTargetItem and hands it to PushDispatchUtil
            // with this activity; any parse or dispatch exception becomes an err reply.
            val item = Gson().fromJson(data, PushEventModelTargetItem::class.java)
            PushDispatchUtil.dispatch(item, activity = activity())
            JsonParams.success().jsonObject
        } catch (e: Exception) {
            val params = JsonParams()
            params.putValue("err", e.toString())
            params.jsonObject
        }
    }

    fun onWebKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses walk the web history first and are always consumed by returning true;
            // other keys return false so the host handles them.
            if (webView()?.canGoBack() == true) {
                webView()?.goBack()
                return true
            }
            // On other activities back finishes at once. On MainActivity, a press at 10000 ms
            // toasts and stores 10000; a press at 12000 gives 2000, under 3000, and finishes; a
            // press at 13500 gives 3500 and toasts again.
            val currentTimeMillis = System.currentTimeMillis()
            // On the main page a second back press within 3 seconds is needed to leave
            if (currentTimeMillis - WebPreviewState.lastBackTime >= 3000L && activity() is MainActivity) {
                ToastUtils.show("\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa")
                WebPreviewState.lastBackTime = currentTimeMillis
            } else {
                activity().finish()
            }
            return true
        }
        return false
    }

    fun recordPerm(data: String?, callback: JsCallback?) {
        try {
            // The granted answer is posted on Main before replying; an exception only toasts and
            // the page gets no reply.
            DbAsrManager.getInstance().checkRecordPermission(activity()) { granted ->
                activity().lifecycleScope.launch(Dispatchers.Main) {
                    val params = JsonParams()
                    params.putValue("granted", granted)
                    callback?.onCallBack(params.jsonObject)
                }
            }
        } catch (e: Exception) {
            showToast("\u521d\u59cb\u5316\u5931\u8d25,\u8bf7\u9000\u51fa\u91cd\u8bd5")
        }
    }

    fun rejectFriend(data: String?, callback: JsCallback?) {
        if (!NetworkUtil.isConnected(context())) {
            showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc")
            return
        }
        if (!isImOnline()) {
            showToast("\u8bf7\u5148\u767b\u5f55IM\u540e\u518d\u8bd5")
            return
        }
        if (data != null) {
            val userUid = JSONObject(data).optString("userUid")
            (activity() as AppCompatActivity).showLoadingDialog()
            RejectFriendTask(this, callback, userUid, activity()).execute(false, null, userUid)
        }
    }

    fun saveToGallery(url: String, localFilePath: String, callback: JsCallback?) {
        // The MIME type comes from the URL's extension, not the file content. Only images and
        // videos are copied into MediaStore; anything else only toasts the local path for 4000 ms
        // and keeps the file where it is.
        val mimeType = getMIMEType(url)
        val isImage = mimeType?.startsWith("image/") ?: false
        val isVideo = mimeType?.startsWith("video/") ?: false
        val isDocument = mimeType?.startsWith("application/") == true || mimeType?.startsWith("text/") == true
        val application = appContext
        val collection: Uri = if (isImage) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else if (isVideo) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else if (isDocument) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            // unsupported file types also go to Downloads
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        }
        val fileName = getFileName(localFilePath)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (!isImage && !isVideo) {
            showToast("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u6587\u4ef6\u8def\u5f84$localFilePath", 4000L)
            return
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        val uri = application.contentResolver.insert(collection, values)
        val file = File(localFilePath)
        if (!file.exists()) {
            return
        }
        try {
            // Copies in 4096-byte chunks until read returns -1; use closes both streams even when
            // a write fails.
            FileInputStream(file).use { inputStream ->
                application.contentResolver.openOutputStream(uri!!).use { outputStream: OutputStream? ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read == -1) {
                            break
                        }
                        outputStream?.write(buffer, 0, read)
                    }
                }
            }
            // The source file is deleted only after a full copy; the path in the toast is rebuilt
            // from the public DCIM directory plus the display name.
            file.delete()
            val relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
            val savedFile = File(Environment.getExternalStoragePublicDirectory(relativePath), fileName)
            if (callback != null) {
                val params = JsonParams()
                params.putValue("result", "\u4e0b\u8f7d\u5b8c\u6210")
                callback.onCallBack(params.jsonObject)
            }
            showToast("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u6587\u4ef6\u8def\u5f84" + savedFile.absolutePath, 4000L)
            return
        } catch (e: IOException) {
            e.printStackTrace()
            val params = JsonParams()
            params.putValue("err", e.toString())
            callback?.onCallBack(params.jsonObject)
        }
    }

    fun subjectWithStrResult(data: String?): String? {
        // A negative mdCode, or a missing one through the -2 default, sends subjectShop as null;
        // for example -1 gives null and 0 keeps the shop.
        val subjectShop = if ((SubjectCache.currentSubjectShop()?.mdCode ?: -2L) < 0L) {
            null
        } else {
            SubjectCache.currentSubjectShop()
        }
        if (subjectShop != null) {
            // For franchiseType 4 or 5, franchiseMdCode is overwritten with franchiseAgentMdCode
            // on the object currentSubjectShop() returned; other types keep their own value.
            subjectShop.franchiseMdCode = if (subjectShop.franchiseType == 4L) {
                subjectShop.franchiseAgentMdCode
            } else if (subjectShop.franchiseType == 5L) {
                subjectShop.franchiseAgentMdCode
            } else {
                subjectShop.franchiseMdCode
            }
        }
        val subject = SubjectCache.currentSubject()
        // The current account is written onto the subject object itself before it is serialized.
        subject?.account = UserHelper.account()
        // Stored user info defaults to {} so JsonParser always has an object to parse.
        val userInfo = ConfigCacheUtil.spUtil()
            .getValue(ConfigCacheUtil.SP_KEY_APP_USER_INFO, "{}", SpUtil.SpFileNameEnum.SP_FILE_NAME_APP) as String
        // Reply shape: an object whose p key holds subject, subjectShop, loginuser and
        // subjectShopListCount.
        val params = JsonParams()
        val p = JsonParams()
        p.putValue("subject", subject)
        p.putValue("subjectShop", subjectShop)
        p.putValue("loginuser", JsonParser.parseString(userInfo).asJsonObject)
        p.putValue("subjectShopListCount", SubjectCache.subjectShopList().size)
        params.putValue("p", p)
        return params.jsonObject
    }

    fun switchSubjectShop(data: String?, callback: JsCallback?) {
        try {
            // Fetches the full subject shop list and lets SwitchSubjectShopCallback act on the
            // requested shopMdCode; a parse error replies resultCode 2.
            val shopMdCode = JSONObject(data).optString("shopMdCode")
            RequestShopViewModel().getSubjectShopList(onResult = SwitchSubjectShopCallback(this, callback, shopMdCode))
        } catch (e: Exception) {
            val params = JsonParams()
            params.put("resultCode", 2)
            callback?.onCallBack(params.jsonObject)
        }
    }

    fun selectShopAcrossWebView(data: String?, callback: JsCallback?) = Unit

    fun getFileName(url: String): String? {
        // Returns the text after the last slash: the whole string when there is none, and an empty
        // string when it ends with a slash.
        val parts = url.split("/").toTypedArray()
        return parts[parts.size - 1]
    }

    fun handleScan(h5Channel: H5ChannelHandlerEnum, data: String?, callback: JsCallback?) {
        // The camera permission tip is shown first. From API 23, scanning starts only in the grant
        // lambda and a denial runs the empty lambda with no reply; below that, permissions are
        // granted at install, so it scans directly.
        PermissionTips.show(activity(), arrayOf(Manifest.permission.CAMERA))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.request(activity(), PermissionUtil.cameraPermissions(), {
                dispatchScan(h5Channel, data, callback)
            }, {}, true)
        } else {
            dispatchScan(h5Channel, data, callback)
        }
    }

    fun selectPhoto(isMultiple: Boolean = false, maxSelectNum: Int = 9, selectMimeType: Int = SelectMimeType.TYPE_IMAGE) {
        // Defaults to a single image from the in-app gallery, loaded through GlideImageEngine;
        // startShoot passes the multiple mode and narrows the type from the page's accept list.
        PictureSelector.create(activity()).openGallery(selectMimeType)
            .setSelectionMode(if (isMultiple) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
            .setMaxSelectNum(maxSelectNum).setImageEngine(GlideImageEngine.instance).forResult(GalleryCallback(this))
    }

    fun selectSystemGallery() {
        // The system picker covers all media types, and SystemGalleryCallback receives this view
        // with the result.
        PictureSelector.create(activity()).openSystemGallery(SelectMimeType.ofAll())
            .forSystemResult(SystemGalleryCallback(this))
    }

    fun sendAddFriendRequestEvent(data: String?, callback: JsCallback?) {
        if (data != null) {
            val jsonObject = JSONObject(data)
            val userUid = jsonObject.optString("userUid")
            val requestInfo = jsonObject.optString("requestInfo")
            val remark = jsonObject.optString("remark")
            // Absent fields become empty strings, and addOrigin 0, through optString and optInt; a
            // null data string does nothing and sends no reply.
            val addOrigin = jsonObject.optInt("addOrigin")
            SendAddFriendRequestTask(this, userUid, requestInfo, remark, addOrigin, callback).execute()
        }
    }

    fun sendAgreeFriendRequest(userUid: String, callback: JsCallback?) {
        SendAgreeFriendRequestTask(this, userUid, callback).execute()
    }

    fun sendFriendCard(data: String?) = Unit

    suspend fun sendProcessFriendRequest(userUid: String): Int {
        val context = context()
        val body = getProcessFriendRequest(userUid)
        // Suspends while FriendRequestSender sends the process body; its Int result goes straight
        // back to the caller.
        return FriendRequestSender.send(context, body)
    }

    fun startShoot(valueCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        // Without chooser params the callback is answered with null at once; with capture enabled
        // the camera always opens, and otherwise the accept list chooses between the document
        // picker and the gallery.
        if (fileChooserParams != null) {
            if (!fileChooserParams.isCaptureEnabled) {
                // all is true on an empty array, so an empty accept list takes this branch and
                // selectFiles gets no types.
                if (fileChooserParams.acceptTypes.all { it.startsWith("application") }) {
                    selectFiles(fileChooserParams.acceptTypes)
                    return
                }
                if (fileChooserParams.acceptTypes.all { it.isEmpty() }) {
                    selectFiles(arrayOf("*/*"))
                    return
                }
                val isMultiple = fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
                // Image only when every accept type starts with image, video only when every one
                // starts with video, otherwise all; for example image/png plus video/mp4 gives
                // TYPE_ALL.
                val mimeType = if (fileChooserParams.acceptTypes.all { it.startsWith("image") }) {
                    SelectMimeType.TYPE_IMAGE
                } else if (fileChooserParams.acceptTypes.all { it.startsWith("video") }) {
                    SelectMimeType.TYPE_VIDEO
                } else {
                    SelectMimeType.TYPE_ALL
                }
                selectPhoto(isMultiple, selectMimeType = mimeType)
                return
            }
            takePhoto()
        } else {
            valueCallback?.onReceiveValue(null)
        }
    }

    /**
     * An extensionless URL yields an empty string, for which MimeTypeMap finds no type and returns
     * null.
     */
    fun getMIMEType(url: String?): String? =
        getFileExtensionFromUrl(url ?: "")?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

    fun getFileExtensionFromUrl(url: String): String? {
        var fileUrl = url
        if (!TextUtils.isEmpty(fileUrl)) {
            val fragment = fileUrl.lastIndexOf('#')
            if (fragment > 0) {
                fileUrl = fileUrl.substring(0, fragment)
            }
            val query = fileUrl.lastIndexOf('?')
            if (query > 0) {
                fileUrl = fileUrl.substring(0, query)
            }
            val filenamePos = fileUrl.lastIndexOf('/')
            if (filenamePos >= 0) {
                fileUrl = fileUrl.substring(filenamePos + 1)
            }
            if (fileUrl.isNotEmpty() && Pattern.matches("[\\p{L}0-9_.\\-()%\u3001]+", fileUrl)) {
                val dotPos = fileUrl.lastIndexOf('.')
                if (dotPos >= 0) {
                    return fileUrl.substring(dotPos + 1)
                }
            }
        }
        return ""
    }

    /**
     * Image and video paths are looked up by their _data column, and when no row exists a new one
     * holding only DATA is inserted and its Uri returned. Other types return null, and the cursor
     * is closed on both paths.
     */
    fun getImageContentUri(context: Context, filePath: String, mimetype: String): Uri? {
        if (mimetype.startsWith("image")) {
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), "_data=? ", arrayOf(filePath), null
            )
            val uri = if (cursor != null && cursor.moveToFirst()) {
                // Only _ID is projected, so its column index is 0; the row id is appended to the
                // images content Uri.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)
            } else {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, filePath)
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            cursor?.close()
            return uri
        }
        if (mimetype.startsWith("video")) {
            val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), "_data=? ", arrayOf(filePath), null
            )
            val uri = if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id)
            } else {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, filePath)
                context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            }
            cursor?.close()
            return uri
        }
        return null
    }

    class ExternalDownloadListener : DownloadListener {
        /**
         * Downloads the page starts are not saved here: the details are logged and the URL goes to
         * any app handling ACTION_VIEW, started from the current activity. With no current
         * activity nothing happens.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            LogUtils.log("url=$url")
            LogUtils.log("userAgent=$userAgent")
            LogUtils.log("contentDisposition=$contentDisposition")
            LogUtils.log("mimetype=$mimetype")
            LogUtils.log("contentLength=$contentLength")
            val uri: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val currentActivity: Activity? = ActivityManagerHolder.get().current()
            if (currentActivity != null) {
                currentActivity.startActivity(intent)
            }
        }
    }

    /**
     * A companion object of an interface holds a single set of values, so launchers and callbacks
     * set for one screen stay until another screen overwrites them.
     */
    companion object WebPreviewState {
        /**
         * JvmStatic exposes lastBackTime as a static for Java callers; it starts at 0, so the
         * first back press on MainActivity always shows the toast.
         */
        @JvmStatic
        var lastBackTime = 0L

        /**
         * clearUploadCallbacks answers both chooser callbacks with null and then clears them.
         */
        var fileUploadCallback: ValueCallback<Uri>? = null

        var fileUploadCallbacks: ValueCallback<Array<Uri>>? = null

        var cameraLauncher: ActivityResultLauncher<Intent>? = null

        var labelScanLauncher: ActivityResultLauncher<Intent>? = null

        var commonScanLauncher: ActivityResultLauncher<Intent>? = null

        /**
         * Read only when the camera launcher reports RESULT_OK; it is not cleared after use.
         */
        var pictureCallback: JsCallback? = null

        /**
         * Set by handleCommonScan and read by the common scan launcher; it is not cleared after a
         * reply.
         */
        var commonScanCallback: JsCallback? = null
    }
}
