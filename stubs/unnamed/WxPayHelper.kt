// Stands in for WeChat Pay (billing stand-in): every payment answers unpaid.
package unnamed

import android.app.Activity

class WxPayHelper private constructor() {
    fun pay(payInfo: String?, callback: PayCallback) {
        callback.onPayResult(false, "未支付")
    }

    companion object {
        fun get(activity: Activity): WxPayHelper? = WxPayHelper()
    }
}
