/*
 * Forwards X5 web page events to the owning X5WebPreView: error console logs, titles, load
 * progress, fullscreen custom views and file choosers. Camera, microphone, location and image or
 * video file requests go through PermissionUtil on API 23 and above, and the grant or denial is
 * reported back to the page's callback. Below API 23 these are granted at once. File chooser
 * callbacks are kept in static fields on X5WebPreView.
 */
package com.mivator.channel.app.widget.x5

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.mivator.channel.app.utils.PermissionUtil
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import unnamed.JsBridgeInjector

class X5WebPreViewChromeClient(
	private val view: X5WebPreView,
	private val activity: Activity
) : WebChromeClient() {

	override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
		// Non-error messages return false straight away, without logging or calling super.
		if (consoleMessage?.messageLevel() != ConsoleMessage.MessageLevel.ERROR) return false
		consoleMessage?.let {
			view.showErrLog("consoleMessage?.message() ${it.message()}")
			// Without a web view the method returns false and super is not reached.
			if (view.webView() == null) return false
			// Re-inject the bridge script after an appendChild type error
			if (it.message().startsWith("Uncaught TypeError: Cannot read", true) &&
				it.message().contains("appendChild", true)
			) {
				JsBridgeInjector.inject(view.webView(), "WebViewJavascriptBridge2.js")
			}
		}
		return super.onConsoleMessage(consoleMessage)
	}

	override fun onGeolocationPermissionsShowPrompt(
		origin: String,
		geolocationPermissionsCallback: GeolocationPermissionsCallback
	) {
		// Runtime permissions start at API 23. The last argument false means the location answer
		// is not remembered for the origin.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			view.activity().apply { PermissionUtil.request(this, PermissionUtil.locationPermissions(), {
				geolocationPermissionsCallback.invoke(origin, true, false)
			}, {
				geolocationPermissionsCallback.invoke(origin, false, false)
			}) }
		}else{
			geolocationPermissionsCallback.invoke(origin, true, false)
		}
	}

	override fun onHideCustomView() {
		super.onHideCustomView()
		view.hideCustomView()
	}

	override fun onJsAlert(
		webview: WebView?,
		url: String?,
		message: String?,
		result: JsResult?
	): Boolean {
		// Alerts are confirmed silently with no dialog. Returning true marks the alert as handled.
		result?.confirm()
		return true
	}

	override fun onPermissionRequest(request: PermissionRequest?) {
		// Video is checked first, so a request for both video and audio uses the media permission
		// set and grants every requested resource. Only this branch calls super.
		if (request?.resources?.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) == true) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionUtil.request(view.activity(), PermissionUtil.mediaPermissions(), {
					request.grant(request.resources)
				}, {
					request.deny()
				})
			} else {
				request?.grant(request.resources)
			}

			super.onPermissionRequest(request)
		} else if (request?.resources?.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) == true) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionUtil.request(view.activity(), PermissionUtil.audioPermissions(), {
					request.grant(request.resources)
				}, {
					request.deny()
				})
			} else {
				request?.grant(request.resources)
			}
		}
	}

	override fun onProgressChanged(webView: WebView?, progress: Int) {
		super.onProgressChanged(webView, progress)
		// Any progress above 70 counts as loaded. For example, reports of 71, 85 and 100 each call
		// webLoadFinished.
		if (progress > 70) {
			view.webLoadFinished()
		}
	}

	override fun onReceivedTitle(webView: WebView?, title: String?) {
		super.onReceivedTitle(webView, title)
		// Null or empty titles leave the shown title unchanged.
		if (!TextUtils.isEmpty(title)) {
			title?.let { view.updateWebTitle(it) }
		}
	}

	override fun onShowCustomView(
		customView: View?,
		customViewCallback: IX5WebChromeClient.CustomViewCallback?
	) {
		super.onShowCustomView(customView, customViewCallback)
		view.showCustomView(customView, customViewCallback)
	}

	override fun onShowFileChooser(
		webView: WebView?,
		valueCallback: ValueCallback<Array<Uri>>?,
		fileChooserParams: FileChooserParams?
	): Boolean {
		// The callback is stored before any permission check, so the view has it whichever path
		// follows.
		X5WebPreView.fileUploadCallbacks = valueCallback
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Image and video pickers need the camera/media permissions first
			var needPermission = false
			fileChooserParams?.acceptTypes?.forEach {
				if (it.startsWith("image") || it.startsWith("video")) {
					needPermission = true
					return@forEach
				}
			}

			if (needPermission) {
				// On API 29 and above, ACCESS_MEDIA_LOCATION is asked for together with the media
				// permissions.
				PermissionUtil.request(view.activity(), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					PermissionUtil.mediaPermissions() + Manifest.permission.ACCESS_MEDIA_LOCATION
				} else {
					PermissionUtil.mediaPermissions()
				}, {
					view.startShoot(valueCallback, fileChooserParams)
				}, {
					// On denial, the page gets null, which the chooser contract treats as a
					// cancel.
					valueCallback?.onReceiveValue(null)
				}, true)
				return true
			}
		}
		// This path runs below API 23, or when no image or video type was accepted.
		view.startShoot(valueCallback, fileChooserParams)
		return true;
	}


	override fun openFileChooser(
		valueCallback: ValueCallback<Uri>?,
		acceptType: String?,
		capture: String?
	) {

		PermissionUtil.apply {
			// This older single-file chooser only stores the callback when permission is already
			// held and opens no picker. Otherwise it answers null at once.
			if (isGranted(activity)) {
				X5WebPreView.fileUploadCallback = valueCallback
			} else {
				valueCallback?.onReceiveValue(null)
			}
		}
	}

}
